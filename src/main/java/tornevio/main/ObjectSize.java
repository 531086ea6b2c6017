/*
 * Shows one picture full-screen, lets the user pinch-zoom it up to a width cap that depends on the
 * picture's category, and toggles a shadow flag. When the user leaves, it saves both values to the
 * database and returns them to the caller. onCreate reads the type, id, scale and shadow extras
 * and decodes the bitmap, either from a drawable resource (type 1) or from a file path. It then
 * picks a resizing category and applies the starting scale through setScale. ScaleListener grows
 * or shrinks the shared scale field on each pinch step, and every change goes through setScale,
 * which rebuilds the image matrix. onBackPressed, also reached from the home button, writes scale
 * and shadow back and finishes with RESULT_OK.
 */
package tornevio.main;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import tornevio.tools.DBHandler;

public class ObjectSize extends AppCompatActivity {
    static final String PREFS = "PREFS";
    static final int BOTTOM_PAD = 30;
    private int _objectId;
    /**
     * Zoom as a whole percent, written only by setScale. getCenterLocation and the pinch caps read
     * it, so it can trail scale by the int truncation.
     */
    private int _scalePercent;
    private TextView _textView;
    private ImageView _imageView;
    private int _displayHeight;
    private int _displayWidth;
    private int _bitmapHeight;
    private int _bitmapWidth;
    private ScaleGestureDetector SGD;
    /**
     * Zoom factor, held within min_scale..max_scale (0.1 to 5.0) from the end of onCreate on; this
     * is the value saved and returned on back.
     */
    private float scale = 1f;
    DBHandler db;
    long id;
    int type;
    /**
     * 1 means shadow on, 0 off; it is set from the extra and afterwards only by the switch.
     */
    private int shadow = 0;
    SwitchCompat switchCompat;
    /**
     * Screen size taken from the window manager's display. onScale measures its width caps against
     * widthScreen, while centring uses _displayWidth from the resources.
     */
    private int widthScreen;
    private int heightScreen;
    private float min_scale = 0.1f;
    private float max_scale = 5.0f;
    /**
     * Selects which width cap onScale applies; it stays 0 when no id or column value matches.
     */
    private int ResizingCategory = 0;
    Bitmap bitmap = null;


    /**
     * Top-left offset that centres the scaled bitmap, lifted 100 px. Example: display 1080x1920,
     * bitmap 500x400 at 200% gives x = (1080-1000)/2 = 40 and y = (1920-800)/2 - 100 = 460. A
     * negative x means the image is wider than the screen and overflows both sides equally.
     */
    private PointF getCenterLocation() {
        return new PointF((_displayWidth - (float) _bitmapWidth * _scalePercent / 100) / 2, (_displayHeight - (float) _bitmapHeight * _scalePercent / 100) / 2 - 100);
    }

    /**
     * Looks the view up on first use and caches it.
     */
    private ImageView getImageView() {
        if (null == _imageView) {
            _imageView = (ImageView) findViewById(R.id.scale_preview);
        }
        return _imageView;
    }

    /**
     * _scalePercent must be stored before getCenterLocation, which reads it. The scale is set
     * first and the translation is appended, so the offset is applied in screen pixels after
     * scaling rather than being scaled too.
     */
    private void setScale(int percent) {
        Matrix matrix = new Matrix();
        _scalePercent = percent;
        PointF pointf = getCenterLocation();
        matrix.setScale((float) _scalePercent / 100, (float) _scalePercent / 100);
        matrix.postTranslate(pointf.x, pointf.y);
        getImageView().setImageMatrix(matrix);
        Log.d("width", "" + getImageView().getWidth());
        Log.d("height", "" + getImageView().getHeight());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.objectsize);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        db = new DBHandler(this);

        Intent in = getIntent();
        type = in.getIntExtra("type", 1);
        id = in.getLongExtra("id", 1);
        scale = in.getFloatExtra("scale", 1.0f);
        // A stored scale below 0.1 falls back to 1.0 instead of being clamped, so 0.05 becomes
        // 1.0, not 0.1.
        if (scale < 0.1)
            scale = 1.0f;
        // Shadow defaults to on when the extra is absent.
        shadow = in.getIntExtra("shadow", 1);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        heightScreen = displaymetrics.heightPixels;
        widthScreen = displaymetrics.widthPixels;

