/*
 * Wraps one AdMob interstitial in the GenericAd lifecycle. Create builds the InterstitialAd for
 * the host activity and sends the SDK's closed, failed-to-load, loaded and opened callbacks to the
 * inherited OnAdIs hooks. Load then posts a request built from the current keywords and gender,
 * and SetVisible shows the ad on the UI thread once it has loaded. Create must run first: Load and
 * SetVisible return quietly while adInterstitial is null, which is also the case after a failed
 * Create or after OnDestroy.
 */
package ixdanor.BlockBlast;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashSet;
import java.util.Set;

public class AndroidGoogleAdMobInterstitial extends GenericAd {
    private AdListener listener;
    private InterstitialAd adInterstitial = null;
    private int gender = 0;
    private Set<String> keywords = null;

    /**
     * Keywords and gender are read only when a request is built, so SetKeywordsList and SetGender
     * affect only loads started after they are called.
     */
    private AdRequest CreateAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (keywords != null)
            for (String keyword : keywords) builder.addKeyword(keyword);
        return builder.setGender(gender).build();
    }

    public void Create(String adUnitId) {
        try {
            // If anything here throws, the catch leaves a null ad with both flags cleared, and
            // later Load and SetVisible calls do nothing.
            adInterstitial = new InterstitialAd(act);
            adInterstitial.setAdUnitId(adUnitId);
            adInterstitial.setAdListener(new AdListener() {
                public void onAdClosed() {
                    super.onAdClosed();
                    OnAdIsClosed();
                }

                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    OnAdFailsToLoad();
                }

                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                public void onAdLoaded() {
                    super.onAdLoaded();
                    OnAdIsLoaded();
                }

                public void onAdOpened() {
                    super.onAdOpened();
                    OnAdIsOpened();
                }

            });
            adLoaded = false;
            adIsVisible = false;
        } catch (Throwable t) {
            adLoaded = false;
            adIsVisible = false;
            adInterstitial = null;
        }
    }

    /**
     * Replaces any earlier set rather than merging with it. For example, " a, ,b ,a" yields
     * {"a","b"}: each piece is trimmed, empty pieces are dropped and the set removes the repeat. A
     * null argument throws at split after keywords has already been reset to an empty set.
     */
    public void SetKeywordsList(String strKeywordsCSV) {
        keywords = new HashSet<String>();

        String[] strKeywords = strKeywordsCSV.split(",");
        for (String keyword : strKeywords) {
            keyword = keyword.trim();
            if (keyword.length() > 0)
                keywords.add(keyword);
        }
    }

    public void SetGender(int genderID) {
        gender = genderID;
    }

    @Override
    public void OnStart() {
    }

    @Override
    public void OnStop() {
    }

    @Override
    public void OnDestroy() {
        adInterstitial = null;
    }

    @Override
    public void Load() {
        if (adInterstitial == null) return;

        if (act != null) {
            // The load is posted to the UI thread after errorDelayRequest ms. Exceptions from loadAd
            // are swallowed, so the caller hears about a failed load only through onAdFailedToLoad.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        adInterstitial.loadAd(CreateAdRequest());
                    } catch (Throwable t) {
                    }
                }
            }, errorDelayRequest);
        }
    }

    @Override
    public void SetVisible(boolean isVisible) {
        if (adInterstitial == null) return;

        // Passing false hides nothing; it only sends event 6, as it also does when there is no
        // activity.
        if (isVisible && act != null)
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // isLoaded is checked when the runnable runs on the UI thread, not when
                        // SetVisible is called. Event 5 follows a show, and event 6 is sent when
                        // nothing was ready.
                        if (adInterstitial.isLoaded()) {
                            adInterstitial.show();
                            SendEvent(5);
                        } else SendEvent(6);
                    } catch (Throwable t) {
                    }
                }
            });
        else SendEvent(6);
    }

}
