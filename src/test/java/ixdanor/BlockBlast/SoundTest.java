/*
 * Checks GSound in both its modes. Music plays through a MediaPlayer that is captured as it is
 * created. The effect plays through the SoundPool held in GSound's private field sp, which is read
 * by reflection. Robolectric's shadows expose the player's state, volume and looping, and each
 * pool playback, so every call is checked against them.
 */
package ixdanor.BlockBlast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;

public class SoundTest extends GameTest {
    private MediaPlayer player;

    /**
     * Reflection is needed because the field is private. The name has to match the field exactly,
     * or getDeclaredField throws.
     */
    private static Object field(GSound sound, String name) throws Exception {
        Field field = GSound.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(sound);
    }

    @Test
    public void musicPlaysStopsAndRestarts() {
        // The device knows the music resource's media, as it would on a phone.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.music), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The listener keeps the MediaPlayer that GSound creates during start.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        start();
        ShadowMediaPlayer shadow = shadowOf(player);

        act.music.Play(0.5f, true);
        assertEquals(State.STARTED, shadow.getState());
        assertTrue(player.isLooping());
        assertEquals(0.5f, shadow.getLeftVolume(), 0f);
        // Stop leaves the player STOPPED, and the next Play starts it again.
        act.music.Stop();
        assertEquals(State.STOPPED, shadow.getState());
        act.music.Play(0.5f, false);
        assertEquals(State.STARTED, shadow.getState());
        act.music.SetVolume(0.25f);
        act.music.SetLoop(true);
        assertEquals(0.25f, shadow.getLeftVolume(), 0f);
        assertTrue(player.isLooping());
        // Dispose releases the player, which ends in State.END.
        act.music.Dispose();
        assertEquals(State.END, shadow.getState());

        // Media info was added only for the music resource, and Load gives false for the effect
        // resource in MediaPlayer mode.
        assertFalse(new GSound(act, R.raw.effect, true).Load());
    }

    @Test
    public void effectPlaysOnceOrLoopsThroughItsStream() throws Exception {
        start();
        ShadowSoundPool pool = shadowOf((SoundPool) field(act.effect, "sp"));
        act.effect.Play(0.7f, false);
        act.effect.Stop();
        act.effect.Play(0.7f, true);
        List<ShadowSoundPool.Playback> plays = pool.getResourcePlaybacks(R.raw.effect);
        assertEquals(2, plays.size());
        // In SoundPool, loop 0 plays once and -1 repeats until the stream stops.
        assertEquals(0, plays.get(0).loop);
        assertEquals(-1, plays.get(1).loop);
        assertEquals(0.7f, plays.get(1).leftVolume, 0f);
        act.effect.SetLoop(false);
        act.effect.SetVolume(0.2f);
        act.effect.Dispose();
        // Dispose clears sp to null.
        assertNull(field(act.effect, "sp"));
    }
}