        if (type == 1) {
            _objectId = in.getIntExtra("object", 0);
            bitmap = BitmapFactory.decodeResource(getResources(), _objectId);
        } else {
            String path = in.getStringExtra("object_path");
            if (path != null)
                bitmap = BitmapFactory.decodeFile(path);
        }
        // Without a decodable bitmap the activity closes at once, so every later step, including
        // onScale, can rely on bitmap being non-null.
        if (bitmap == null) {
            finish();
            return;
        }
        _bitmapWidth = bitmap.getWidth();
        _bitmapHeight = bitmap.getHeight();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        _displayHeight = dm.heightPixels;
        _displayWidth = dm.widthPixels;
        // The minimum size makes the view cover the whole display, so the matrix can place the
        // image anywhere on it.
        ImageView image1 = (ImageView) findViewById(R.id.scale_preview);
        image1.setMinimumWidth(_displayWidth);
        image1.setMinimumHeight(_displayHeight);
        image1.setImageBitmap(bitmap);

        // For built-in pictures the category comes straight from the id; an id in none of the
        // lists keeps category 0.
        if (type == 1) {
            if (id == 1 || id == 2 || id == 3 || id == 4 || id == 5 || id == 6 || id == 7 || id == 15 || id == 16)
                ResizingCategory = 0;
            else if (id == 8 || id == 9 || id == 10 || id == 11 || id == 12 || id == 13 || id == 14 || id == 18 || id == 19 || id == 20 || id == 22)
                ResizingCategory = 1;
            else if (id == 21 || id == 23)
                ResizingCategory = 2;
            else if (id == 17)
                ResizingCategory = 3;
        }


        // For type 2 the category comes from column 4 of the stored row, and if several rows come
        // back the last one decides. Type 1 still runs the query but ignores its rows.
        db.open();
        Cursor c = db.getObjectById(id);
        while (c.moveToNext()) {
            if (type == 2) {
                if (c.getInt(4) == 0 || c.getInt(4) == 2 || c.getInt(4) == 4 || c.getInt(4) == 6 || c.getInt(4) == 8 || c.getInt(4) == 14 || c.getInt(4) == 15)
                    ResizingCategory = 0;
                else if (c.getInt(4) == 1 || c.getInt(4) == 5 || c.getInt(4) == 9 || c.getInt(4) == 10 || c.getInt(4) == 11 || c.getInt(4) == 12)
                    ResizingCategory = 1;
                else if (c.getInt(4) == 3 || c.getInt(4) == 7)
                    ResizingCategory = 2;
                else if (c.getInt(4) == 13)
                    ResizingCategory = 3;
            }
        }
        c.close();
        db.close();

        SGD = new ScaleGestureDetector(this, new ScaleListener());

        // Clamps the starting factor, so 7.0 becomes 5.0. The int cast in the next call then
        // truncates, so 1.237 is applied as 123%.
        scale = Math.max(min_scale, Math.min(scale, max_scale));

        setScale((int) (scale*100));
        Log.d("SHADOW! = ", shadow + "");

