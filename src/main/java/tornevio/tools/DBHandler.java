/*
 * Wraps an SQLite database with two tables. The objects table holds user items with an image path,
 * a cropped-image path and a crop template. The default_objects table holds built-in items
 * referenced by resource ids. Callers construct a DBHandler, call open() before any other method,
 * and call close() when done, because every query and update uses the db field that open() sets.
 * Scale and shadow can be updated in either table, chosen by a type argument, while path and crop
 * updates touch objects only, and cursors from the getters are left for the caller to close.
 */
package tornevio.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHandler
{
	public static final String KEY_ROWID = "_id";
	public static final String KEY_NAME = "name";
    public static final String KEY_FILE_PATH = "path";
	public static final String KEY_THUMBNAIL="thumbnail";
	public static final String KEY_COIN_IMAGE="object_image";
    public static final String KEY_CROP_TEMPLATE="crop_template";
    public static final String KEY_CROP_FILE_PATH="crop_path";
    public static final String KEY_SCALE="scale";
    public static final String KEY_SHADOW="shadow";

    public static final String TAG="DBHandler";
	public static final String DATABASE_NAME="ObjectsDB";
	public static final String DATABASE_TABLE_COINS="objects";
	public static final String DATABASE_TABLE_DEFAULT_COINS="default_objects";

	/**
	 * Raising this number makes onUpgrade run on existing installs, which drops both tables and
	 * every row in them.
	 */
	public static final int DATABASE_VERSION=21;

    public static final String DATABASE_CREATE_TABLE_COINS="create table objects (_id integer primary key autoincrement," +
            "name text," +
            "path text," +
            "crop_path text," +
            "crop_template integer," +
            "scale FLOAT," +
            "shadow integer" +
            ");";

    public static final String DATABASE_CREATE_TABLE_DEFAULT_COINS="create table default_objects (_id integer primary key autoincrement," +
            "name text," +
            "thumbnail integer," +
            "object_image integer," +
            "scale FLOAT," +
            "shadow integer" +
            ");";


	Context context;
	DatabaseHelper DBHelper;
	/**
	 * Stays null until open() is called.
	 */
	SQLiteDatabase db;
	public DBHandler(Context ctx)
	{
		context=ctx;
		DBHelper = new DatabaseHelper(context);
	}
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			// An SQLException here is printed but not rethrown, so onCreate returns normally even
			// if a table was not created.
			try 
			{
				db.execSQL(DATABASE_CREATE_TABLE_COINS);

                db.execSQL(DATABASE_CREATE_TABLE_DEFAULT_COINS);
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// Both tables are dropped, so built-in rows must be inserted again through
			// insertDefaultObject after an upgrade.
			db.execSQL("DROP TABLE IF EXISTS objects");
			db.execSQL("DROP TABLE IF EXISTS default_objects");
			onCreate(db);
		}
	}    
	
	public DBHandler open() throws SQLException 
	{
		// getWritableDatabase runs onCreate on first use, or onUpgrade when the stored version
		// differs from DATABASE_VERSION.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() 
	{
		DBHelper.close();
	}
	
	public void deleteObject(long rowId) 
	{
		db.execSQL("delete from objects where _id="+rowId);
	}

    public void deleteObjectDefault(long rowId)
    {
        db.execSQL("delete from default_objects where _id="+rowId);
    }

    /**
     * Built-in rows start with scale 0.8, and the thumbnail and image are stored as resource ids.
     * Like SQLiteDatabase.insert, this returns the new row id, or -1 if the insert fails.
     */
    public long insertDefaultObject(int _iconResourceId,int _id,String _name,int _resourceId,int _shadow)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NAME,_name);
        initialValues.put(KEY_THUMBNAIL,_iconResourceId);
        initialValues.put(KEY_COIN_IMAGE,_resourceId);
        initialValues.put(KEY_SCALE,0.8f);
        initialValues.put(KEY_SHADOW,_shadow);

        return db.insert(DATABASE_TABLE_DEFAULT_COINS, null, initialValues);

    }

    //---insert a object into the database---
	public long insertObject(String name,String path) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_FILE_PATH,path);
        initialValues.put(KEY_CROP_FILE_PATH,path);
		// ContentValues keeps one value per key, so this put replaces the path set just above. The
		// row is stored with crop_path -1, which ObjectSelectionAdapter reads as having no cropped
		// image, and crop_template is left NULL.
		initialValues.put(KEY_CROP_FILE_PATH,-1);
        // User rows start at scale 1 and shadow 1.
        initialValues.put(KEY_SCALE,1f);
        initialValues.put(KEY_SHADOW,1);

		return db.insert(DATABASE_TABLE_COINS, null, initialValues);
	}

    /**
     * type 1 selects default_objects and any other value selects objects; updateObjectShadow
     * follows the same rule.
     */
    public void updateObjectScale(long rowId, float n_scale, int type)
    {
        if(type==1)
            db.execSQL("update default_objects set scale="+n_scale+" where _id="+rowId);
        else
            db.execSQL("update objects set scale="+n_scale+" where _id="+rowId);
    }
    public void updateObjectShadow(long rowId, int n_shadow, int type)
    {
        if(type==1)
            db.execSQL("update default_objects set shadow="+n_shadow+" where _id="+rowId);
        else
            db.execSQL("update objects set shadow="+n_shadow+" where _id="+rowId);
    }

    public void updateObjectImagePath(long rowId, String n_path)
    {
        // The path is bound as a parameter, so quotes or spaces in file names need no escaping;
        // only the numeric row id is concatenated.
        db.execSQL("update objects set path=? where _id="+rowId, new Object[]{n_path});
    }

	public void updateCropObjectImageDetails(long rowId, String n_cropPath, int cropTemplate)
	{
		// Writes crop_template and crop_path together for one row of objects.
		db.execSQL("update objects set crop_template="+cropTemplate+" , crop_path=? where _id="+rowId, new Object[]{n_cropPath});
	}

	public Cursor getAllObjects() 
	{
		return db.rawQuery("select * from objects",null);
	}

    public Cursor getAllDefaultObjects()
    {
        return db.rawQuery("select * from default_objects",null);
    }
	
	public Cursor getObjectById(long rowId)
	{
		return db.rawQuery("select * from objects where _id="+rowId,null);
	}

    public Cursor getDefaultObjectById(long rowId)
    {
        return db.rawQuery("select * from default_objects where _id="+rowId,null);
    }
	// ---deletes all objects---
	public void deleteAllData() 
	{
		// Empties both tables but keeps their schema.
		db.execSQL("delete from objects");
        db.execSQL("delete from default_objects");
	}
}
