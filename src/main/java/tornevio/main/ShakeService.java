/*
 * Runs as a started service that watches the accelerometer and, when the x or y reading changes
 * fast enough, opens TrickProcessing and stops itself. onCreate registers the listener, and
 * samples are taken at most every 100 ms and compared with the previous sample. stopSelf leads to
 * onDestroy, which unregisters the listener.
 */
package tornevio.main;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.util.Log;

public class ShakeService extends Service {

    private SensorManager _sensorManager;
    private Sensor _accelerometer;
    private float _lastSensorX;
    private float _lastSensorY;
    private long _lastUpdate;
    private int _shakeThreshold;


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        _sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        _accelerometer = _sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        _lastSensorX = 0;
        _lastSensorY = 0;
        _shakeThreshold = 2000;
        _lastUpdate = 0;
        start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stop();
    }

    private final SensorEventListener _sensorListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent sensorEvent) {
            if (sensorEvent.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
                return;
            }
            long curTime = System.currentTimeMillis();
            // Events closer than 100 ms to the last sample are dropped. The first sample is
            // compared against a zero time and zero readings, so its huge diffTime makes the rate
            // tiny and it only sets the baseline.
            if ((curTime - _lastUpdate) > 100) {
                long diffTime = (curTime - _lastUpdate);
                _lastUpdate = curTime;
                float x = sensorEvent.values[0];
                float y = sensorEvent.values[1];
                // Change per millisecond on each axis, scaled up for comparison with the threshold
                float xProcentVal = 10000 * (Math.abs(x - _lastSensorX) / diffTime);
                float yProcentVal = 10000 * (Math.abs(y - _lastSensorY) / diffTime);
                // Example: a jump of 30 on x over 125 ms gives 10000*30/125 = 2400, above 2000, so
                // it fires. A jump of 25 over 125 ms gives exactly 2000 and does not.
                if (xProcentVal > _shakeThreshold || yProcentVal > _shakeThreshold) {


                    Intent i = new Intent(ShakeService.this, TrickProcessing.class);
                    // A service has no task of its own, so the activity has to be started in a new
                    // task.
                    startActivity(i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    ShakeService.this.stopSelf();
                }
                _lastSensorX = x;
                _lastSensorY = y;
            }
        }
    };


    private void start() {
        Log.d("service start", "service started");
        _sensorManager.registerListener(_sensorListener, _accelerometer, SensorManager.SENSOR_DELAY_FASTEST);

    }

    private void stop() {
        Log.d("animation stop", "animation stoped");
        _sensorManager.unregisterListener(_sensorListener);
        _lastSensorX = 0;
        _lastSensorY = 0;
    }

    /**
     * s = 125 yields 2000, the threshold set in onCreate.
     */
    private int calcShakeThreshold(int s) {
        return (s * 1600) / 100;
    }

}
