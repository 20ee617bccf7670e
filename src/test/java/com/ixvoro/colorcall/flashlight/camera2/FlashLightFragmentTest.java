/*
 * Drives the flashlight page of the main screen under Robolectric, with a shadow camera that has a
 * flash and shadow accelerometer and magnetic sensors. setUp builds the main activity, turns its
 * pager to the first tab, lets 600 ms of looper time pass and keeps the flashlight fragment's root
 * view for the tests. Torch state is read back from the shadow camera manager for camera "0", and
 * timed behaviour is checked by advancing the main looper's clock, so strobe and SOS intervals
 * come out exact. Screen modes are built by hand from the intents the main activity records.
 */
package com.ixvoro.colorcall.flashlight.camera2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvoro.colorcall.flashlight.R;
import com.ixvoro.colorcall.flashlight.ScreenLightActivity;
import com.ixvoro.colorcall.flashlight.ScreenUrgentActivity;
import com.ixvoro.colorcall.flashlight.torch.ScreenWarnActivity;
import com.video.light.best.callflash.ui.Main2Activity;
import com.video.light.best.callflash.MainProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FlashLightFragmentTest {
    private CameraManager cameraManager;
    private ActivityController<Main2Activity> host;
    private View root;
    private ShadowSensorManager sensors;

    @Before
    public void setUp() {
        // Resets static singletons such as the flashlight manager and compass sensor, so this test
        // gets new ones bound to its own application.
        MainProcess.fresh();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        cameraManager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Without FLASH_INFO_AVAILABLE set to true the camera reports no flash unit.
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // Camera id "0" is the one torch() reads back.
        shadowOf(cameraManager).addCamera("0", characteristics);
        // The compass's two sensors.
        sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        // The main screen, turned to its first tab.
        host = Robolectric.buildActivity(Main2Activity.class).setup();
        ((ViewPager) host.get().findViewById(video.best.libstickercamera.R.id.view_pager)).setCurrentItem(0);
        // 600 ms of looper time lets the pager attach its fragments before their views are looked
        // up.
        idle(Duration.ofMillis(600));
        // root stays null if no FlashLightFragment is attached, and every test would then fail on
        // its first findViewById.
        for (Fragment fragment : host.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FlashLightFragment) root = fragment.getView();
        }
        // Each getNextStartedActivity call pops one recorded intent, so the empty loop drains them
        // all and start() later sees only intents caused by the test.
        while (shadowOf(host.get()).getNextStartedActivity() != null) {
            // drops what the main screen opens on its own
        }
    }

    @After
    public void tearDown() {
        // One test destroys the host itself; this check keeps teardown from destroying it a second
        // time.
        if (!host.get().isDestroyed()) host.destroy();
    }

    private void idle(Duration duration) {
        // Moves the paused main looper's clock forward and runs every task that falls due, so
        // delays are simulated rather than waited for.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private boolean torch() {
        // The torch mode last set for camera "0" on the shadow camera manager.
        return shadowOf(cameraManager).getTorchMode("0");
    }

    @Test
    public void switchTurnsTorchOnAndOff() {
        // The same button turns the torch on and off; 100 ms of looper time follows each click
        // before the state is read.
        root.findViewById(R.id.id_hs_xbnyhm_qnlmy).performClick();
        idle(Duration.ofMillis(100));
        assertTrue(torch());
        root.findViewById(R.id.id_hs_xbnyhm_qnlmy).performClick();
        idle(Duration.ofMillis(100));
        assertFalse(torch());
    }

    @Test
    public void strobeSpeedTogglesTorchAtItsInterval() {
        // Slider slot 6 is speed 3: 1000 / 3 = 333 ms on, 333 ms off.
        ((com.ixvoro.colorcall.flashlight.torch.SeekLayout) root.findViewById(R.id.id_hs_xtx_xjjp)).setChildPosition(6);
        root.requestLayout(); // a later layout pass keeps the chosen speed
        // After 10 ms the first on step has run; 10 + 333 = 343 ms is past the off toggle at 333,
        // and 676 is past the next on toggle at 666.
        idle(Duration.ofMillis(10));
        assertTrue(torch());
        idle(Duration.ofMillis(333));
        assertFalse(torch());
        idle(Duration.ofMillis(333));
        assertTrue(torch());
        // Opening a screen mode leaves the torch dark, even mid-strobe.
        root.findViewById(R.id.id_hs_xhwjjs_qnlmy).performClick();
        // A full second after the click the torch is still off, well past several 333 ms strobe
        // steps.
        idle(Duration.ofMillis(1000));
        assertFalse(torch());
    }

    @Test
    public void sosBlinksShortThenLong() {
        // Starts SOS: the first short flash is on within 10 ms and off again by 210 ms.
        root.findViewById(R.id.id_hs_xtx).performClick();
        idle(Duration.ofMillis(10));
        assertTrue(torch());
        idle(Duration.ofMillis(200));
        assertFalse(torch());
        // After the three short flashes of S, the O flashes stay on for 600 ms.
        idle(Duration.ofMillis(1190 + 400));
        // The clock now stands at 10 + 200 + 1590 = 1800 ms, which the test expects to fall inside
        // one of the 600 ms O flashes.
        assertTrue(torch());
        // The on/off switch also ends SOS, and two seconds later the torch is still dark.
        root.findViewById(R.id.id_hs_xbnyhm_qnlmy).performClick();
        idle(Duration.ofMillis(2000));
        assertFalse(torch());
    }

    @Test
    public void eachScreenButtonOpensItsModeWithItsEffect() {
        // Each mode is opened by a click and then built by hand from the intent the main activity
        // recorded.
        root.findViewById(R.id.id_hs_xhwjjs_qnlmy).performClick();
        Activity light = start(ScreenLightActivity.class);
        // A screenBrightness of 1.0 is full brightness for the window.
        assertEquals(1.0f, light.getWindow().getAttributes().screenBrightness, 0f);

        idle(Duration.ofMillis(1000));
        root.findViewById(R.id.id_hs_xhwjjs_zwljsy).performClick();
        Activity urgent = start(ScreenUrgentActivity.class);
        View top = urgent.findViewById(R.id.id_hs_kqfxmqnlmy_utqnhj_mfqk_ytu);
        // Robolectric cuts infinite animations short, so the animation is set to points in its cycle.
        ValueAnimator police = ReflectionHelpers.getField(urgent, "animator");
        police.setCurrentPlayTime(0);
        assertEquals(View.VISIBLE, top.getVisibility());
        // At 600 ms into the cycle the top view is hidden and the other one shown, the reverse of
        // the state at 0.
        police.setCurrentPlayTime(600);
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.VISIBLE, urgent.findViewById(R.id.id_hs_kqfxmqnlmy_utqnhj_mfqk_gtyytr).getVisibility());

        idle(Duration.ofMillis(1000));
        root.findViewById(R.id.id_hs_xhwjjs_bfws).performClick();
        Activity warn = start(ScreenWarnActivity.class);
        View topImage = warn.findViewById(R.id.id_hs_kqfxmqnlmy_bfwsnsl_qnlmy_ytu);
        ValueAnimator alternate = ReflectionHelpers.getField(warn, "animator");
        // At 1000 ms the top image is its parent's second child and at 0 it is not, so the
        // animation swaps the children's order.
        alternate.setCurrentPlayTime(1000);
        assertEquals(topImage, ((ViewGroup) topImage.getParent()).getChildAt(1));
        alternate.setCurrentPlayTime(0);
        assertTrue(topImage != ((ViewGroup) topImage.getParent()).getChildAt(1));
    }

    @Test
    public void tapOnTopSlotStrobesAtTheFastestSpeed() {
        View seek = root.findViewById(R.id.id_hs_xtx_xjjp);
        // A down and an up at (1, 1), near the slider's top-left corner, make a tap on its top
        // slot.
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // After the 300 ms slide, speed 9 toggles the torch every 111 ms.
        idle(Duration.ofMillis(400));
        // The strobe's phase at 400 ms isn't fixed, so the check only needs the state to change
        // 111 ms later.
        boolean on = torch();
        idle(Duration.ofMillis(111));
        assertTrue(on != torch());
    }

    @Test
    public void destroyedPageNoLongerTakesTurnOff() {
        host.destroy();
        // sendBroadcast returns false when no receiver matches, so after the destroy no TURNOFF
        // receiver may be left.
        assertFalse(LocalBroadcastManager.getInstance(host.get()).sendBroadcast(new Intent("TURNOFF")));
    }

    @Test
    public void compassTextFollowsSensorEventsAtMostEveryHalfSecond() throws InterruptedException {
        TextView compass = root.findViewById(R.id.id_hs_ya_htrufxx);
        // The expected text is a direction string resource followed by the bearing in degrees.
        String east = root.getContext().getString(R.string.cn_hs_jfxy) + "90°";
        String west = root.getContext().getString(R.string.cn_hs_bjxy) + "270°";
        // Lying flat: with magnetic north along -x the top faces east, along +x west.
        sense(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
        // 600 ms of real sleep puts the first magnetic reading past the 500 ms throttle.
        Thread.sleep(600);
        sense(Sensor.TYPE_MAGNETIC_FIELD, -30, 0, -40);
        assertEquals(east, compass.getText().toString());
        // A reading within 500 ms (wall clock) of the last shown one is dropped, a later one shown.
        sense(Sensor.TYPE_MAGNETIC_FIELD, 30, 0, -40);
        assertEquals(east, compass.getText().toString());
        Thread.sleep(600);
        // The same reading after another 600 ms sleep is past the throttle, so the west bearing
        // shows.
        sense(Sensor.TYPE_MAGNETIC_FIELD, 30, 0, -40);
        assertEquals(west, compass.getText().toString());
    }

    private void sense(int type, float... values) {
        SensorManager manager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // Builds one event for the manager's default sensor of that type and delivers it to every
        // listener on the shadow manager.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(manager.getDefaultSensor(type)).setValues(values).build());
    }

    private Activity start(Class<? extends Activity> type) {
        // Pops the next recorded intent, checks that it names the expected class, and builds and
        // resumes that activity with the same intent.
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
