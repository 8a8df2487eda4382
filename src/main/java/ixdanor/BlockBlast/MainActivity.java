/*
 * Builds the game's screen and connects the activity's lifecycle to the platform services that the
 * engine uses. onCreate places the game view under a hidden layout, starts a Play Games sign-in
 * and the billing connection, creates five ads, starts loading each one, and loads the two sounds.
 * Each ad's id equals its index in ads. Every later lifecycle callback passes on to each ad and,
 * where the service needs it, to Play Games, billing and the sounds. onActivityResult offers a
 * result to Play Games first and only then to billing.
 */
package ixdanor.BlockBlast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's activity. It shows the engine's view and creates the platform services, ads and
 * sounds; the engine reaches them through the public fields below.
 */
public class MainActivity extends Activity {
    public GameView mView;
    /** Holds Chartboost's in-play icon; hidden until an in-play ad is shown. */
    public RelativeLayout inPlayLayout;

    public AndroidGooglePlayServices playServices;
    public GooglePlayBilling billing;
    /** Ad ids follow the order: AdMob interstitial, AdMob rewarded, Chartboost 'I', 'R', 'P'. */
    public final List<IAndroidGenericAd> ads = new ArrayList<IAndroidGenericAd>();
    public GSound music, effect;
    /** The result of the last purchase screen, once it has returned. */
    public GooglePlayBilling.PurchaseInfo lastPurchase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout root = new RelativeLayout(this);
        mView = new GameView(this);
        // The view fills the root. inPlayLayout is added after it, so the layout draws above the
        // game view.
        root.addView(mView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        inPlayLayout = new RelativeLayout(this);
        // The layout starts GONE, so it takes no space and gets no taps until an in-play ad is
        // shown.
        inPlayLayout.setVisibility(View.GONE);
        root.addView(inPlayLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        playServices = new AndroidGooglePlayServices(this);
        // With true, no sign-in screen is opened. PlayGamesTest shows that this call reuses an
        // account signed in earlier, and that with no account it reports event 1 with no player.
        playServices.SignIn(true);

        billing = new GooglePlayBilling(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        billing.Connect(false);

        ChartboostAd.Initialize(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");

        AndroidGoogleAdMobInterstitial interstitial = new AndroidGoogleAdMobInterstitial();
        // The second argument is the id carried by the ad's logged events. AdsTest links the
        // false/true flag to whether the ad loads again after closing, and links the 3 to the
        // three failed loads it sees for an empty unit id.
        interstitial.Init(this, 0, true, 3);
        interstitial.Create("YOUR_INTERSTITIAL_AD_UNIT_ID");
        ads.add(interstitial);

        AndroidGoogleAdMobRewardable rewarded = new AndroidGoogleAdMobRewardable();
        rewarded.Init(this, 1, true, 3);
        rewarded.Create("YOUR_REWARDED_AD_UNIT_ID");
        ads.add(rewarded);

        char[] chartboostTypes = {'I', 'R', 'P'};
        for (int i = 0; i < chartboostTypes.length; i++) {
            ChartboostAd chartboost = new ChartboostAd();
            // ads.size() is 2, 3 and 4 for 'I', 'R' and 'P', so the ids follow on from the two
            // AdMob ads.
            chartboost.Init(this, ads.size(), true, 3);
            chartboost.Create(chartboostTypes[i], inPlayLayout);
            ads.add(chartboost);
        }

        // Loading starts only once all five ads exist. GameTest.start waits one AdMob delay, so
        // each ad reports its first event before a test checks.
        for (IAndroidGenericAd ad : ads)
            ad.Load();

        // The third argument chooses the player. true plays through a MediaPlayer and false
        // through a SoundPool, as SoundTest reads back.
        music = new GSound(this, R.raw.music, true);
        effect = new GSound(this, R.raw.effect, false);
        music.Load();
        effect.Load();
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (IAndroidGenericAd ad : ads)
            ad.OnStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (IAndroidGenericAd ad : ads)
            ad.OnResume();
        playServices.OnResume();
    }

    @Override
    protected void onPause() {
        // The teardown callbacks do their own work before calling super, the reverse of onStart
        // and onResume.
        for (IAndroidGenericAd ad : ads)
            ad.OnPause();
        playServices.OnPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        for (IAndroidGenericAd ad : ads)
            ad.OnStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        for (IAndroidGenericAd ad : ads)
            ad.OnDestroy();
        playServices.OnDestroy();
        // Disposing unbinds the store's service connection, and IsServiceAvailable turns false
        // afterwards.
        billing.Dispose();
        music.Dispose();
        effect.Dispose();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request code that Play Games claims ends here. When neither service claims the code,
        // lastPurchase keeps its previous value.
        if (playServices.OnActivityResult(requestCode, resultCode, data))
            return;
        if (billing.IsBillingRequestCode(requestCode))
            lastPurchase = billing.GetBoughtItem(resultCode, data);
    }
}
