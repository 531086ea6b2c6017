/*
 * Drives the object list screen under Robolectric, opening it the way the home screen's first
 * button does. Tests check the order of built-in and custom rows, the names under the French
 * locale, item clicks that write the choice to the "PREFS" preferences and start the trick, the
 * add dialog, swipe-to-delete, and the gallery and camera picture flows through cropping. Custom
 * rows are written straight into the database before the list opens, so the list loads them on
 * creation. The static helpers are also used by ObjectSizeTest and TrickTest. Gallery is
 * registered under the MediaStore authority, so a picked image resolves to a file written by
 * picture.
 */
package tornevio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;

import tornevio.tools.DBHandler;
import tornevio.tools.ObjectData;
import tornevio.tools.ObjectSelectionAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ToastShadow.class)
public class ObjectSelectionTest {

    /**
     * Captured when each test instance is built; JUnit makes a new instance per test, so this is
     * the locale in force before the test, and restoreLocale puts it back after the French test
     * changes the JVM-wide default.
     */
    private final Locale locale = Locale.getDefault();

    /** Answers a gallery pick with the file path of the picked picture. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance itself; a test sets the path
         * before the selection screen queries the returned image Uri.
         */
        static String path;

        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its Uri or filter, gets one row whose single value is path, so
            // the projection has to name exactly one column to match the row's length.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        /** The media scan that the platform runs on a camera's output file. */
        public Bundle call(String method, String arg, Bundle extras) {
            // Whatever method is called, the answer carries a content Uri under the external
            // images collection in EXTRA_STREAM.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8"));
            return out;
        }

        /**
         * Types, inserts, deletes and updates report nothing: null or zero rows.
         */
        public String getType(Uri uri) { return null; }

        public Uri insert(Uri uri, ContentValues values) { return null; }

        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Writes a custom object with "nofile" as its file column and returns the new row id; the
     * handler is opened and closed within the call. Custom rows follow the 17 built-in ones, so
     * the first one added shows at list position 17.
     */
    static long addCustom(Activity activity, String name) {
        DBHandler db = new DBHandler(activity).open();
        long id = db.insertObject(name, "nofile");
        db.close();
        return id;
    }

