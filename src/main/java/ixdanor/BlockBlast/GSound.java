/*
 * Plays one raw sound resource, either as music through MediaPlayer or as a short effect through
 * SoundPool, depending on isMusic. Call the constructor, then Load to create the player. After
 * that, Play, Stop, SetVolume and SetLoop act on whichever player exists, and Dispose releases it.
 * Before Load or after Dispose, every call does nothing because both players are null.
 */
package ixdanor.BlockBlast;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class GSound {
	private Activity act;
    private SoundPool sp;
    private MediaPlayer mp;

    /**
     * A soundStreamID of 0 means no effect stream is active; SoundPool.play also returns 0 when it
     * fails.
     */
    private int resourceID, soundID, soundStreamID;
    private boolean isMusic, isMusicStopped;
	
	public GSound(Activity mainAct, int resource, boolean isMusic) {
		act = mainAct;
		resourceID = resource;
		sp = null;
        mp = null;
        this.isMusic = isMusic;
        isMusicStopped = false;
        soundStreamID = 0;
	}
	
	public boolean Load() {
        soundStreamID = 0;
        if (isMusic) {
            mp = MediaPlayer.create(act, resourceID);
            isMusicStopped = false;
            if (mp == null) return false;
        } else {
            // The pool allows one stream. Load returns true right after the asynchronous sp.load
            // call, so the effect may not yet be ready for playback.
            sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            if (sp == null) return false;
            soundID = sp.load(act, resourceID, 1);
        }

        return true;
	}
	
	public void Dispose() {
		if (sp != null) {
            if (soundStreamID != 0) sp.stop(soundStreamID);
            sp.unload(soundID);
            sp.release();
            sp = null;
            soundStreamID = 0;
		}

        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
	}

	public void Play(float volume, boolean looping) {
		if (sp != null) {
            if (looping)
                soundStreamID = sp.play(this.soundID, volume, volume, 0, -1, 1.0f);
            else
                soundStreamID = sp.play(this.soundID, volume, volume, 0, 0, 1.0f);
        }

        if (mp != null) {
            if (!mp.isPlaying()) {
                try {
                    // After Stop, a MediaPlayer must be prepared again before start. Exceptions
                    // are swallowed, but looping and volume below are still applied.
                    if (isMusicStopped)
                        mp.prepare();
                    mp.start();
                    isMusicStopped = false;
                } catch (Exception e) {
                }
            }
            mp.setLooping(looping);
            mp.setVolume(volume, volume);
        }
    }

    public void Stop() {
    	if (sp != null) {
            if (soundStreamID != 0)
                sp.stop(soundStreamID);
            soundStreamID = 0;
        }

        if (mp != null) {
            mp.stop();
            // Setting the flag makes the next Play call prepare the player before starting it.
            isMusicStopped = true;
        }
    }

    public void SetVolume(float newVolume) {
    	if (sp != null) {
            if (soundStreamID != 0)
                sp.setVolume(soundStreamID, newVolume, newVolume);
        }

        if (mp != null) {
            mp.setVolume(newVolume, newVolume);
        }

    }

    public void SetLoop(boolean loop) {
        if (mp != null) {
            // Looping is skipped while the music is stopped; Play sets it again when playback
            // restarts.
            if (!isMusicStopped)
                mp.setLooping(loop);
        }

        if (sp != null) {
            if (soundStreamID != 0) {
                if (loop)
                    sp.setLoop(soundStreamID, -1);
                else sp.setLoop(soundStreamID, 0);
            }
        }
    }

}
