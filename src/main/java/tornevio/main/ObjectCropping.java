/*
 * Lets the user fit a picture into one of sixteen crop templates and saves the cut result.
 * showTemplate decodes the current template and the picture scaled to that template's size, and
 * shows one over the other; the next button moves _cropOption forward in a loop. Confirming runs
 * crop, which cuts the scaled picture with CroppingProcess at the template's size, writes a PNG to
 * the shared Pictures directory and finishes with the file's path and the template number as its
 * result.
 */
package tornevio.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import tornevio.tools.CroppingProcess;

/**
 * Shows the picture of the "path" extra under a crop template. The user steps through the
 * templates and confirms; the cut picture is written as a PNG file and handed back under
 * "filepath", with the template's number under "crop_option".
 */
public class ObjectCropping extends Activity {

    // Template numbers 0 to 15; ObjectSize and Settings key on them.
    static final int[] TEMPLATES = {R.drawable.crop_template00, R.drawable.crop_template01,
            R.drawable.crop_template02, R.drawable.crop_template03, R.drawable.crop_template04,
            R.drawable.crop_template05, R.drawable.crop_template06, R.drawable.crop_template07,
            R.drawable.crop_template08, R.drawable.crop_template09, R.drawable.crop_template10,
            R.drawable.crop_template11, R.drawable.crop_template12, R.drawable.crop_template13,
            R.drawable.crop_template14, R.drawable.crop_template15};

    /**
     * Path of the source picture; it is decoded again from storage on every template change and on
     * confirm.
     */
    private String _path;
    /**
     * Index into TEMPLATES, 0 to 15; it starts at the first template.
     */
    private int _cropOption = 0;
    private ImageView _pictureView;
    private ImageView _templateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.object_cropping);
        _path = getIntent().getStringExtra("path");
        _pictureView = (ImageView) findViewById(R.id.crop_picture);
        _templateView = (ImageView) findViewById(R.id.crop_template);
        showTemplate();

        findViewById(R.id.crop_next).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Steps through the templates in a loop: from 15 the next click gives (15 + 1) %
                // 16 = 0.
                _cropOption = (_cropOption + 1) % TEMPLATES.length;
                showTemplate();
            }
        });
        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                crop();
            }
        });
    }

    private Bitmap template() {
        return BitmapFactory.decodeResource(getResources(), TEMPLATES[_cropOption]);
    }

    // The picture is brought to the template's size, so that the template's outline lies on it.
    private Bitmap picture(Bitmap template) {
        return Bitmap.createScaledBitmap(BitmapFactory.decodeFile(_path), template.getWidth(), template.getHeight(), true);
    }

    private void showTemplate() {
        Bitmap template = template();
        _pictureView.setImageBitmap(picture(template));
        _templateView.setImageBitmap(template);
    }

    private void crop() {
        Bitmap template = template();
        // The picture and the template have the same size here, and that size is also the
        // output's.
        Bitmap cropped = CroppingProcess.cropImage(picture(template), template, template.getWidth(), template.getHeight());
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Creates the Pictures directory when it does not yet exist, so the file can be opened for
        // writing.
        dir.mkdirs();
        // The millisecond time in the name gives each crop its own file.
        File file = new File(dir, "CROP_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure no result is set and the activity stays open for another try.
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("filepath", file.getAbsolutePath()).putExtra("crop_option", _cropOption));
        finish();
    }
}
