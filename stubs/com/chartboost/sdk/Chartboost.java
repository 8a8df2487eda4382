package com.chartboost.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost SDK; the ad service is not rebuilt. Caching a location succeeds only
 * after a start with a non-empty app id and signature, else it fails. While the activity is
 * resumed, showing a cached location puts a plain full-screen view of the ad on the activity and
 * empties the location. A tap on that view clicks the ad; otherwise the ad runs for AD_LENGTH_MS
 * (a rewarded video then completes with its reward). Either way it is dismissed and closed.
 * Callbacks are posted to the main looper, as the SDK's are.
 */
public final class Chartboost {
    public static final long AD_LENGTH_MS = 3000;
    private static final int REWARD = 1;

    private static boolean started;
    private static boolean resumed;
    private static Activity activity;
    private static ChartboostDelegate delegate = new ChartboostDelegate() {
    };
    private static final Set<String> interstitials = new HashSet<String>();
    private static final Set<String> rewardedVideos = new HashSet<String>();

    private Chartboost() {
    }

    public static void startWithAppId(Activity act, String appId, String appSignature) {
        activity = act;
        started = appId != null && !appId.isEmpty() && appSignature != null && !appSignature.isEmpty();
        interstitials.clear();
        rewardedVideos.clear();
        if (started)
            post(new Runnable() {
                public void run() {
                    delegate.didInitialize();
                }
            });
    }

    public static void setDelegate(ChartboostDelegate newDelegate) {
        delegate = newDelegate;
    }

    /** For CBInPlay, which caches through the same session. */
    public static boolean isStarted() {
        return started;
    }

    /** For CBInPlay, whose callbacks go to the same delegate. */
    public static ChartboostDelegate getDelegate() {
        return delegate;
    }

    /** Posts a callback to the main looper; CBInPlay posts its callbacks through it too. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static void onCreate(Activity act) {
        activity = act;
    }

    public static void onStart(Activity act) {
    }

    public static void onResume(Activity act) {
        activity = act;
        resumed = true;
    }

    public static void onPause(Activity act) {
        resumed = false;
    }

    public static void onStop(Activity act) {
    }

    public static void onDestroy(Activity act) {
        resumed = false;
        if (activity == act) activity = null;
    }

    public static void cacheInterstitial(String location) {
        cache(location, false);
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static void showInterstitial(String location) {
        show(location, false);
    }

    public static void cacheRewardedVideo(String location) {
        cache(location, true);
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void showRewardedVideo(String location) {
        show(location, true);
    }

    private static void cache(final String location, final boolean rewarded) {
        post(new Runnable() {
            public void run() {
                if (!started) {
                    if (rewarded)
                        delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
                    else
                        delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
                    return;
                }
                (rewarded ? rewardedVideos : interstitials).add(location);
                if (rewarded) delegate.didCacheRewardedVideo(location);
                else delegate.didCacheInterstitial(location);
            }
        });
    }

    private static void show(final String location, final boolean rewarded) {
        final Activity act = activity;
        if (!resumed || act == null || !(rewarded ? rewardedVideos : interstitials).remove(location))
            return;
        post(new Runnable() {
            public void run() {
                final TextView ad = new TextView(act);
                ad.setText(rewarded ? "Chartboost rewarded video" : "Chartboost interstitial");
                ad.setGravity(Gravity.CENTER);
                ad.setTextColor(Color.WHITE);
                ad.setBackgroundColor(rewarded ? Color.rgb(0, 110, 60) : Color.rgb(150, 70, 0));
                act.addContentView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (rewarded) delegate.didDisplayRewardedVideo(location);
                else delegate.didDisplayInterstitial(location);

                ad.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (ad.getParent() == null) return;
                        if (rewarded) delegate.didClickRewardedVideo(location);
                        else delegate.didClickInterstitial(location);
                        close(ad, location, rewarded);
                    }
                });
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        if (ad.getParent() == null) return;
                        if (rewarded) delegate.didCompleteRewardedVideo(location, REWARD);
                        close(ad, location, rewarded);
                    }
                }, AD_LENGTH_MS);
            }
        });
    }

    private static void close(View ad, String location, boolean rewarded) {
        ((ViewGroup) ad.getParent()).removeView(ad);
        if (rewarded) {
            delegate.didDismissRewardedVideo(location);
            delegate.didCloseRewardedVideo(location);
        } else {
            delegate.didDismissInterstitial(location);
            delegate.didCloseInterstitial(location);
        }
    }
}
