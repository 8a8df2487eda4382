package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for AdMob's rewarded video ad; the ad service is not rebuilt. A load fails when the ad
 * unit id is empty, else loads an ad. Having no screen, a shown video is opened, played to its end
 * with a reward and closed. While paused, a show waits for resume(). Callbacks are posted to the
 * main looper, as the SDK's are.
 */
public final class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded, paused, showPending;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener == null) return;
                loaded = adUnitId != null && !adUnitId.isEmpty();
                if (loaded) listener.onRewardedVideoAdLoaded();
                else listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        showPending = true;
        if (!paused) play();
    }

    private void play() {
        showPending = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener == null) return;
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem() {
                });
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (showPending) play();
    }

    public void destroy() {
        listener = null;
        loaded = false;
        showPending = false;
    }
}
