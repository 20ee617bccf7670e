/*
 * Tests the InCallService path. PhoneCallService.onCallAdded opens OverLayActivity for a ringing
 * call and PhoneCallActivity for dialing or active calls. The call screen's buttons mute, route
 * audio to the speaker, send keypad tones and hang up. call() builds a real telecom Call whose
 * adapter is a proxy that records each request by method name into the test's requests list, so
 * the tests assert on names such as "disconnectCall". CallAudioController.activeCall is static
 * state the service sets and clears, so tearDown resets it after each test.
 */
package com.video.light.best.callflash.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallAdapter;
import android.telecom.Phone;
import android.widget.TextView;

import com.android.internal.telecom.IInCallAdapter;
import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.ui.PhoneCallActivity;
import com.video.light.best.callflash.view.OverLayActivity;
import com.video.light.best.callflash.MainProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InCallTest {
    @Before
    public void freshProcess() {
        MainProcess.fresh();
    }

    /**
     * Every call() in one test shares this list, so it collects the requests of all that test's
     * calls in order.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * JUnit makes a new instance for each test method, so each test gets its own created service.
     */
    private final PhoneCallService service = Robolectric.buildService(PhoneCallService.class).create().get();

    /** A telecom call whose requests to telecom are recorded by method name. */
    public static Call call(int state, final List<String> requests) {
        // A dynamic proxy implements the hidden IInCallAdapter interface; each invoked method adds
        // its name and returns null.
        IInCallAdapter telecom = (IInCallAdapter) Proxy.newProxyInstance(IInCallAdapter.class.getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> {
                    requests.add(method.getName());
                    return null;
                });
        // Call's constructor is hidden, so ReflectionHelpers calls it with a null Phone, the id
        // "call", an InCallAdapter wrapping the proxy, the package "dialer" and target SDK P.
        Call call = ReflectionHelpers.callConstructor(Call.class, ClassParameter.from(Phone.class, null),
                ClassParameter.from(String.class, "call"), ClassParameter.from(InCallAdapter.class, new InCallAdapter(telecom)),
                ClassParameter.from(String.class, "dialer"), ClassParameter.from(int.class, Build.VERSION_CODES.P));
        // The details carry only the handle; the screens are expected to show the number without
        // the "tel:" scheme.
        shadowOf(call).setDetails(CallDetailsBuilder.newBuilder().setHandle(Uri.parse("tel:13800000000")).build());
        shadowOf(call).setState(state);
        return call;
    }

    /** Clicks, then lets the click guard of the bound views open again. */
    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // activeCall is static, so a call left by one test would otherwise be seen by the next.
        CallAudioController.activeCall = null;
    }

    @Test
    public void addedCallOpensRingingOrOutgoingScreen() {
        // A ringing call starts OverLayActivity with the handle's number as EXTRA_PHONE_NUMBER.
        service.onCallAdded(call(Call.STATE_RINGING, requests));
        Intent overlay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OverLayActivity.class.getName(), overlay.getComponent().getClassName());
        assertEquals("13800000000", overlay.getStringExtra(Intent.EXTRA_PHONE_NUMBER));

        Call dialing = call(Call.STATE_DIALING, requests);
        // A dialing call becomes activeCall and opens PhoneCallActivity marked CALL_OUT; removing
        // the call clears activeCall.
        service.onCallAdded(dialing);
        assertEquals(dialing, CallAudioController.activeCall);
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhoneCallActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(PhoneCallService.CallType.CALL_OUT, screen.getSerializableExtra(Intent.EXTRA_MIME_TYPES));
        service.onCallRemoved(dialing);
        assertEquals(null, CallAudioController.activeCall);

        // A call that is already active opens the call screen marked CALL_IN.
        service.onCallAdded(call(Call.STATE_ACTIVE, requests));
        screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhoneCallService.CallType.CALL_IN, screen.getSerializableExtra(Intent.EXTRA_MIME_TYPES));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void callScreenMutesRoutesToSpeakerSendsKeypadTonesAndHangsUp() {
        CallAudioController.activeCall = call(Call.STATE_ACTIVE, requests);
        PhoneCallActivity activity = Robolectric.buildActivity(PhoneCallActivity.class,
                new Intent().putExtra(Intent.EXTRA_MIME_TYPES, PhoneCallService.CallType.CALL_IN)).setup().get();
        assertEquals("13800000000", ((TextView) activity.findViewById(R.id.tv_call_number)).getText().toString());

        // clear_voice must leave the microphone muted in AudioManager.
        click(activity, R.id.clear_voice);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertTrue(audio.isMicrophoneMute());
        // big_voice must switch the service's CallAudioState route to the speaker.
        click(activity, R.id.big_voice);
        assertEquals(CallAudioState.ROUTE_SPEAKER, service.getCallAudioState().getRoute());

        // outgoing_num opens the keypad. The pound key, num11, must be fully visible, with its
        // visible rect as tall as the view, and end no lower than the top of dial_function.
        click(activity, R.id.outgoing_num);
        Rect pound = new Rect();
        Rect buttons = new Rect();
        assertTrue(activity.findViewById(R.id.num11).getGlobalVisibleRect(pound));
        activity.findViewById(R.id.dial_function).getGlobalVisibleRect(buttons);
        assertEquals(activity.findViewById(R.id.num11).getHeight(), pound.height());
        assertTrue(pound.bottom <= buttons.top);
        // A keypad press reaches telecom as playDtmfTone.
        click(activity, R.id.num11);
        assertTrue(requests.contains("playDtmfTone"));

        // Hanging up sends disconnectCall to telecom and finishes the screen.
        click(activity, R.id.tv_phone_hang_up);
        assertTrue(requests.contains("disconnectCall"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumedCallScreenShowsTheNewCallCountingOnceWithOneReceiver() throws Exception {
        // The screen is started with only a number and no telecom call; each sleep lets time pass
        // before idling runs the main looper's due work.
        ActivityController<PhoneCallActivity> screen = Robolectric.buildActivity(PhoneCallActivity.class,
                new Intent().putExtra(Intent.EXTRA_PHONE_NUMBER, "13800000000")).setup();
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).idle();
        // Pause, a new intent with another number and callingTime 5, then resume: the label must
        // read "00:05" as minutes and seconds, and the number must be the new one.
        screen.pause().newIntent(new Intent().putExtra(Intent.EXTRA_PHONE_NUMBER, "13900000000").putExtra("callingTime", 5)).resume();
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:05", ((TextView) screen.get().findViewById(R.id.tv_phone_calling_time)).getText().toString());
        assertEquals("13900000000", ((TextView) screen.get().findViewById(R.id.tv_call_number)).getText().toString());
        Intent active = new Intent("com.callflash.android.ACTIVE_ACTION");
        // Exactly one receiver for ACTIVE_ACTION remains after pause and resume, so resuming does
        // not register a second one.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(active).size());
    }

    @Test
    public void outgoingScreenStartsTimerWhenCallTurnsActive() throws Exception {
        Call dialing = call(Call.STATE_DIALING, requests);
        service.onCallAdded(dialing);
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PhoneCallActivity activity = Robolectric.buildActivity(PhoneCallActivity.class, screen).setup().get();
        TextView time = activity.findViewById(R.id.tv_phone_calling_time);
        // While the call is dialing, the time label shows the "outgoing" string instead of a time.
        assertEquals(activity.getString(R.string.outgoing), time.getText().toString());

        // triggerStateChanged fires the Call's callbacks with STATE_ACTIVE; after idling, a 300 ms
        // sleep and another idle, the label must read "00:01".
        shadowOf(dialing).triggerStateChanged(Call.STATE_ACTIVE);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:01", time.getText().toString());
    }
}
