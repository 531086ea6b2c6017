/*
 * Shows one chosen image centred on screen and lets the user pinch-zoom it, keeping the zoom
 * factor in the "PREFS" preferences between visits. onCreate loads the stored scale and the image
 * source, decodes the bitmap, then calls setScale. setScale rebuilds the image matrix from the
 * current percentage, using getCenterLocation to keep the scaled image centred on the display.
 * Touch events go to the ScaleGestureDetector, whose listener multiplies the shared scale field
 * and calls setScale again. onPause writes the final scale back, so the next onCreate starts from
 * it.
 */
package tornevio.trick;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import tornevio.main.R;

public class ObjectSizeTrick extends Activity {
private ImageView img;
private ScaleGestureDetector SGD;
private Matrix matrix = new Matrix();
/**
 * Current zoom factor: loaded in onCreate, changed by pinch gestures and saved in onPause.
 */
private float scale = 1f;
/**
 * Zoom as an integer percentage. setScale must assign it before calling getCenterLocation, which
 * reads it.
 */
int _scalePercent ;
private int _objectId;
private int _bitmapHeight;
private int _bitmapWidth;


Bitmap bitmap;
int _displayWidth ;
int _displayHeight;



		@Override
		protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.objectsize);
		DisplayMetrics metric = getResources().getDisplayMetrics();
		_displayHeight = metric.heightPixels;
		_displayWidth = metric.widthPixels;
		img = (ImageView) findViewById(R.id.scale_preview);
		 SharedPreferences sharedpreferences = getSharedPreferences(PREFS, MODE_PRIVATE);
		 _objectId = sharedpreferences.getInt("object",R.drawable.abc_seekbar_thumb_material);
		scale = sharedpreferences.getFloat("objectsize" , 1f);
		// Type 1 decodes a drawable resource id; any other value reads an image file path instead.
		int objectType = sharedpreferences.getInt("object_type" , 1);
		if(objectType == 1) {
		bitmap = BitmapFactory.decodeResource(getResources(), _objectId);
		
		} else {
			 String imagePath = sharedpreferences.getString("object_path" , null);
			 if(imagePath != null) {
				 bitmap = BitmapFactory.decodeFile(imagePath);
				
			 }
			}
		// If the path key is absent or the file fails to decode, there is nothing to size.
		if(bitmap == null) {
			finish();
			return;
		}
		_bitmapWidth = bitmap.getWidth();
		_bitmapHeight = bitmap.getHeight();
		img.setImageBitmap(bitmap);
		// Truncates to a whole percentage, e.g. a stored 1.257f becomes 125.
		setScale((int)(scale*100));
		SGD = new ScaleGestureDetector(this, new ScaleListener());

	}

	
		private PointF getCenterLocation() {
			PointF centerLoc = new PointF();
			// The left edge is half the leftover width. For example, display 1080, bitmap 200 at
			// 150% gives (1080 - 300) / 2 = 390.
			centerLoc.x= (_displayWidth- ((float) _bitmapWidth * _scalePercent / 100f)) / 2;
			// Same centring as x, then shifted a further 30 pixels up.
			centerLoc.y= (_displayHeight - ((float) _bitmapHeight * _scalePercent / 100f)) / 2 - 30;
			return centerLoc;
		}
		
		private void setScale(int scalePercent) {
			// A fresh local matrix each call, so the transform is rebuilt from the percentage
			// rather than compounded with the previous one.
			Matrix matrix = new Matrix();
			_scalePercent = scalePercent;
			PointF centerPt = getCenterLocation();
			matrix.setScale(_scalePercent / 100f, _scalePercent / 100f);
			// The translation is applied after scaling, so the offset stays in screen pixels and
			// is not itself scaled.
			matrix.postTranslate(centerPt.x, centerPt.y);
			img.setImageMatrix(matrix);
			Log.d("width" , ""+img.getWidth());
			Log.d("height" , ""+img.getHeight());
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			SGD.onTouchEvent(ev);
			return true;
		}



		private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
		// The detector reports the change since its last event, so factors multiply, e.g. 1.0 *
		// 1.1 * 1.1 = 1.21.
		scale *= detector.getScaleFactor();

		// Don't let the object get too small or too large.
		scale = Math.max(0.5f, Math.min(scale,15f));
		Log.d("scale", "scale is"+scale );
		setScale((int)(scale*100));
		return true;
		}
		}
		
		@Override
		protected void onPause() {
		       SharedPreferences settings = getSharedPreferences(PREFS, MODE_PRIVATE);
		       SharedPreferences.Editor editor = settings.edit();
		       editor.putFloat("objectsize", scale);
		      
		       // Writes synchronously before the activity pauses.
		       editor.commit();
		       super.onPause();
		    }

		static final String PREFS = "PREFS";

}
