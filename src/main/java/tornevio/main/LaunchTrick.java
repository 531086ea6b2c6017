package tornevio.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started once an object is chosen: it starts ShakeService, which waits for a shake to bring up
 * TrickProcessing, and closes.
 */
public class LaunchTrick extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, ShakeService.class));
        // Finishes at once, so only the started service remains.
        finish();
    }
}
