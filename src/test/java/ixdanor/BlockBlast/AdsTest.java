/*
 * Tests the five ads that MainActivity creates, plus extra ads built with id 9, by driving them
 * and reading back the ad events the view logs for each id. A typical test starts the activity,
 * clears the log with forgetEvents so only later events count, acts on an ad, runs the main
 * looper, and compares the ordered event ids. AdMob loads are timed with idleThroughAdLoads, one
 * retry delay per expected load. Chartboost ads are run on for Chartboost.AD_LENGTH_MS.
 */
package ixdanor.BlockBlast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageButton;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class AdsTest extends GameTest {
    /** Taps the Chartboost ad shown on the activity's screen. */
    private void tapChartboostAd() {
        ArrayList<View> found = new ArrayList<View>();
        // The search covers the whole window. Requiring exactly one match means the tap hits the
        // single ad on screen.
        act.getWindow().getDecorView().findViewsWithText(found, "Chartboost", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.get(0).performClick();
        // idle runs the work that the click posted, before the events are read.
        idle();
    }

    @Test
    public void interstitialSendsTargetingShowsAndReloads() {
        start();
        AndroidGoogleAdMobInterstitial interstitial = (AndroidGoogleAdMobInterstitial) act.ads.get(0);
        // The logged request below shows that "a, b,,a" is sent as [a, b]: the spaces are gone,
        // and the empty entry and the repeated a are dropped.
        interstitial.SetKeywordsList("a, b,,a");
        interstitial.SetGender(2);
        // ShadowLog.clear also empties InterstitialAd's log, so get(0) is the line from this Load.
        forgetEvents();
        interstitial.Load();
        idleThroughAdLoads(1);
        assertEquals("loadAd YOUR_INTERSTITIAL_AD_UNIT_ID keywords=[a, b] gender=2",
                ShadowLog.getLogsForTag(InterstitialAd.TAG).get(0).msg);
        assertEquals(Arrays.asList(0), adEvents(0));

        forgetEvents();
        interstitial.SetVisible(true);
        // The second SetVisible(true) adds the 6 that follows the first 5. The idle after it
        // covers the load that brings the 0.
        interstitial.SetVisible(true);
        idleThroughAdLoads(1);
        interstitial.SetVisible(false);
        assertEquals(Arrays.asList(5, 6, 2, 3, 0, 6), adEvents(0));
    }

    @Test
    public void interstitialRetriesUpToMaxAttemptsThenStops() {
        start();
        AndroidGoogleAdMobInterstitial interstitial = (AndroidGoogleAdMobInterstitial) act.ads.get(0);
        // An empty unit id makes every load fail. Three delays give exactly three events, matching
        // the 3 given to Init, and no fourth event follows.
        interstitial.Create("");
        forgetEvents();
        interstitial.Load();
        idleThroughAdLoads(3);
        assertEquals(Arrays.asList(4, 4, 4), adEvents(0));
    }

    @Test
    public void adNotReloadedAfterClosingWhenNotAsked() {
        start();
        AndroidGoogleAdMobInterstitial interstitial = new AndroidGoogleAdMobInterstitial();
        // Built outside ads with id 9, so its events do not mix with the activity's ads. With
        // false, nothing follows the closing 3, whereas the reloading interstitial logs a 0 after
        // it.
        interstitial.Init(act, 9, false, 3);
        interstitial.Create("unit");
        interstitial.Load();
        idleThroughAdLoads(1);
        interstitial.SetVisible(true);
        idle();
        assertEquals(Arrays.asList(0, 5, 2, 3), adEvents(9));
    }

    @Test
    public void rewardedVideoRewardsAndFollowsTheLifecycle() {
        start();
        IAndroidGenericAd rewarded = act.ads.get(1);
        forgetEvents();
        rewarded.SetVisible(true);
        idleThroughAdLoads(1);
        // The ad has been loaded since start, so showing it runs through to the 0 without a
        // separate Load.
        assertEquals(Arrays.asList(5, 2, 1, 3, 0), adEvents(1));

        forgetEvents();
        // pause() calls onPause, which passes OnPause to each ad. While paused, the show gets no
        // further than 5, and resume lets the rest arrive in the same order.
        controller.pause();
        rewarded.SetVisible(true);
        idle();
        assertEquals(Arrays.asList(5), adEvents(1));
        controller.resume();
        idleThroughAdLoads(1);
        assertEquals(Arrays.asList(5, 2, 1, 3, 0), adEvents(1));

        forgetEvents();
        // After OnDestroy, neither Load nor SetVisible logs anything for this ad.
        rewarded.OnDestroy();
        rewarded.Load();
        rewarded.SetVisible(true);
        idle();
        assertEquals(Collections.emptyList(), adEvents(1));
    }

    @Test
    public void chartboostInterstitialOpensOnClickAndRewardedVideoRewards() {
        start();
        forgetEvents();
        act.ads.get(2).SetVisible(true);
        idle();
        assertEquals(Arrays.asList(5), adEvents(2));
        tapChartboostAd();
        assertEquals(Arrays.asList(5, 2, 3, 0), adEvents(2));

        act.ads.get(3).SetVisible(true);
        idle();
        // The clock moves on by the ad's length, so the rewarded video runs to its end.
        idleFor(Duration.ofMillis(Chartboost.AD_LENGTH_MS));
        assertEquals(Arrays.asList(5, 1, 3, 0), adEvents(3));
    }

    @Test
    public void chartboostLifecycleGoesThroughTheFirstAdOnly() {
        start();
        // Pausing ad 3 leaves ad 2 to play through. Pausing ad 2 further down stops ad 3 at its
        // first event. The pause reaching the Chartboost ads takes effect only through ad 2.
        act.ads.get(3).OnPause();
        act.ads.get(2).SetVisible(true);
        idle();
        idleFor(Duration.ofMillis(Chartboost.AD_LENGTH_MS));
        // forgetEvents was not called since start, so the list starts with the 0 from the first
        // load.
        assertEquals(Arrays.asList(0, 5, 3, 0), adEvents(2));
        forgetEvents();

        act.ads.get(2).OnPause();
        act.ads.get(3).SetVisible(true);
        idleFor(Duration.ofMillis(Chartboost.AD_LENGTH_MS));
        assertEquals(Arrays.asList(5), adEvents(3));
    }

    @Test
    public void chartboostFailsToLoadWithoutAnAppId() {
        start();
        // Initialize is static. An ad created after this call with an empty app id gets three 4
        // events from one Load and a 6 when shown.
        ChartboostAd.Initialize(act, "", "YOUR_CHARTBOOST_APP_SIGNATURE");
        ChartboostAd interstitial = new ChartboostAd();
        interstitial.Init(act, 9, true, 3);
        // The null layout is acceptable here because 'I' never uses the in-play layout in these
        // tests.
        interstitial.Create('I', null);
        interstitial.Load();
        idle();
        interstitial.SetVisible(true);
        assertEquals(Arrays.asList(4, 4, 4, 6), adEvents(9));
    }

    @Test
    public void inPlayIconShowsInTheLayoutAndATapOpensTheAd() {
        start();
        forgetEvents();
        act.ads.get(4).SetVisible(true);
        // The layout turns visible synchronously, without an idle, and its first child is the
        // icon.
        assertEquals(View.VISIBLE, act.inPlayLayout.getVisibility());
        ImageButton icon = (ImageButton) act.inPlayLayout.getChildAt(0);
        assertNotNull(icon.getDrawable());

        icon.performClick();
        // The tap hides the layout again and logs 5, 2 and 6 for ad 4.
        assertEquals(View.GONE, act.inPlayLayout.getVisibility());
        assertEquals(Arrays.asList(5, 2, 6), adEvents(4));
    }
}
