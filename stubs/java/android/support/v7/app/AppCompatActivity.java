// Stand-in for the support library's AppCompatActivity, which is not served here: a plain
// framework Activity, whose theme gives the action bar.
package android.support.v7.app;

import android.app.Activity;

/**
 * Lacks getSupportActionBar, unlike the real AppCompatActivity.
 */
public class AppCompatActivity extends Activity {
}
