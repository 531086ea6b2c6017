// Stand-in for the support library's ContextCompat, which is not served here: hands on to the
// framework's own permission check.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    /**
     * Needs API 23; the support library works on older releases.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
