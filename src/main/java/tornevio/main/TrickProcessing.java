/*
 * Runs a full-screen, translucent OpenGL scene in which one selected object moves under a physics
 * animation and can be dragged with a finger. On each resume it reads the chosen object and the
 * speed, friction and shake settings from shared preferences and the database, configures the
 * shared ObjectAnimation and ObjectRenderer with them, then starts the animation and the
 * accelerometer listener. The GL thread calls onDrawFrame, which forwards to mainLoopIteration to
 * advance the animation and draw a frame. Touch handling on the UI thread flips the shared
 * _disabled flag and swaps the speed and friction values, and lifting the finger after a drag
 * closes the activity.
 */
package tornevio.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import tornevio.tools.DBHandler;
import tornevio.tools.ObjectData;
import tornevio.trick.ObjectAnimation;
import tornevio.trick.ObjectAnimationListener;
import tornevio.trick.ObjectAnimationTrickListener;
import tornevio.trick.ObjectRenderer;
import tornevio.trick.Settings;

/**
 * Acts as its own renderer, touch listener and animation listener, so one instance owns the whole
 * loop.
 */
public class TrickProcessing extends Activity implements View.OnTouchListener,
        GLSurfaceView.Renderer, ObjectAnimationListener,
        ObjectAnimationTrickListener {

    /**
     * The animation holds the object's position and motion, and the renderer draws the frame from
     * that same animation.
     */
    private ObjectAnimation _objectAnimation;
    private ObjectRenderer _objectRenderer;
    private SensorManager _sensorManager;
    
    private Sensor _accelerometer;
    private boolean _vibrationOn;
    private int _shakeThreshold;
    private int _width;
    private int _height;
    /**
     * Set to this instance in onCreate; onDrawFrame draws nothing while it is null.
     */
    private  ObjectAnimationListener _listener;
   
	View v;
    GLSurfaceView glsurfaceview;
    DBHandler db;
    /**
     * 1 only while the last ACTION_DOWN landed inside the object's touch box; ACTION_MOVE drags
     * only when it is 1.
     */
    public int touchOnObject=0;
    public int objectTouchCount;
    
    boolean isdrag =false;
    private  boolean is_gl_set = false;
    private  boolean touch_outside =false;
    float windowwidth,windowheight;
 
    
    /**
     * Offset from the object's screen position to the finger at touch-down, so a drag keeps the
     * same grab point instead of snapping the centre to the finger.
     */
    float fX=0.0f,fY = 0.0f;
    /**
     * Position handed to placeObject on every resume; it starts at 500,900 and afterwards holds
     * the last drag position.
     */
    float touch_x = 500.0f;
    float touch_y = 900.0f;
    static final String PREFS = "PREFS";
    static final int SELECT_COIN_REQUEST = 0;
    static final float VIBRATE_THRESHOLD_X = 0.002f;
    static final float VIBRATE_THRESHOLD_Y = 0.004f;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        // requestWindowFeature has to run before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The immersive system-UI flags are applied only on KitKat and later; older versions get
        // only the fullscreen window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        	getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        
        _sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        _accelerometer = _sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        boolean hasSensor = _sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0;

        if (!hasSensor)
            finish(); // if there is no accelerometer there's no use showing
        // the activity

        Log.d("display set", "display set");

        _objectAnimation = new ObjectAnimation(_sensorManager, _accelerometer);
        _objectAnimation.setObjectAnimationListener(this);
        _objectRenderer = new ObjectRenderer(this, _objectAnimation, true);
        
        glsurfaceview = new GLSurfaceView(this);
		
		// RGBA 8888 with a 16-bit depth buffer and no stencil; together with the translucent
		// holder format this lets the GL surface carry alpha. The config chooser has to be set
		// before setRenderer.
		glsurfaceview.setEGLConfigChooser(8,8,8,8,16,0);
		glsurfaceview.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		// Registers this activity as the frame listener, which is how onDrawFrame reaches
		// mainLoopIteration.
		this.setAnimationListener( this);

		glsurfaceview.setRenderer(this);
		
		glsurfaceview.setOnTouchListener(this);
		this.setContentView(glsurfaceview);
		 // Created once; onResume opens and closes it around each single query.
		 db = new DBHandler(this);
    }
    

    @Override
    public void onPause() {

        super.onPause();
        // Pauses the GL thread; the sensor is unregistered and the animation stopped only if the
        // simulation is running.
        glsurfaceview.onPause();
        if (_started) {
            if (_simulationRunning)
                stop();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        glsurfaceview.onResume();

        SharedPreferences prefs = getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        ObjectData cs_object = new ObjectData();
        // Type 1 reads a built-in object by id, any other value reads a user-made object from a
        // separate query.
        int selected_object_type = prefs.getInt("selected_object_type", 1);//1 default object 2 custom object
        if (selected_object_type==1){
        	long _id = prefs.getLong("selected_object_id", 0);
        	db.open();
        	Cursor c = db.getDefaultObjectById(_id);
        	// Each row overwrites the fields, so the last row wins; with no row, cs_object keeps
        	// its ObjectData defaults.
        	while (c.moveToNext() ){
        		cs_object.setDb_id(c.getLong(0));
        		cs_object.set_name(c.getString(1));
        		cs_object.set_iconResourceId(c.getInt(2));
        		cs_object.set_id((int)c.getLong(0));
        		cs_object.set_resourceId(c.getInt(3));
        		cs_object.setType(1);
    			cs_object.setScale(c.getFloat(4)*2.0f);
        	}
        	c.close();
        	db.close();
        	
        	// The touch-pane divisors for built-in objects are looked up by the object's database
        	// id.
        	_objectAnimation.set_width_param(Settings.getDefaultX((int)cs_object.getDb_id()));//value to adjust touch-pane width 
        	_objectAnimation.set_height_param(Settings.getDefaultY((int)cs_object.getDb_id()));//value to adjust touch-pane height
            _objectRenderer.setObjectResourceId(cs_object.get_resourceId());
            final BitmapFactory.Options options = new BitmapFactory.Options();
        	// inJustDecodeBounds reads only the image header, so no bitmap is allocated and
        	// _width/_height become the image's pixel size.
        	options.inJustDecodeBounds = true;
        	BitmapFactory.decodeResource(this.getResources(), cs_object.get_resourceId(), options);
        	_width = options.outWidth;
        	_height = options.outHeight;
        	_objectRenderer.setType(cs_object.getType());
        }
        else{
        	db.open();
        	long _id = prefs.getLong("selected_object_id", 0);
    		Cursor c = db.getObjectById(_id);
        	while (c.moveToNext() ){
        		cs_object.setDb_name(c.getString(1));//Add to Object Data get name
        		cs_object.setDb_id(c.getLong(0));//Add to Object Data get db id
        		cs_object.setType(2);//type=2, custom object
        		cs_object.setPath(c.getString(2));//Add to Object Data get path
        		cs_object.setCrop_path(c.getString(3));//Add to Object Data get crop path
        		cs_object.setCrop_template(c.getInt(4));//Add to Object Data get crop template
        		cs_object.setScale(c.getFloat(5)*2.0f);
        	}
        	c.close();
        	db.close();
        	_objectRenderer.setType(cs_object.getType());
        	// The custom touch-pane divisors are indexed by crop template plus one.
        	_objectAnimation.set_width_param(Settings.getCustomX(cs_object.getCrop_template()+1));//value to adjust touch-pane width 
         	_objectAnimation.set_height_param(Settings.getCustomY(cs_object.getCrop_template()+1));//value to adjust touch-pane height
         	
            // A crop template of -1 leaves the renderer's template unchanged.
            if (cs_object.getCrop_template()!=-1){
            	_objectRenderer.setCrop_template(cs_object.getCrop_template());
            }
            // Only a non-null crop path gives new dimensions; otherwise _width and _height keep
            // the values from an earlier resume, or 0.
            if (cs_object.getCrop_path()!=null){
            	_objectRenderer.setPath(cs_object.getCrop_path());
            	final BitmapFactory.Options options = new BitmapFactory.Options();
            	options.inJustDecodeBounds = true;
            	BitmapFactory.decodeFile(cs_object.getCrop_path(), options);
            	_width = options.outWidth;
            	_height = options.outHeight;
            }
        }
        
	    float scale = cs_object.getScale();
	    Log.d("scale","scale is:"+scale);
        _objectAnimation.setObjectSizeScale(cs_object.getScale());
        // The stored diameter is multiplied by the already doubled scale, e.g. a database scale of
        // 0.5 gives scale 1.0 and a diameter of 255.
        _diameter = prefs.getInt("selected_object_diameter", 255)*scale;
        _vibrationOn = prefs.getBoolean("vibrate", true); //default = on
        int speed = prefs.getInt("speed", 50);//default = 50
        _objectAnimation.setSpeed(calcSpeed(speed));
        int friction = prefs.getInt("friction", 50);
        _objectAnimation.setOneMinusFriction(calcFriction(friction));
        int shake = prefs.getInt("shake", 50); //default =50
        _shakeThreshold = calcShakeThreshold(shake);
        
        _objectAnimation.set_height(_height);
    	_objectAnimation.set_width(_width);

        _started = true;
        if (_started) {
            // Initialize and start run only when the simulation is not already running, so the
            // sensor listener is not registered twice.
            if (!_simulationRunning) {
                initialize();
                start();
            }
        }

        // Placed after start so the object appears at the last drag position, or at 500,900 the
        // first time.
        _objectAnimation.placeObject(touch_x,touch_y);
    
    }

    /**
     * Turns a friction percentage into the one-minus-friction factor: 50 gives 0.5, 100 gives 0,
     * and 0 gives 1.
     */
    private float calcFriction(int percent) {

        return 1 - ((float) (percent) / 100);
    }

    /**
     * Integer arithmetic with the multiplication done first: 50 percent gives 1600 * 50 / 100 =
     * 800.
     */
    private int calcShakeThreshold(int percent) {

        return 40 * 40 * percent / 100;
    }

    /**
     * Downward parabola in the fraction t: 0 percent gives 15, 50 gives 15 - 15 + 3.5 = 3.5, 100
     * gives -1, and 1 gives about 14.70.
     */
    private float calcSpeed(int percent) {

        float tmp = percent / 100f;

        return 15  + (-30) * tmp + 14 * tmp * tmp; // parabola
    }


    /**
     * Hit test against a box centred on the object's screen position, sized as width and height
     * divided by their touch-pane divisors. With a width of 400 and a divisor of 2, x must lie
     * strictly within 100 of the centre, so a touch exactly on an edge misses.
     */
    private boolean fingerTouchedObject(float x, float y) {

        float objectX = _objectAnimation.getScreenPosX();
        float objectY = _objectAnimation.getScreenPosY();
        
        float touchWidth = _objectAnimation.get_width()/_objectAnimation.get_width_param();
        float touchHeight = _objectAnimation.get_height()/_objectAnimation.get_height_param();//value to adjust touch-pane height
        if (x > objectX-touchWidth/2 && x < objectX+(touchWidth/2) && y > objectY-(touchHeight/2) && y < objectY+(touchHeight/2))
            return true;
        else
            return false;
    }
    
    /**
     * _disabled has an inverted sense: true lets the physics run, and false, set while dragging,
     * makes each frame update the animation with its running flag off.
     */
    private boolean _disabled = false;
    private  boolean _started = false;
    private boolean _simulationRunning = false;
    boolean _fingerMode = false;
    float _diameter = 255f;
    private float _fingerOffsetX = 0f;
    private float _fingerOffsetY = 0f;
    
    

    private void initialize() {

        // The display metrics let ObjectAnimation map its coordinates to the screen size.
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        _objectAnimation.initialize(getWindow(), metrics);
    }

    private void start() {
    	Log.d("animation start", "animation started");
        // SENSOR_DELAY_FASTEST delivers readings as often as the device allows; the listener
        // itself throttles them to 100 ms.
        _sensorManager.registerListener(_sensorListener, _accelerometer,
                SensorManager.SENSOR_DELAY_FASTEST);
        _started = true;
        _simulationRunning = true;
        _disabled = true;
        _objectAnimation.start();
    }

    private void stop() {
    	Log.d("animation stop", "animation stoped");
        _sensorManager.unregisterListener(_sensorListener);
        // Clearing the last readings means the first sample after the next start is compared
        // against zero.
        _lastSensorX = 0f;
        _lastSensorY = 0f;

        _started = false;
        _simulationRunning = false;
        _disabled = false;
        _objectAnimation.stop();
    }

    @Override
    public void mainLoopIteration(TrickProcessing activity, GL10 gl) {

        if (_started) {
            if (_simulationRunning && _disabled) {
                _objectAnimation._simulationRunning = true;
                _objectAnimation.update();
            }
             else {
            	 _objectAnimation._simulationRunning = false;
            	 _objectAnimation.update();
            }
            _objectRenderer.drawFrame(gl);
        }
    }
    
    private final SensorEventListener _sensorListener = new SensorEventListener() {

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {

            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                if (_started) {
                    if (_simulationRunning) {

                        // ignore readings less than 100 ms apart
                        long curTime = System.currentTimeMillis();
                        // With _lastUpdate starting at 0, the first event always passes, and
                        // diffTime is above 100 here, so the divisions below never divide by zero.
                        if ((curTime - _lastUpdate) > 100) {
                            long diffTime = curTime - _lastUpdate;
                            _lastUpdate = curTime;

                            float x = event.values[SensorManager.DATA_X];
                            float y = event.values[SensorManager.DATA_Y];

                            float speedX = 10000 * (Math.abs(x - _lastSensorX) / diffTime);
                            float speedY = 10000 * (Math.abs(y - _lastSensorY) / diffTime);

                            _lastSensorX = x;
                            _lastSensorY = y;
                        }
                    }
                }
            }
        }
    };

    private float _lastSensorX = 0f;
    private float _lastSensorY = 0f;
    private long _lastUpdate = 0; // last shake-time


    /**
     * Sets FLAG_NEEDS_MENU_KEY through reflection so the code compiles on platforms that lack the
     * field. It must run after setContentView, because peekDecorView returns null before that.
     */
    public void addLegacyOverflowButton(Window window) {
        if (window.peekDecorView() == null) {
            throw new RuntimeException(
                    "Must call addLegacyOverflowButton() after setContentView()");
        }
        try {
            window.addFlags(WindowManager.LayoutParams.class.getField(
                    "FLAG_NEEDS_MENU_KEY").getInt(null));
        } catch (NoSuchFieldException e) {
            // field not available on this platform version
        } catch (IllegalAccessException e) {
            Log.w("tag",
                    "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
        }
    }
    
    @Override
	public void onDestroy() {

		super.onDestroy();
		
	}


	/**
	 * Called on the GL thread, so it reads fields that the UI thread changes in onTouch.
	 */
	public void onDrawFrame(GL10 gl) {
		if (_listener != null) {
			_listener.mainLoopIteration( this, gl);
		}
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		_objectRenderer.surfaceChanged(gl, width, height);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
		_objectRenderer.surfaceCreated(gl, config);
	}
	
    public boolean onTouch(View v, MotionEvent event) {
		
		float x = event.getX();
		float y = event.getY();
		// Preferences are read again on each event so the configured speed and friction can be
		// restored whenever a touch is not a drag.
		SharedPreferences prefs = getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:  
			// A hit zeroes the motion, records the grab offset, and switches to drag mode with
			// speed calcSpeed(1), about 14.70, and friction factor calcFriction(100), which is 0.
			if (fingerTouchedObject(x, y)){
				_objectAnimation.resetSpeed();
				
				fX =event.getX() - _objectAnimation.getScreenPosX();
				fY =event.getY() - _objectAnimation.getScreenPosY();
				objectTouchCount++;
				_fingerMode = true;
				touchOnObject=1;
				isdrag = true;
				touch_outside=false;
				_disabled = false;
				_objectAnimation.setSpeed(calcSpeed(1));
				_objectAnimation.setOneMinusFriction(calcFriction(100));
				
			}else{
				Log.d("Untouched","Untouched");
				// A miss gives control back to the physics, with the configured speed and
				// friction.
				isdrag = false;
				_disabled=true;
				int speed = prefs.getInt("speed", 50);
	         	_objectAnimation.setSpeed(calcSpeed(speed));
	         	int friction = prefs.getInt("friction", 50);
	         	_objectAnimation.setOneMinusFriction(calcFriction(friction));

				touchOnObject=0;
				touch_outside=true;
			}	
			break;
       
		case MotionEvent.ACTION_MOVE:
			
			// A move drags only after a down event landed on the object, since only that sets
			// touchOnObject to 1.
			if(objectTouchCount >= 1 && touchOnObject==1){
				Log.d("action move 1","action move 1");
				
				
				isdrag = true;
				_disabled = false;
				_objectAnimation.setSpeed(calcSpeed(1));
				_objectAnimation.setOneMinusFriction(calcFriction(100));
				// Subtracting the grab offset keeps the object under the same point of the finger
				// as it moves.
				touch_x = event.getX() - fX;
				touch_y = event.getY() - fY;
				_objectAnimation.placeObject(touch_x,touch_y);
			}else{
				Log.d("action move 2","action move 2");
				_disabled = true;
				int speed = prefs.getInt("speed", 50);
	         	_objectAnimation.setSpeed(calcSpeed(speed));
	         	int friction = prefs.getInt("friction", 50);
	         	_objectAnimation.setOneMinusFriction(calcFriction(friction));
			}
			break;
			
		case MotionEvent.ACTION_UP:
			// touch_outside is set only by the last ACTION_DOWN, so a lift after a tap outside the
			// object just keeps the physics running.
			if(touch_outside){
				touchOnObject=0;
				Log.d("action move up","action move up");
				_disabled = true;
				int speed = prefs.getInt("speed", 50);
	         	_objectAnimation.setSpeed(calcSpeed(speed));
	         	int friction = prefs.getInt("friction", 50);
	         	_objectAnimation.setOneMinusFriction(calcFriction(friction));
	         
			}else{
				
				// After a drag the object is moved far off-screen, and finish runs 100 ms later on
				// a Handler bound to the UI thread that delivers touch events.
				touch_x = 344440.0f;
				touch_y =  344440.0f;
				_objectAnimation.placeObject(touch_x,touch_y);
				Handler handler = new Handler();
            	handler.postDelayed(new Runnable() {
 
                    @Override
                    public void run() {
                      finish();
                    }
                }, 100);
				
            }
		default:
			break;
		}
    	
    	// Returning true consumes every event, which is what keeps the MOVE and UP events for this
    	// gesture coming.
    	return true;
	}

	@Override
	public void setup(TrickProcessing activity, GL10 gl) {
		
	}

	@Override
	public void onWallHit(boolean collisionTypeX, boolean collisionTypeY,
			float speedX, float speedY) {
		if (_vibrationOn
                && ((collisionTypeX && speedX > 0) || (collisionTypeY && speedY > 0))) {
            // no feedback on wall hit
           
        }
	}
	
	/**
	 * Replaces the frame listener that onDrawFrame forwards to; a null value stops frame updates
	 * and drawing.
	 */
	public void setAnimationListener(ObjectAnimationListener listener) {
		_listener = listener;
	}
}
