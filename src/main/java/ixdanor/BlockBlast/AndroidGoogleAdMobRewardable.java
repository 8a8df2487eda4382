/*
 * Drives the AdMob rewarded-video singleton through the GenericAd lifecycle, with the class itself
 * registered as the SDK listener. Load, open, close, failure and reward callbacks are forwarded to
 * the inherited hooks. The ad unit id is stored at Create because each rewarded loadAd call takes
 * it again. Pause, resume and destroy are passed to the SDK instance, and every SDK call is
 * wrapped so that exceptions are dropped.
 */
package ixdanor.BlockBlast;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AndroidGoogleAdMobRewardable extends GenericAd implements RewardedVideoAdListener {
    private RewardedVideoAd adRewarded = null;
    private String rewardedAdUID = "";

    /**
     * The request carries no targeting, unlike the interstitial wrapper's keyword and gender
     * request.
     */
    private AdRequest CreateAdRequest() {
        return new AdRequest.Builder().build();
    }

    public void Create(String rewardedAdUID) {
        try {
            this.rewardedAdUID = rewardedAdUID;

            adRewarded = MobileAds.getRewardedVideoAdInstance(act); //gets the RewardedVideoAd singleton that can be used to load and show rewarded video ads.
            adRewarded.setRewardedVideoAdListener(this);
            adLoaded = false;
            adIsVisible = false;
        } catch (Throwable t) {
            adLoaded = false;
            adIsVisible = false;
            adRewarded = null;
        }
    }

    @Override
    public void OnStart() {
    }

    @Override
    public void OnStop() {
    }

    @Override
    public void OnPause() {
        try {
            if (adRewarded != null) adRewarded.pause();
        } catch (Throwable t) {
        }
    }

    @Override
    public void OnResume() {
        try {
            if (adRewarded != null) adRewarded.resume();
        } catch (Throwable t) {
        }
    }

    @Override
    public void OnDestroy() {
        try {
            // If destroy throws, the assignment below is skipped and adRewarded stays non-null.
            if (adRewarded != null) adRewarded.destroy();
            adRewarded = null;
        } catch (Throwable t) {
        }
    }

    @Override
    public void Load() {
        if (adRewarded == null) return;

        if (act != null) {
            // The load is posted to the UI thread after errorDelayRequest ms. Exceptions from loadAd
            // are swallowed, so failure shows up only through onRewardedVideoAdFailedToLoad.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        adRewarded.loadAd(rewardedAdUID, CreateAdRequest());
                    } catch (Throwable t) {
                    }
                }
            }, errorDelayRequest);
        }
    }

    @Override
    public void SetVisible(boolean isVisible) {
        if (adRewarded == null) return;

        // As with the interstitial, event 5 follows a show and event 6 covers a hidden request, a
        // missing activity or an ad that has not loaded.
        if (isVisible && act != null)
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (adRewarded.isLoaded()) {
                            adRewarded.show();
                            SendEvent(5);
                        } else SendEvent(6);
                    } catch (Throwable t) {
                    }
                }
            });
        else SendEvent(6);
    }

    /**
     * The left-application, started and completed callbacks are ignored, so a reward reaches the
     * game only through onRewarded.
     */
    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        OnAdIsClosed();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        OnAdFailsToLoad();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        OnAdIsLoaded();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        OnAdIsOpened();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        OnRewardReceived();
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

}