    /** Opens the list as the home screen's first button does. */
    static ObjectSelection open(MainActivity main) {
        // The click starts ObjectSelection on the main activity; the started intent is popped and
        // reused, so the list gets the same extras as in the app, and setup runs it through
        // create, start and resume.
        main.findViewById(R.id.button_1_en).performClick();
        return Robolectric.buildActivity(ObjectSelection.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static View row(ObjectSelection selection, int position) {
        // A ListView only has child views for visible rows, so the row is scrolled into view and
        // the looper idled to lay it out. The child index is relative to the first visible row:
        // with first visible position 10, position 17 is child 7.
        selection.list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return selection.list.getChildAt(position - selection.list.getFirstVisiblePosition());
    }

    static String picture(String name, int color) throws Exception {
        // Writes a 400 by 300 PNG of one color to external storage; those sizes are what
        // ObjectSizeTest and TrickTest later read back as the image's width and height.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Clicks a button of the most recent dialog, then idles the main looper so work the click
     * posts, such as starting an activity, has run before the test checks it.
     */
    static void clickDialogButton(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void swipe(ListView list, View row) {
        // Sends a horizontal drag at the row's vertical middle: down at x 100, moves to 130, 200
        // and 280, up at 310, each event 20 ms after the last, 210 pixels in all. The looper then
        // runs one second ahead so any delayed removal or slide-back has finished.
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        float[] xs = {100, 130, 200, 280, 310};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], xs[i], y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void listsBuiltInObjectsThenCustomOnes() {
        MainActivity main = MainActivityTest.launch();
        addCustom(main, "Ring");
        ObjectSelection selection = open(main);
        // 17 built-in rows plus the one custom row; the custom row comes last.
        assertEquals(18, selection.list.getCount());
        assertEquals("Half Dollar (Heads Side)", ((TextView) row(selection, 0).findViewById(R.id.name)).getText());
        assertEquals("Ring", ((TextView) row(selection, 17).findViewById(R.id.name)).getText());
    }

    @Test
    @Config(qualifiers = "fr")
    public void frenchLocaleListsFrenchNames() {
        // The qualifier gives French resources, while the default locale is set separately;
        // restoreLocale undoes the latter.
        Locale.setDefault(Locale.FRENCH);
        MainActivity main = MainActivityTest.launch();
        main.findViewById(R.id.button_1_fr).performClick();
        ObjectSelection selection = Robolectric.buildActivity(ObjectSelection.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Reads the adapter's items instead of row views, so no layout is needed to check the
        // names.
        assertEquals("Demi-Dollar (C\u00f4t\u00e9 Face)", ((ObjectData) selection.list.getItemAtPosition(0)).get_name());
        assertEquals("D\u00e9 de Casino", ((ObjectData) selection.list.getItemAtPosition(15)).get_name());
    }

    @Test
    public void choosingABuiltInObjectSavesItAndStartsTheTrick() {
        MainActivity main = MainActivityTest.launch();
        addCustom(main, "Ring");
        ObjectSelection selection = open(main);
        SharedPreferences prefs = main.getSharedPreferences("PREFS", 0);

        // A custom row with no picture only raises the no_file toast; the screen stays open.
        shadowOf(selection.list).performItemClick(17);
        assertEquals(main.getString(R.string.no_file), ShadowToast.getTextOfLatestToast().toString());
        assertEquals(1, prefs.getLong("selected_object_id", 0));
        assertFalse(selection.isFinishing());

        // Built-in position 3 is stored as id 4 with type 1, and both the home and list screens
        // finish as LaunchTrick starts.
        shadowOf(selection.list).performItemClick(3);
        assertEquals(4, prefs.getLong("selected_object_id", 0));
        assertEquals(1, prefs.getInt("selected_object_type", 0));
        assertTrue(main.isFinishing());
        assertTrue(selection.isFinishing());
        assertEquals(LaunchTrick.class.getName(), shadowOf(selection).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addingNeedsANameAndAppendsTheObject() {
        ObjectSelection selection = open(MainActivityTest.launch());
        // RoboMenu gives onCreateOptionsMenu a menu to inflate into, so the add item can be found
        // and selected as if tapped.
        Menu menu = new RoboMenu(selection);
        selection.onCreateOptionsMenu(menu);
        selection.onOptionsItemSelected(menu.findItem(R.id.action_add));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edtname);
        // With an empty name the positive button leaves the dialog open and turns the name field's
        // background red.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(R.drawable.red_edt, shadowOf(name.getBackground()).getCreatedFromResId());

        name.setText("Ring");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        // The new object is appended after the 17 built-in rows, and its database row holds
        // "nofile" in column 2.
        ObjectData added = (ObjectData) selection.list.getItemAtPosition(17);
        assertEquals("Ring", added.getDb_name());
        DBHandler db = new DBHandler(selection).open();
        Cursor c = db.getObjectById(added.getDb_id());
        assertTrue(c.moveToFirst());
        assertEquals("nofile", c.getString(2));
        c.close();
        db.close();
    }

    @Test
    public void swipingRemovesCustomObjectsOnlyAndResetsTheSelection() {
        MainActivity main = MainActivityTest.launch();
        long ring = addCustom(main, "Ring");
        // Marks the custom object as the current selection, type 2, so its later deletion has to
        // change that choice.
        main.getSharedPreferences("PREFS", 0).edit().putLong("selected_object_id", ring).putInt("selected_object_type", 2).commit();
        ObjectSelection selection = open(main);

        View builtIn = row(selection, 0);
        // A built-in row slides back into place and stays; the stored selection type is untouched.
        swipe(selection.list, builtIn);
        assertEquals(18, selection.list.getCount());
        assertEquals(0f, builtIn.getTranslationX(), 0);
        assertFalse(selection.isFinishing());
        assertEquals(2, main.getSharedPreferences("PREFS", 0).getInt("selected_object_type", 0));

        AbsListView.OnScrollListener scrolling = shadowOf(selection.list).getOnScrollListener();
        // While the list reports touch scrolling a swipe removes nothing; only after it goes back
        // to idle does the same swipe delete the custom row.
        scrolling.onScrollStateChanged(selection.list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        swipe(selection.list, row(selection, 17));
        assertEquals(18, selection.list.getCount());
        scrolling.onScrollStateChanged(selection.list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        swipe(selection.list, row(selection, 17));
        assertEquals(17, selection.list.getCount());
        DBHandler db = new DBHandler(main).open();
        Cursor c = db.getObjectById(ring);
        // The row is gone from the database too, and since it was selected the choice falls back
        // to built-in id 1, type 1.
        assertEquals(0, c.getCount());
        c.close();
        db.close();
        SharedPreferences prefs = main.getSharedPreferences("PREFS", 0);
        assertEquals(1, prefs.getLong("selected_object_id", 0));
        assertEquals(1, prefs.getInt("selected_object_type", 0));
    }

    @Test
    public void galleryPictureIsCroppedAndMakesTheObjectSelectable() throws Exception {
        MainActivity main = MainActivityTest.launch();
        long ring = addCustom(main, "Ring");
        ObjectSelection selection = open(main);
        // Tapping the thumbnail asks where the picture comes from; the positive button picks from
        // the gallery.
        row(selection, 17).findViewById(R.id.thumbnail).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        IntentForResult pick = shadowOf(selection).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Gallery.path = picture("photo.png", Color.RED);
        // Registered only now, so the pick result's Uri is resolved through Gallery to the red
        // file just written.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(selection).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        IntentForResult cropping = shadowOf(selection).getNextStartedActivityForResult();
        // The picked file goes to cropping under request code 4 with its path as the "path" extra.
        assertEquals(4, cropping.requestCode);
        assertEquals(Gallery.path, cropping.intent.getStringExtra("path"));

        Activity crop = Robolectric.buildActivity(ObjectCropping.class, cropping.intent).setup().get();
        crop.findViewById(R.id.crop_done).performClick();
        // The cropping screen's own result code and intent are fed back, as the platform would
        // when it closes.
        shadowOf(selection).receiveResult(cropping.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        DBHandler db = new DBHandler(main).open();
        Cursor c = db.getObjectById(ring);
        c.moveToFirst();
        // Column 2 keeps the original picture, column 3 the crop file the cropper returned, and
        // column 4 reads 0.
        assertEquals(Gallery.path, c.getString(2));
        assertEquals(shadowOf(crop).getResultIntent().getStringExtra("filepath"), c.getString(3));
        assertEquals(0, c.getInt(4));
        c.close();
        db.close();
        ImageView thumbnail = row(selection, 17).findViewById(R.id.thumbnail);
        // Pixel (150, 150) lies inside the 400 by 300 red picture, so the thumbnail shows the new
        // image.
        assertEquals(Color.RED, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(150, 150));

        // With a crop stored, the custom row can now be chosen: its id and type 2 are saved.
        shadowOf(selection.list).performItemClick(17);
        assertEquals(ring, main.getSharedPreferences("PREFS", 0).getLong("selected_object_id", 0));
        assertEquals(2, main.getSharedPreferences("PREFS", 0).getInt("selected_object_type", 0));
    }

    @Test
    public void cameraPhotoGoesToANewFileAndToCropping() throws Exception {
        MainActivity main = MainActivityTest.launch();
        addCustom(main, "Ring");
        ObjectSelection selection = open(main);
        MainActivityTest.install(selection, "camera", new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // The photo file is expected in the public pictures directory, which has to exist before
        // the thumbnail is tapped.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        row(selection, 17).findViewById(R.id.thumbnail).performClick();
        // The negative button takes the camera route.
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        IntentForResult camera = shadowOf(selection).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The adapter keeps the new photo's path in a static field; the empty file already exists
        // before the camera returns.
        File photo = new File(ObjectSelectionAdapter.mCurrentPhotoPath);
        assertTrue(photo.exists());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photo.getParentFile());

        // The camera answers with no data intent; the screen goes on from the path it saved and
        // opens cropping under request code 5.
        shadowOf(selection).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult cropping = shadowOf(selection).getNextStartedActivityForResult();
        assertEquals(5, cropping.requestCode);
        assertEquals(photo.getPath(), cropping.intent.getStringExtra("path"));
        // Row 17's item already points at the new photo before any cropping is done.
        assertEquals(photo.getPath(), ((ObjectData) selection.list.getItemAtPosition(17)).getPath());
    }
}
