package ixdanor.BlockBlast;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the game engine's view. The engine, which draws the game and takes the platform
 * layer's events, is not part of these sources: this view only fills the screen with one colour
 * and logs each event it receives under the tag below.
 */
public class GameView extends View {
    public static final String TAG = "GameView";

    public GameView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(32, 48, 96));
    }

    public void OnAdEvent(int adId, int eventId) {
        Log.i(TAG, "OnAdEvent " + adId + " " + eventId);
    }

    public void OnGooglePlayServicesEvent(int eventId, String value) {
        Log.i(TAG, "OnGooglePlayServicesEvent " + eventId + " " + value);
    }
}
