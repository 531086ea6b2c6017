/*
 * Follows the trick from LaunchTrick through ShakeService to TrickProcessing, then tests
 * ObjectAnimation and ObjectRenderer on their own. Accelerometer readings are pushed through
 * Robolectric's sensor manager shadow to every registered listener, and a dynamic proxy stands in
 * for GL10, recording each call's name in order and its latest arguments, so drawing is checked
 * without a GPU. TrickProcessing's private animation is reached by reflection to read position,
 * size and scale. Several tests launch MainActivity first so that "PREFS" holds the values the
 * trick reads.
 */
package tornevio.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import tornevio.tools.DBHandler;
import tornevio.trick.ObjectAnimation;
import tornevio.trick.ObjectAnimationTrickListener;
import tornevio.trick.ObjectRenderer;

@RunWith(RobolectricTestRunner.class)
public class TrickTest {

    /**
     * Tolerance for float positions and scales.
     */
    static final float DELTA = 0.001f;
    /**
     * calls keeps every GL call in order, repeats included; args keeps only the most recent
     * arguments per method name, so a later call overwrites an earlier one.
     */
    final List<String> calls = new ArrayList<>();
    final Map<String, Object[]> args = new HashMap<>();
    /** Records the renderer's GL calls, as no GPU runs here. */
    final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class},
            (proxy, method, arguments) -> {
                calls.add(method.getName());
                args.put(method.getName(), arguments);
                return null;
            });

    static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Creates an accelerometer and adds it to the sensor manager so the trick finds one; without
     * it TrickProcessing closes at once.
     */
    static Sensor accelerometer() {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors()).addSensor(sensor);
        return sensor;
    }

    /**
     * Each reading carries the given x and y, 9.8 on z and the same timestamp of 1.
     */
    static void tilt(Sensor sensor, float x, float y) {
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{x, y, 9.8f}).setTimestamp(1).build());
    }

    /**
     * Read on TrickProcessing.class itself, since that class declares the field.
     */
    static ObjectAnimation animation(TrickProcessing trick) throws Exception {
        Field field = TrickProcessing.class.getDeclaredField("_objectAnimation");
        field.setAccessible(true);
        return (ObjectAnimation) field.get(trick);
    }

    /**
     * Down time, event time and meta state are all 0; only action and position matter here.
     */
    static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void launchTrickStartsTheShakeServiceAndCloses() {
        Activity launch = Robolectric.buildActivity(LaunchTrick.class).setup().get();
        // The launcher screen closes straight away and hands over to ShakeService.
        assertTrue(launch.isFinishing());
        assertEquals(ShakeService.class.getName(), shadowOf(launch).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void shakeStartsTheTrickInANewTaskAndStopsTheService() throws Exception {
        Sensor sensor = accelerometer();
        ServiceController<ShakeService> service = Robolectric.buildService(ShakeService.class).create();
        // Two small readings 150 ms apart neither start the trick nor stop the service.
        tilt(sensor, 0.5f, 0.2f);
        Thread.sleep(150);
        tilt(sensor, 1f, 0.4f);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        Thread.sleep(150);
        // After another 150 ms, a jump to 1000 on x starts the trick and the service stops itself.
        tilt(sensor, 1000f, 0.4f);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TrickProcessing.class.getName(), started.getComponent().getClassName());
        // The start comes from a service, which needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void trickShowsTheSelectedBuiltInObjectAtTheLastTouchPoint() throws Exception {
        MainActivityTest.launch();
        accelerometer();
        // MainActivity's launch leaves a built-in object selected, which opens at 160 by 160 with
        // scale 1.6.
        TrickProcessing trick = Robolectric.buildActivity(TrickProcessing.class).setup().get();
        ObjectAnimation animation = animation(trick);
        assertFalse(trick.isFinishing());
        assertEquals(160, animation.get_width());
        assertEquals(160, animation.get_height());
        assertEquals(1.6f, animation.getObjectSizeScale(), DELTA);
        assertEquals(2.02f, animation.get_width_param(), DELTA);
        assertEquals(500f, animation.getScreenPosX(), DELTA);
        assertEquals(900f, animation.getScreenPosY(), DELTA);
    }

    @Test
    public void trickShowsACustomObjectByItsCropFile() throws Exception {
        MainActivity main = MainActivityTest.launch();
        long ring = ObjectSelectionTest.addCustom(main, "Ring");
        DBHandler db = new DBHandler(main).open();
        // Stores the red 400 by 300 file as the ring's crop, so the trick takes its size from that
        // file.
        db.updateCropObjectImageDetails(ring, ObjectSelectionTest.picture("crop.png", Color.RED), 3);
        db.close();
        main.getSharedPreferences("PREFS", 0).edit().putLong("selected_object_id", ring).putInt("selected_object_type", 2).commit();
        accelerometer();
        ObjectAnimation animation = animation(Robolectric.buildActivity(TrickProcessing.class).setup().get());
        assertEquals(400, animation.get_width());
        assertEquals(300, animation.get_height());
        assertEquals(2f, animation.getObjectSizeScale(), DELTA);
        assertEquals(3.45f, animation.get_width_param(), DELTA);
    }

    @Test
    public void trickClosesWithoutAnAccelerometer() {
        // Only create runs and no accelerometer was added, so the screen finishes during creation.
        assertTrue(Robolectric.buildActivity(TrickProcessing.class).create().get().isFinishing());
    }

    @Test
    public void touchBesideKeepsSlidingWhileTheObjectIsDraggedThenThrownOut() throws Exception {
        MainActivityTest.launch();
        Sensor sensor = accelerometer();
        TrickProcessing trick = Robolectric.buildActivity(TrickProcessing.class).setup().get();
        ObjectAnimation animation = animation(trick);
        // Places the object at (160, 235), so (165, 240) later lands on it and (10, 10) beside it.
        animation.placeObject(160, 235);
        tilt(sensor, -2f, 0f);

        // Beside the object: PREFS' speed 60 gives 2.04 and friction 50 keeps half of it.
        trick.onTouch(null, touch(MotionEvent.ACTION_DOWN, 10, 10));
        trick.onTouch(null, touch(MotionEvent.ACTION_UP, 10, 10));
        trick.mainLoopIteration(trick, gl);
        assertEquals(162.04f, animation.getScreenPosX(), DELTA);
        assertTrue(calls.contains("glDrawArrays"));

        // A press on the object and a move of (20, 20) drag it by the same amount: 162.04 + 20 =
        // 182.04 and 235 + 20 = 255.
        trick.onTouch(null, touch(MotionEvent.ACTION_DOWN, 165, 240));
        trick.onTouch(null, touch(MotionEvent.ACTION_MOVE, 185, 260));
        trick.mainLoopIteration(trick, gl);
        assertEquals(182.04f, animation.getScreenPosX(), DELTA);
        assertEquals(255f, animation.getScreenPosY(), DELTA);

        // Releasing after the drag throws the object far off screen, and the screen finishes once
        // 100 ms of looper time have passed.
        trick.onTouch(null, touch(MotionEvent.ACTION_UP, 185, 260));
        trick.mainLoopIteration(trick, gl);
        assertEquals(344440f, animation.getScreenPosX(), DELTA);
        assertFalse(trick.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(trick.isFinishing());
    }

    @Test
    public void animationSlidesWithTiltStopsAtEdgesAndMovesOnlyWhileRunning() {
        Sensor sensor = accelerometer();
        ObjectAnimation animation = new ObjectAnimation(sensors(), sensor);
        List<Float> hits = new ArrayList<>();
        animation.setObjectAnimationListener(new ObjectAnimationTrickListener() {
            public void onWallHit(boolean collisionTypeX, boolean collisionTypeY, float speedX, float speedY) {
                if (collisionTypeX && !collisionTypeY)
                    hits.add(speedX);
            }
        });
        // A 300 by 500 screen and a 20 by 20 object at scale 2, so the object spans 40 pixels each
        // way.
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        metrics.widthPixels = 300;
        metrics.heightPixels = 500;
        animation.initialize(null, metrics);
        animation.set_width(20);
        animation.set_height(20);
        animation.setObjectSizeScale(2f);
        animation.setSpeed(1f);
        animation.setOneMinusFriction(0.5f);
        animation.placeObject(150, 250);
        animation.start();
        tilt(sensor, 4f, 2f);

        // Until _simulationRunning is set, update leaves the object where it was.
        animation.update();
        assertEquals(150f, animation.getScreenPosX(), DELTA);
        animation._simulationRunning = true;
        animation.update();
        // A tilt of (4, 2) at speed 1 and friction 0.5 moves it by -2 on x and +1 on y: against
        // the sensor on x, with it on y.
        assertEquals(148f, animation.getScreenPosX(), DELTA);
        assertEquals(251f, animation.getScreenPosY(), DELTA);
        for (int i = 0; i < 200; i++)
            animation.update();
        // It stops half its scaled size from the walls: 40 / 2 = 20 from the left, and 500 - 20 =
        // 480 at the bottom.
        assertEquals(20f, animation.getScreenPosX(), DELTA);
        assertEquals(480f, animation.getScreenPosY(), DELTA);
        // The listener keeps only hits on x alone; the first one reports a positive speed.
        assertTrue(hits.get(0) > 0);

        animation.resetSpeed();
        animation.stop();
        animation.placeObject(150, 250);
        animation.update();
        assertEquals(150f, animation.getScreenPosX(), DELTA);
        // After stop, a fresh placement stays put on update and no sensor listener is left
        // registered.
        assertTrue(shadowOf(sensors()).getListeners().isEmpty());
    }

    @Test
    public void rendererDrawsThePictureAtTheAnimationsPlaceAndSize() {
        // No sensor is given; the animation is only used for size, scale and position.
        ObjectAnimation animation = new ObjectAnimation(sensors(), null);
        animation.set_width(160);
        animation.set_height(230);
        animation.setObjectSizeScale(0.5f);
        animation.placeObject(100, 200);
        ObjectRenderer renderer = new ObjectRenderer(RuntimeEnvironment.getApplication(), animation, true);
        renderer.setType(1);
        renderer.setObjectResourceId(R.drawable.object008);
        // Type 1 loads a drawable resource, so creating the surface makes and binds a texture.
        renderer.surfaceCreated(gl, null);
        assertTrue(calls.contains("glGenTextures"));
        assertTrue(calls.contains("glBindTexture"));

        renderer.surfaceChanged(gl, 320, 470);
        assertArrayEquals(new Object[]{0, 0, 320, 470}, args.get("glViewport"));
        // The orthographic projection maps y from 470 at the bottom to 0 at the top, matching
        // screen pixels.
        assertArrayEquals(new Object[]{0f, 320f, 470f, 0f, -1f, 1f}, args.get("glOrthof"));

        renderer.drawFrame(gl);
        assertArrayEquals(new Object[]{0f, 0f, 0f, 0f}, args.get("glClearColor"));
        FloatBuffer vertices = (FloatBuffer) args.get("glVertexPointer")[3];
        float[] quad = new float[8];
        vertices.get(quad);
        // Half of 160 and 230 at scale 0.5 is 40 and 57.5, so around (100, 200) the quad spans x
        // 60 to 140 and y 142.5 to 257.5.
        assertArrayEquals(new float[]{60, 142.5f, 140, 142.5f, 60, 257.5f, 140, 257.5f}, quad, DELTA);
        assertEquals("glDrawArrays", calls.get(calls.size() - 1));

        calls.clear();
        renderer.setType(2);
        renderer.setPath("/nowhere/crop.png");
        renderer.surfaceCreated(gl, null);
        // Type 2 with a missing file creates no texture.
        assertFalse(calls.contains("glGenTextures"));
    }
}
