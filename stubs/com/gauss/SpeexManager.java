package com.gauss;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Stand-in for the Speex voice library's SpeexManager (not served): plays a voice file through
 * Android's MediaPlayer, one at a time.
 */
public class SpeexManager {

    private static final SpeexManager INSTANCE = new SpeexManager();

    private MediaPlayer player;

    public static SpeexManager getInstance() {
        return INSTANCE;
    }

    /** Stops what plays and plays the file; a file the player can't read is logged and skipped. */
    public synchronized void play(String path) {
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.w("SpeexManager", "cannot play " + path, e);
            stop();
        }
    }

    public synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
