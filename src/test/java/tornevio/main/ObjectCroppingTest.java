/*
 * Checks the crop screen end to end: a blue picture is opened, the template button is stepped past
 * a full loop, and the confirmed result is decoded from its file to check its size and which
 * pixels the template kept. A final check calls CroppingProcess directly with an output shorter
 * than its picture.
 */
package tornevio.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tornevio.tools.CroppingProcess;

@RunWith(RobolectricTestRunner.class)
public class ObjectCroppingTest {

    @Test
    public void steppedTemplateCutsThePictureIntoAPngFile() throws Exception {
        // A blue picture written by a helper shared with ObjectSelectionTest.
        String photo = ObjectSelectionTest.picture("photo.png", Color.BLUE);
        Activity crop = Robolectric.buildActivity(ObjectCropping.class, new Intent().putExtra("path", photo)).setup().get();
        // Seventeen clicks from template 0 over sixteen templates end on 17 % 16 = 1.
        for (int i = 0; i < 17; i++)
            crop.findViewById(R.id.crop_next).performClick();
        crop.findViewById(R.id.crop_done).performClick();

        Intent result = shadowOf(crop).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertEquals(1, result.getIntExtra("crop_option", -1));
        Bitmap cropped = BitmapFactory.decodeFile(result.getStringExtra("filepath"));
        // The output takes template 1's size, 208 by 298 pixels.
        assertEquals(208, cropped.getWidth());
        assertEquals(298, cropped.getHeight());
        // Template 1 is a card outline 4 pixels in from each side: inside stays, the rest is cut.
        assertEquals(Color.BLUE, cropped.getPixel(104, 149));
        assertEquals(Color.BLUE, cropped.getPixel(8, 8));
        assertEquals(0, cropped.getPixel(5, 149));
        assertEquals(0, cropped.getPixel(104, 1));
        assertEquals(0, cropped.getPixel(206, 296));

        // An output shorter than the picture, with no outline met, keeps the picture's middle rows.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // An 8 by 8 picture, a blank 8 by 8 template and an 8 by 4 output.
        Bitmap shorter = CroppingProcess.cropImage(picture, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 8, 4);
        assertEquals(Color.BLUE, shorter.getPixel(4, 0));
        assertEquals(Color.BLUE, shorter.getPixel(4, 3));
    }
}
