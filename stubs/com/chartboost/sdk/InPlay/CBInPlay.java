package com.chartboost.sdk.InPlay;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Model.CBError;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Chartboost's in-play ad: an advertised app's icon that the app shows in its own
 * layout. Caching succeeds only in a started session; show() records the impression and empties
 * the location, and click() opens the advertised app's page (logged here, having no store).
 */
public final class CBInPlay {
    public static final String TAG = "Chartboost";
    private static final int ICON_SIZE = 64;
    private static final Map<String, CBInPlay> cached = new HashMap<String, CBInPlay>();

    private final String location;
    private final Bitmap appIcon;
    private boolean shown;

    private CBInPlay(String location) {
        this.location = location;
        appIcon = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
        appIcon.eraseColor(Color.rgb(200, 30, 120));
    }

    public static void cacheInPlay(final String location) {
        Chartboost.post(new Runnable() {
            public void run() {
                if (!Chartboost.isStarted()) {
                    Chartboost.getDelegate().didFailToLoadInPlay(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
                    return;
                }
                cached.put(location, new CBInPlay(location));
                Chartboost.getDelegate().didCacheInPlay(location);
            }
        });
    }

    public static boolean hasInPlay(String location) {
        return cached.containsKey(location);
    }

    public static CBInPlay getInPlay(String location) {
        return cached.get(location);
    }

    public Bitmap getAppIcon() {
        return appIcon;
    }

    public void show() {
        if (cached.get(location) == this) cached.remove(location);
        shown = true;
    }

    public void click() {
        if (shown) Log.i(TAG, "in-play click " + location);
    }
}
