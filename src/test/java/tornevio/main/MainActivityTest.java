/*
 * Robolectric tests of MainActivity as the home screen. launch starts the activity with its
 * database task run at once, so each test checks the state right after startup: the language
 * shown, the permission request, stored defaults and the seeded object table. Other tests click
 * the home buttons and icons and read the intent each one starts through nextUri, or answer the
 * permission request, or check that preference values survive into a later instance. The default
 * locale is changed by some tests and put back after each.
 */
package tornevio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import tornevio.tools.DBHandler;
import tornevio.utils.TorneVioSharedPreference;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ToastShadow.class)
public class MainActivityTest {

    /**
     * Captured as each test instance is made, before any test changes it.
     */
    private final Locale locale = Locale.getDefault();

    /** Starts MainActivity as the launcher icon does, with its database task run at once. */
    static MainActivity launch() {
        // AsyncTask work runs on the calling thread, so the database is filled before launch
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static String nextUri(MainActivity activity) {
        // Each call takes the next started intent off the queue, so every click is followed by one
        // read.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void firstLaunchShowsEnglishAsksPermissionsAndFillsDefaults() throws Exception {
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LP1_en).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.LP1_fr).getVisibility());
        // Storage is asked for before the camera, in one request.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // Below target 26 the storage grant covers writing the camera's and the crop's files,
        // and ShakeService may wait in the background.
        assertTrue(activity.getApplicationInfo().targetSdkVersion < 26);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation);

        // Defaults written on first launch; the start delay is stored as a string, the rest as
        // numbers.
        SharedPreferences prefs = activity.getSharedPreferences("PREFS", 0);
        assertEquals("2", prefs.getString("start_delay", null));
        assertEquals(60, prefs.getInt("speed", 0));
        assertEquals(50, prefs.getInt("friction", 0));
        assertEquals(1, prefs.getLong("selected_object_id", 0));
        assertEquals(1, prefs.getInt("selected_object_type", 0));
        assertTrue(activity.getSharedPreferences("ObjectsList", 0).getBoolean("is_insert", false));
        assertEquals(21, activity.getSharedPreferences("ObjectsList", 0).getInt("db_version", 0));

        // A second launch must not seed again: the table below still has exactly 17 rows.
        launch();
        DBHandler db = new DBHandler(activity).open();
        Cursor c = db.getAllDefaultObjects();
        assertEquals(17, c.getCount());
        // Ids run from 1 in order with no gap.
        for (int id = 1; c.moveToNext(); id++)
            assertEquals(id, c.getLong(0));
        // Position 16 is the seventeenth row; column 1 holds its name and column 3 its drawable.
        c.moveToPosition(16);
        assertEquals("Spirit Key", c.getString(1));
        assertEquals(R.drawable.object017, c.getInt(3));
        c.close();
        db.close();
    }

    @Test
    @Config(qualifiers = "fr")
    public void frenchLocaleShowsFrenchViews() {
        // The qualifier picks French resources, while the default locale serves code that reads it
        // directly.
        Locale.setDefault(Locale.FRENCH);
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LP3_fr).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.LP3_en).getVisibility());
        activity.findViewById(R.id.button_1_fr).performClick();
        assertEquals(ObjectSelection.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedStoragePermissionShowsCentredToast() {
        MainActivity activity = launch();
        // Storage refused and camera granted still shows the need-permission toast.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(activity.getString(R.string.need_permission), ShadowToast.getTextOfLatestToast());
        // The toast's text carries one alignment span from its first character.
        assertEquals(1, ((Spanned) ((TextView) toast.getView()).getText()).getSpans(0, 1, AlignmentSpan.class).length);
        assertEquals(R.drawable.toast_style, shadowOf(toast.getView().getBackground()).getCreatedFromResId());
    }

    @Test
    public void homeButtonsOpenTheirPages() {
        MainActivity activity = launch();
        activity.findViewById(R.id.button_1_en).performClick();
        assertEquals(ObjectSelection.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Each pair is a language and the page suffix it opens; Japanese maps to jp, Chinese to
        // cn, and Dutch, having no page, falls back to English.
        String[][] pages = {{"en", "en"}, {"de", "de"}, {"ja", "jp"}, {"zh", "cn"}, {"nl", "en"}};
        for (String[] page : pages) {
            // The language is read at click time, so changing the default between clicks changes
            // the page.
            Locale.setDefault(new Locale(page[0]));
            activity.findViewById(R.id.button_2_en).performClick();
            assertEquals("https://my.apps.example/magic_production_android_" + page[1] + ".htm", nextUri(activity));
        }
        activity.findViewById(R.id.button_3_en).performClick();
        assertEquals("https://my.apps.example/example_shop.htm", nextUri(activity));
        activity.findViewById(R.id.button_4_en).performClick();
        assertEquals("market://search?q=pub:Jane Example", nextUri(activity));
        activity.findViewById(R.id.icon1).performClick();
        assertEquals("http://www.exampleshop.example", nextUri(activity));
        activity.findViewById(R.id.icon4).performClick();
        assertEquals("https://videos.example", nextUri(activity));
    }

    /** Installs an app that takes the intents of the filter. */
    static void install(Activity activity, String app, IntentFilter filter) throws Exception {
        ComponentName component = new ComponentName(app, app + ".Main");
        // Implicit activity starts resolve only to filters with the default category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    static IntentFilter links(String scheme) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme(scheme);
        return filter;
    }

    @Test
    public void socialLinksUseTheirAppOrFallBackToTheWeb() throws Exception {
        MainActivity activity = launch();
        // Starting an intent that no app takes now fails, so a browser for https links is
        // installed first.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        install(activity, "browser", links("https"));
        activity.findViewById(R.id.icon2).performClick();
        assertEquals("https://www.facebook.com/Example-Shop-1000000000000001/", nextUri(activity));
        activity.findViewById(R.id.icon3).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        // With no video app, the link carries no package and goes to any app that opens https
        // links.
        assertNull(web.getPackage());
        assertEquals("https://www.youtube.com/user/exampleshop", web.getDataString());

        // Once an app takes the page scheme, the same icon opens the page through that scheme
        // instead of the web.
        install(activity, "facebook", links("fb"));
        activity.findViewById(R.id.icon2).performClick();
        assertEquals("fb://page/1000000000000001", nextUri(activity));
        // An app under the package the video icon looks for makes the intent address that package.
        install(activity, "com.google.android.youtube", links("https"));
        activity.findViewById(R.id.icon3).performClick();
        assertEquals("com.google.android.youtube", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void preferenceValuesAreKeptAcrossInstances() {
        TorneVioSharedPreference prefs = TorneVioSharedPreference.getInstance(RuntimeEnvironment.getApplication());
        // Defaults before anything is stored: 50, 50 and cards in order 0 to 3.
        assertEquals(50, prefs.getScratchValue());
        assertEquals(50, prefs.getShakeValue());
        assertEquals(Arrays.asList(0, 1, 2, 3), prefs.getCardPositions());
        prefs.setScratchValue(20);
        prefs.setShakeValue(80);
        prefs.setCardPositions(new ArrayList<>(Arrays.asList(3, 2, 1, 0)));
        // An instance got from a later activity still reads the values set above.
        TorneVioSharedPreference again = TorneVioSharedPreference.getInstance(launch());
        assertEquals(20, again.getScratchValue());
        assertEquals(80, again.getShakeValue());
        assertEquals(Arrays.asList(3, 2, 1, 0), again.getCardPositions());
        // The card order is stored as one bracketed string in the torneVioSharedPreference file.
        assertEquals("[3,2,1,0]", RuntimeEnvironment.getApplication()
                .getSharedPreferences("torneVioSharedPreference", 0).getString("card_positions", null));
    }
}
