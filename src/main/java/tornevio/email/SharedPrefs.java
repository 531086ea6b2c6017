/*
 * Wraps the private "ObjectsList" preferences file, storing an insert flag and a database version
 * number; each setter commits synchronously before it returns.
 */
package tornevio.email;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
	SharedPreferences prefs;

	public SharedPrefs(Context context) {
		prefs = context.getSharedPreferences("ObjectsList", Context.MODE_PRIVATE);
	};

	public void setIsInsert(boolean status) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("is_insert", status);
		edit.commit();
	};

	public boolean isInsert() {

		return prefs.getBoolean("is_insert", false);
	};

	public void setDBVersion(int db_version) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("db_version", db_version);
		edit.commit();
	};

	public int getDBVersion() {

		// A fresh install with no stored version reads 0 here.
		return prefs.getInt("db_version", 0);
	};

}
