package tornevio.tools;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Shows a picture file, such as an object's cropped picture, in an image view.
 */
public class LoadImage {

    public void loadBitmap(String path, ImageView imageView) {
        // A missing or unreadable file decodes to null, which clears the view.
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
