/*
 * Adapts Chartboost's single global SDK to separate GenericAd objects for each ad type. Initialize
 * must run before anything else: it starts the SDK, clears the static slots and installs one
 * shared delegate. Create records each instance in those static slots. The first instance created
 * becomes First, the only one that forwards lifecycle calls, and the first instance of each type
 * 'I', 'R' or 'P' becomes the one that delegate callbacks are routed to. All caching and showing
 * use the location "Default".
 */
package ixdanor.BlockBlast;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.InPlay.CBInPlay;
import com.chartboost.sdk.Model.CBError;

public class ChartboostAd extends GenericAd {
    /**
     * These are static because the static delegate has to reach the instances without holding a
     * reference to any of them.
     */
    private static Activity act;
    /**
     * A later instance of a type that is already registered never receives delegate callbacks.
     */
    private static ChartboostAd First, Interstitial, Rewardable, InPlay;
    private static ChartboostDelegate delegate;
    private char type;
    private ImageButton inPlayIcon = null;
    private ImageButton inPlayCloseButton = null;
    private RelativeLayout inPlayLayout = null;

    public static void Initialize(Activity activity, String applicationId, String signatureId) {
        act = activity;

        Chartboost.startWithAppId(act, applicationId, signatureId);
        First = null;
        Interstitial = null;
        Rewardable = null;
        InPlay = null;

        InitializeDelegate();
        Chartboost.setDelegate(delegate);

        Chartboost.onCreate(act);
    }

    /**
     * Any other type character registers no typed slot: Load then does nothing and SetVisible
     * sends event 6. For 'P', inPlayLayout must be non-null, because the icon button is added to
     * it at its natural size.
     */
    public void Create(char type, RelativeLayout inPlayLayout) {
        if (First == null) First = this;
        if (type == 'I')
            if (Interstitial == null) Interstitial = this;
        if (type == 'R')
            if (Rewardable == null) Rewardable = this;
        if (type == 'P')
            if (InPlay == null) InPlay = this;

        this.type = type;

        if (type == 'P') {
            inPlayIcon = new ImageButton(act);
            this.inPlayLayout = inPlayLayout;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            inPlayLayout.addView(inPlayIcon, params);
        }

        adLoaded = false;
        adIsVisible = false;
    }

