/*
 * Simulates a sliding object driven by the accelerometer. start registers a listener that stores
 * the latest x and y acceleration; update, called by its user once per step, turns them into speed
 * and position, clamps the object inside the screen taken in initialize and tells the listener of
 * any edge it meets. The object's size is the stored width and height times the size scale, and
 * ObjectRenderer draws with that same size, so what is drawn stops where the physics stops it.
 */
package tornevio.trick;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.DisplayMetrics;
import android.view.Window;

/**
 * Moves the object over the screen with the phone's tilt. Positions are the object's centre in
 * screen pixels; each update() adds the tilt times the speed to the velocity, keeps the
 * one-minus-friction part of it and stops the object at the screen's edges.
 */
public class ObjectAnimation {

    /**
     * update does nothing while this is false; its owner sets it directly.
     */
    public boolean _simulationRunning = false;

    private final SensorManager _sensorManager;
    private final Sensor _accelerometer;
    private ObjectAnimationTrickListener _listener;
    /**
     * Latest accelerometer readings, written by the sensor callback and read by update.
     */
    private float _accelX, _accelY;
    private float _posX, _posY, _speedX, _speedY;
    private float _screenWidth, _screenHeight;
    /**
     * _oneMinusFriction is the share of speed kept per update: 0.9 keeps 90 percent of it each
     * step.
     */
    private float _speed, _oneMinusFriction, _objectSizeScale = 1f;
    private int _width, _height;
    private float _width_param = 1f, _height_param = 1f;

    private final SensorEventListener _sensorListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            _accelX = event.values[0];
            _accelY = event.values[1];
        }
    };

    public ObjectAnimation(SensorManager sensorManager, Sensor accelerometer) {
        _sensorManager = sensorManager;
        _accelerometer = accelerometer;
    }

    public void setObjectAnimationListener(ObjectAnimationTrickListener listener) {
        _listener = listener;
    }

    /**
     * Only the screen's pixel size is taken, as the bounds of the edge checks.
     */
    public void initialize(Window window, DisplayMetrics metrics) {
        _screenWidth = metrics.widthPixels;
        _screenHeight = metrics.heightPixels;
    }

    /** Stops the object where it is, as a finger takes it. */
    public void resetSpeed() {
        _speedX = 0f;
        _speedY = 0f;
    }

    public void start() {
        // Game rate delivers sensor values often enough for update to use fresh readings.
        _sensorManager.registerListener(_sensorListener, _accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        _sensorManager.unregisterListener(_sensorListener);
        // Clearing the readings keeps update from pushing the object with the last tilt after the
        // sensor stops.
        _accelX = 0f;
        _accelY = 0f;
    }

    public void update() {
        if (!_simulationRunning)
            return;
        // The sensor's x grows towards the phone's right edge and its y towards the top, while the
        // screen's y grows downwards; the object slides towards the lower side.
        _speedX = (_speedX - _accelX * _speed) * _oneMinusFriction;
        // With no speed, accelX = 2, _speed = 0.5 and _oneMinusFriction = 0.9: speedX = (0 - 2 *
        // 0.5) * 0.9 = -0.9 pixels per update.
        _speedY = (_speedY + _accelY * _speed) * _oneMinusFriction;
        _posX += _speedX;
        _posY += _speedY;

        // Edges are checked on the object's scaled half size, so its border, not its centre, stops
        // at the screen's edge.
        float halfWidth = _width * _objectSizeScale / 2, halfHeight = _height * _objectSizeScale / 2;
        // Speeds are read before the zeroing below, so the listener gets the speed at impact.
        float speedX = Math.abs(_speedX), speedY = Math.abs(_speedY);
        boolean hitX = _posX < halfWidth || _posX > _screenWidth - halfWidth;
        boolean hitY = _posY < halfHeight || _posY > _screenHeight - halfHeight;
        if (hitX) {
            // With halfWidth = 50 on a 1080-pixel screen, x = 30 becomes 50 and x = 1060 becomes
            // 1030, and the speed on that axis drops to zero.
            _posX = Math.max(halfWidth, Math.min(_posX, _screenWidth - halfWidth));
            _speedX = 0f;
        }
        if (hitY) {
            _posY = Math.max(halfHeight, Math.min(_posY, _screenHeight - halfHeight));
            _speedY = 0f;
        }
        // One call covers both axes when a corner is met.
        if ((hitX || hitY) && _listener != null)
            _listener.onWallHit(hitX, hitY, speedX, speedY);
    }

    public void placeObject(float x, float y) {
        _posX = x;
        _posY = y;
    }

    public float getScreenPosX() {
        return _posX;
    }

    public float getScreenPosY() {
        return _posY;
    }

    public void setSpeed(float speed) {
        _speed = speed;
    }

    public void setOneMinusFriction(float oneMinusFriction) {
        _oneMinusFriction = oneMinusFriction;
    }

    public float getObjectSizeScale() {
        return _objectSizeScale;
    }

    public void setObjectSizeScale(float objectSizeScale) {
        _objectSizeScale = objectSizeScale;
    }

    public int get_width() {
        return _width;
    }

    public void set_width(int width) {
        _width = width;
    }

    public int get_height() {
        return _height;
    }

    public void set_height(int height) {
        _height = height;
    }

    public float get_width_param() {
        return _width_param;
    }

    public void set_width_param(float width_param) {
        _width_param = width_param;
    }

    public float get_height_param() {
        return _height_param;
    }

    public void set_height_param(float height_param) {
        _height_param = height_param;
    }
}
