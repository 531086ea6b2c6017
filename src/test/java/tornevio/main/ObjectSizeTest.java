/*
 * Checks the two sizing screens: ObjectSize, opened from a list row's picture button, and
 * ObjectSizeTrick, which reads its object from "PREFS". pinch drives a screen's own scale detector
 * through its Robolectric shadow, setting the factor and calling the registered listener directly,
 * and matrixScale reads the resulting scale from the scale_preview ImageView's matrix. Together
 * they stand in for real two-finger input. Results are checked in the returned intent, the
 * database and the list's items.
 */
package tornevio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowScaleGestureDetector;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import tornevio.tools.DBHandler;
import tornevio.tools.ObjectData;
import tornevio.trick.ObjectSizeTrick;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ToastShadow.class)
public class ObjectSizeTest {

    /** A pinch of the given factor on the screen's gesture detector. */
    static void pinch(Activity activity, float factor) throws Exception {
        // getDeclaredField only sees fields declared on the exact runtime class, so the activity
        // passed in has to be the class that declares SGD itself.
        Field field = activity.getClass().getDeclaredField("SGD");
        field.setAccessible(true);
        ScaleGestureDetector detector = (ScaleGestureDetector) field.get(activity);
        // The shadow fixes the factor the detector reports, and each onScale call counts as one
        // pinch step, so repeated calls compound.
        ShadowScaleGestureDetector shadow = Shadow.extract(detector);
        shadow.setScaleFactor(factor);
        shadow.getListener().onScale(detector);
    }

    /**
     * Index MSCALE_X of the 3 by 3 matrix is the horizontal scale; only that value is compared.
     */
    static float matrixScale(Activity activity) {
        float[] values = new float[9];
        ((ImageView) activity.findViewById(R.id.scale_preview)).getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void pinchScalesWithinTheCoinCapAndBackSavesScaleAndShadow() throws Exception {
        ObjectSelection selection = ObjectSelectionTest.open(MainActivityTest.launch());
        ObjectSelectionTest.row(selection, 0).findViewById(R.id.btnpicture).performClick();
        IntentForResult request = shadowOf(selection).getNextStartedActivityForResult();
        // The size screen is started for a result under request code 6 and opens a built-in coin
        // at scale 0.8.
        assertEquals(6, request.requestCode);
        ObjectSize size = Robolectric.buildActivity(ObjectSize.class, request.intent).setup().get();
        assertEquals(0.8f, matrixScale(size), 0.001f);

        // A coin grows while it is narrower than 85% of the 320 pixel wide screen: 160 px at 1.8.
        for (int i = 0; i < 4; i++)
            pinch(size, 1.5f);
        assertEquals(1.8f, matrixScale(size), 0.001f);
        ((Switch) size.findViewById(R.id.switchForActionBar)).setChecked(false);
        // Leaving by back both returns scale and shadow in the result and writes them to the
        // default object's row, columns 4 and 5.
        size.onBackPressed();

        Intent result = shadowOf(size).getResultIntent();
        assertEquals(1.8f, result.getFloatExtra("scale", 0), 0.001f);
        assertEquals(0, result.getIntExtra("shadow", 1));
        DBHandler db = new DBHandler(size).open();
        Cursor c = db.getDefaultObjectById(1);
        c.moveToFirst();
        assertEquals(1.8f, c.getFloat(4), 0.001f);
        assertEquals(0, c.getInt(5));
        c.close();
        db.close();
        // Feeding the result back updates row 0's item, so the list shows the new scale without
        // reloading.
        shadowOf(selection).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals(1.8f, ((ObjectData) selection.list.getItemAtPosition(0)).getScale(), 0.001f);
    }

    @Test
    public void customObjectWithoutCropHasNoSizeScreen() {
        MainActivity main = MainActivityTest.launch();
        ObjectSelectionTest.addCustom(main, "Ring");
        ObjectSelection selection = ObjectSelectionTest.open(main);
        // Drops intents queued while launching, so the null check sees only what the picture
        // button starts.
        shadowOf(selection).clearNextStartedActivities();
        ObjectSelectionTest.row(selection, 17).findViewById(R.id.btnpicture).performClick();
        assertNull(shadowOf(selection).getNextStartedActivityForResult());
        assertEquals("No image associated with the object!", ShadowToast.getTextOfLatestToast());

        // A crop file gone from storage closes the size screens instead of crashing them.
        Intent gone = new Intent().putExtra("type", 2).putExtra("object_path", "/nowhere/crop.png");
        assertTrue(Robolectric.buildActivity(ObjectSize.class, gone).setup().get().isFinishing());
        // With type 2 in PREFS and no crop path stored, the trick's size screen finishes on start
        // as well.
        main.getSharedPreferences("PREFS", 0).edit().putInt("object_type", 2).commit();
        assertTrue(Robolectric.buildActivity(ObjectSizeTrick.class).setup().get().isFinishing());
    }

    @Test
    public void sizeTrickShowsTheObjectOfPrefs() throws Exception {
        String photo = ObjectSelectionTest.picture("photo.png", Color.GREEN);
        MainActivityTest.launch().getSharedPreferences("PREFS", 0).edit()
                .putInt("object_type", 2).putString("object_path", photo).putFloat("objectsize", 2f).commit();
        Activity trick = Robolectric.buildActivity(ObjectSizeTrick.class).setup().get();
        ImageView image = trick.findViewById(R.id.scale_preview);
        // The bitmap keeps the file's full 400 pixel width.
        assertEquals(400, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // The saved scale shows from the start, before any pinch.
        assertEquals(2f, matrixScale(trick), 0.001f);
    }

    @Test
    public void sizeTrickPinchStaysBetweenHalfAndFifteenAndIsSavedOnLeaving() throws Exception {
        // No preferences are set, so the screen falls back to an object whose bitmap is 48 pixels
        // wide.
        ActivityController<ObjectSizeTrick> controller = Robolectric.buildActivity(ObjectSizeTrick.class).setup();
        ObjectSizeTrick trick = controller.get();
        ImageView image = trick.findViewById(R.id.scale_preview);
        assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // A factor of 100 stops at the upper limit of 15, and 0.001 stops at the lower limit of
        // 0.5.
        pinch(trick, 100f);
        assertEquals(15f, matrixScale(trick), 0.001f);
        pinch(trick, 0.001f);
        assertEquals(0.5f, matrixScale(trick), 0.001f);
        // Pausing is enough to store the current scale under "objectsize".
        controller.pause();
        assertEquals(0.5f, trick.getSharedPreferences("PREFS", 0).getFloat("objectsize", 0), 0.001f);
    }
}
