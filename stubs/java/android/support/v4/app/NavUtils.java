// Stand-in for the support library's NavUtils, which is not served here: hands on to the
// framework's own Up navigation.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public class NavUtils {

    /**
     * Needs API 16, unlike the support library's older-release fallback.
     */
    public static void navigateUpTo(Activity activity, Intent upIntent) {
        activity.navigateUpTo(upIntent);
    }
}