        switchCompat = (SwitchCompat) findViewById(R.id.switchForActionBar);
        if (Locale.getDefault().getLanguage().equals("fr")) {
            switchCompat.setText("Ombre");
        } else {
            switchCompat.setText("Shadow");
        }
        // Any value other than 0 or 1 leaves the switch in its layout default state.
        if (shadow == 1)
            switchCompat.setChecked(true);
        else if (shadow == 0)
            switchCompat.setChecked(false);
        Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Light.ttf");
        switchCompat.setTypeface(font2);
        // The switch only changes the field; nothing is written until onBackPressed.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                View root = findViewById(R.id.scale_preview);
                root.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                if (isChecked) {
                    shadow = 1;
                } else {
                    shadow = 0;
                }
            }
        });
    }

    /**
     * Returns a new dstWidth x dstHeight ARGB bitmap with bm fitted and centred in it, and behind
     * it a blurred, color-tinted copy of bm's silhouette shifted by dx,dy. The fit box is reduced
     * by dx and dy so the shifted shadow stays inside. Example: dst 200x200, dx = dy = 10, bm
     * 100x50 gives a 190x190 box and scale 1.9. The image is 190x95, placed 47.5 px down, and the
     * shadow sits 10 px right and down. bm itself is not drawn into; the caller owns the returned
     * bitmap.
     */
    public Bitmap addShadow(final Bitmap bm, final int dstHeight, final int dstWidth, int color, int size, float dx, float dy) {
        // Calculate Heights


        float smallHeight = dstHeight;
        float smallWidth = dstWidth;

        // Create the mask at the destination size.
        Bitmap mask = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ALPHA_8);

        // Fit the bitmap into the destination, leaving room for the shadow offset
        Matrix scaledMatrix = new Matrix();
        RectF src = new RectF(0, 0, bm.getWidth(), bm.getHeight());
        RectF dst = new RectF(0, 0, smallWidth - dx, smallHeight - dy);
        scaledMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);

        // Same fit, shifted by the shadow offset.
        Matrix dropShadow = new Matrix(scaledMatrix);
        dropShadow.postTranslate(dx, dy);

        // Draw the mask
        Canvas maskCanvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskCanvas.drawBitmap(bm, scaledMatrix, paint);
        // SRC_OUT keeps the shifted silhouette only where it falls outside the first one, so the
        // mask holds just the part of the shadow that shows past the image.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        maskCanvas.drawBitmap(bm, dropShadow, paint);

        // Blur the mask so the shadow has soft edges
        BlurMaskFilter blur = new BlurMaskFilter(size, BlurMaskFilter.Blur.NORMAL);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        // With a mask filter set, drawing the alpha-only mask paints it in this colour with edges
        // blurred by radius size.
        paint.setMaskFilter(blur);
        paint.setFilterBitmap(true);

        // Create the result bitmap at the destination size, on which we draw
        // the shadow and original bitmap.
        Bitmap ret = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(ret);

        // Draw the mask 3 times, for a more solid shadow.
        c.drawBitmap(mask, 0, 0, paint);
        c.drawBitmap(mask, 0, 0, paint);
        c.drawBitmap(mask, 0, 0, paint);

        // Now draw the original over the top
        c.drawBitmap(bm, scaledMatrix, null);

        // Lets clear up memory.
        mask.recycle();

        return ret;
    }

    /**
     * Every item gives a haptic tap. Home runs onBackPressed, so it takes the same save path as
     * the back key.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        View root = findViewById(R.id.scale_preview);
        root.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        SGD.onTouchEvent(ev);
        return true;
    }


    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (type == 1) {
                if (ResizingCategory == 0)
                    if (bitmap.getWidth() * _scalePercent / 100 < widthScreen * 85 / 100) {
                        scale *= detector.getScaleFactor();
                        scale = Math.max(min_scale, Math.min(scale, max_scale));
                        setScale((int) (scale*100));
                    } else if (detector.getScaleFactor() < 1.0f) {
                        scale *= detector.getScaleFactor();
                        scale = Math.max(min_scale, Math.min(scale, max_scale));
                        setScale((int) (scale*100));
                    }
                if (ResizingCategory == 1)
                    if (bitmap.getWidth() * _scalePercent / 100 < widthScreen * 135 / 100) {
                        scale *= detector.getScaleFactor();
                        scale = Math.max(min_scale, Math.min(scale, max_scale));
                        setScale((int) (scale*100));
                    } else if (detector.getScaleFactor() < 1.0f) {
                        scale *= detector.getScaleFactor();
                        scale = Math.max(min_scale, Math.min(scale, max_scale));
                        setScale((int) (scale*100));
                    }
                if (ResizingCategory == 2)
                    if (bitmap.getWidth() * _scalePercent / 100 < widthScreen * 135 / 100) {
                        scale *= detector.getScaleFactor();
                        scale = Math.max(min_scale, Math.min(scale, max_scale));
                        setScale((int) (scale*100));
                    } else if (detector.getScaleFactor() < 1.0f) {
                        scale *= detector.getScaleFactor();
                        scale = Math.max(min_scale, Math.min(scale, max_scale));
                        setScale((int) (scale*100));
                    }
                if (ResizingCategory == 3)
                    if (bitmap.getWidth() * _scalePercent / 100 < widthScreen * 145 / 100) {
                        scale *= detector.getScaleFactor();
                        scale = Math.max(min_scale, Math.min(scale, max_scale));
                        setScale((int) (scale*100));
                    } else if (detector.getScaleFactor() < 1.0f) {
                        scale *= detector.getScaleFactor();
                        scale = Math.max(min_scale, Math.min(scale, max_scale));
                        setScale((int) (scale*100));
                    }
            } else
                {
                if (ResizingCategory == 0 )
                if (bitmap.getWidth() * _scalePercent / 100 < widthScreen * 90 / 100) {
                    scale *= detector.getScaleFactor();
                    scale = Math.max(min_scale, Math.min(scale, max_scale));
                    setScale((int) (scale*100));
                } else if (detector.getScaleFactor() < 1.0f) {
                    scale *= detector.getScaleFactor();
                    scale = Math.max(min_scale, Math.min(scale, max_scale));
                    setScale((int) (scale*100));
                }
                if (ResizingCategory == 1)
                    if (bitmap.getWidth() * _scalePercent / 100 < widthScreen * 125 / 100) {
                        scale *= detector.getScaleFactor();
                        scale = Math.max(min_scale, Math.min(scale, max_scale));
                        setScale((int) (scale*100));
                    } else if (detector.getScaleFactor() < 1.0f) {
                        scale *= detector.getScaleFactor();
                        scale = Math.max(min_scale, Math.min(scale, max_scale));
                        setScale((int) (scale*100));
                    }
                if (ResizingCategory == 2)
                    if (bitmap.getWidth() * _scalePercent / 100 < widthScreen * 140 / 100) {
                        scale *= detector.getScaleFactor();
                        scale = Math.max(min_scale, Math.min(scale, max_scale));
                        setScale((int) (scale*100));
                    } else if (detector.getScaleFactor() < 1.0f) {
                        scale *= detector.getScaleFactor();
                        scale = Math.max(min_scale, Math.min(scale, max_scale));
                        setScale((int) (scale*100));
                    }
                if (ResizingCategory == 3)
                    if (bitmap.getWidth() * _scalePercent / 100 < widthScreen * 150 / 100) {
                        scale *= detector.getScaleFactor();
                        scale = Math.max(min_scale, Math.min(scale, max_scale));
                        setScale((int) (scale*100));
                    } else if (detector.getScaleFactor() < 1.0f) {
                        scale *= detector.getScaleFactor();
                        scale = Math.max(min_scale, Math.min(scale, max_scale));
                        setScale((int) (scale*100));
                    }
            }

            // Returning true marks the step as handled, so the detector's next factor is measured
            // from this step rather than accumulated.
            return true;
        }
    }

    protected void onPause() {
        super.onPause();

    }


    /**
     * Saves the current scale and shadow for this id and type, then hands them back as extras.
     * super.onBackPressed is not called, so finish() is what closes the screen.
     */
    public void onBackPressed() {
        db.open();
        db.updateObjectScale(id, scale, type);
        db.updateObjectShadow(id, shadow, type);
        db.close();
        Intent i = new Intent();
        i.putExtra("scale", scale);
        i.putExtra("shadow", shadow);
        setResult(RESULT_OK, i);
        finish();
    }

    protected void onResume() {
        super.onResume();

    }

    /**
     * Factor that would make bm exactly fill the screen width, e.g. 1080 / 540 = 2.0.
     */
    private float getBitmapScalingFactor(Bitmap bm) {
        int width = getResources().getDisplayMetrics().widthPixels;
        return (float) width / bm.getWidth();
    }

    /**
     * The same for height, e.g. 1920 / 480 = 4.0.
     */
    private float getBitmapScalingFactorHeight(Bitmap bm) {
        int height = getResources().getDisplayMetrics().heightPixels;
        return (float) height / bm.getHeight();
    }

}