    /**
     * Each callback checks for null because its slot stays empty until Create registers an
     * instance of that type.
     */
    private static void InitializeDelegate() {
        delegate = new ChartboostDelegate() {

            public void didInitialize() {
            }

            /**
             * Called after an interstitial has been loaded and cached.
             */
            public void didCacheInterstitial(String location) {
                // A cache callback counts as loaded only if Chartboost confirms the ad is
                // available for that location.
                if (Chartboost.hasInterstitial(location)) {
                    if (Interstitial != null) {
                        Interstitial.OnAdIsLoaded();
                    }
                }
            }

            /**
             * Called after an interstitial has failed to load.
             */
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                if (Interstitial != null) {
                    Interstitial.OnAdFailsToLoad();
                }
            }

            /**
             * Called after an interstitial has been displayed on the screen.
             */
            public void didDisplayInterstitial(String location) {
            }

            /**
             * Called after an interstitial has been dismissed.
             */
            public void didDismissInterstitial(String location) {
            }

            /**
             * Called after an interstitial has been closed.
             */
            public void didCloseInterstitial(String location) {
                if (Interstitial != null) {
                    Interstitial.OnAdIsClosed();
                }
            }

            /**
             * Called after an interstitial has been clicked.
             */
            public void didClickInterstitial(String location) {
                // A click is reported as opened, while a display is ignored.
                if (Interstitial != null) {
                    Interstitial.OnAdIsOpened();
                }
            }

            /**
             * Called after a rewarded video has been loaded and cached.
             */
            public void didCacheRewardedVideo(String location) {
                if (Chartboost.hasRewardedVideo(location)) {
                    if (Rewardable != null) {
                        Rewardable.OnAdIsLoaded();
                    }
                }
            }

            /**
             * Called after a rewarded video has failed to load.
             */
            public void didFailToLoadRewardedVideo(String location,
                                                   CBError.CBImpressionError error) {
                if (Rewardable != null) {
                    Rewardable.OnAdFailsToLoad();
                }
            }

            public void didDismissRewardedVideo(String location) {
            }

            public void didCloseRewardedVideo(String location) {
                if (Rewardable != null) {
                    Rewardable.OnAdIsClosed();
                }
            }

            public void didClickRewardedVideo(String location) {
                if (Rewardable != null) {
                    Rewardable.OnAdIsOpened();
                }
            }

            // The reward amount is ignored; each completion produces one OnRewardReceived.
            public void didCompleteRewardedVideo(String location, int reward) {
                if (Rewardable != null) {
                    Rewardable.OnRewardReceived();
                }
            }

            public void didDisplayRewardedVideo(String location) {
            }

            // In-play ads get only load and failure callbacks here. Their clicks are handled by
            // the icon listener set up in SetVisible.
            public void didCacheInPlay(String location) {
                if (CBInPlay.hasInPlay(location))
                    if (InPlay != null)
                        InPlay.OnAdIsLoaded();
            }

            public void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
                if (InPlay != null) InPlay.OnAdFailsToLoad();
            }

        };
    }

    @Override
    public void OnStart() {
        // Only First forwards these calls, so Chartboost gets one onStart, onStop and so on per
        // event however many instances exist.
        if (First == this) Chartboost.onStart(act);
    }

    @Override
    public void OnStop() {
        if (First == this) Chartboost.onStop(act);
    }

    @Override
    public void OnDestroy() {
        if (First == this) Chartboost.onDestroy(act);
    }

    @Override
    public void OnPause() {
        if (First == this) Chartboost.onPause(act);
    }

    @Override
    public void OnResume() {
        if (First == this) Chartboost.onResume(act);
    }

    @Override
    public void Load() {
        // Nothing is reported right away; the outcome arrives later through the delegate.
        switch (type) {
            case 'I':
                Chartboost.cacheInterstitial("Default");
                break;
            case 'R':
                Chartboost.cacheRewardedVideo("Default");
                break;
            case 'P':
                CBInPlay.cacheInPlay("Default");
                break;
        }

    }

    @Override
    public void SetVisible(boolean isVisible) {
        // Unlike the AdMob wrappers, this runs on the caller's thread and uses the inherited
        // adLoaded flag instead of asking the SDK. An exception in the try block is caught and no
        // event is sent.
        if (isVisible && act != null)
            try {
                if (adLoaded) {
                    switch (type) {
                        case 'I':
                            Chartboost.showInterstitial("Default");
                            SendEvent(5);
                            break;
                        case 'R':
                            Chartboost.showRewardedVideo("Default");
                            SendEvent(5);
                            break;
                        case 'P':
                            // An in-play ad is shown only if the object exists, the SDK still has
                            // one cached and an InPlay slot is registered. It sets the icon, makes
                            // the layout visible and sends event 5. A later tap calls click,
                            // reports opened, hides the layout and sends event 6.
                            final CBInPlay inPlayObj = CBInPlay.getInPlay("Default");
                            if ((inPlayObj != null) && (CBInPlay.hasInPlay("Default")) && (InPlay != null)) {
                                inPlayIcon.setImageBitmap(inPlayObj.getAppIcon());
                                inPlayLayout.setVisibility(View.VISIBLE);
                                inPlayObj.show();
                                SendEvent(5);

                                inPlayIcon.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         if (inPlayObj != null) {
                                             inPlayObj.click();
                                             OnAdIsOpened();
                                             inPlayLayout.setVisibility(View.GONE);
                                             SendEvent(6);
                                         }
                                     }
                                });
                            } else {
                                SendEvent(6);
                            }
                            break;
                        default:
                            SendEvent(6);
                            break;
                    }
                } else SendEvent(6);
            } catch (Exception ex) {

            }
        else SendEvent(6);
    }

}
