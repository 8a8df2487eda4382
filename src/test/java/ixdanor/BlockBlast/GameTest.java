package ixdanor.BlockBlast;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Launches MainActivity as Android would and reads the events that its view logs. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity act;

    /** The stand-in device keeps its signed-in account in the process: each test starts with none. */
    @Before
    public void signOutOfTheDevice() {
        GoogleSignIn.getClient(RuntimeEnvironment.getApplication(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
    }

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        act = controller.get();
        idleThroughAdLoads(1);
        return act;
    }

    /** Runs the main looper while AdMob loads, one after another, each wait out their delay. */
    protected void idleThroughAdLoads(int loads) {
        long delayMs = ((GenericAd) act.ads.get(0)).errorDelayRequest;
        idleFor(Duration.ofMillis(loads * delayMs));
    }

    @After
    public void finishActivity() {
        if (controller != null && !act.isDestroyed()) controller.pause().stop().destroy();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the device's clock moves on by the duration. */
    protected static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The view's events whose log line starts with the prefix, with the prefix cut off. */
    protected static List<String> events(String prefix) {
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameView.TAG))
            if (item.msg.startsWith(prefix)) events.add(item.msg.substring(prefix.length()));
        return events;
    }

    protected static void forgetEvents() {
        ShadowLog.clear();
    }

    /** The ad events that the view received for one ad, in order. */
    protected static List<Integer> adEvents(int adId) {
        List<Integer> ids = new ArrayList<Integer>();
        for (String event : events("OnAdEvent " + adId + " "))
            ids.add(Integer.parseInt(event));
        return ids;
    }

    /** The Play Games events that the view received, as "eventId value". */
    protected static List<String> playEvents() {
        return events("OnGooglePlayServicesEvent ");
    }
}
