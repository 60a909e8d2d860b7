/*
 * Plays one looping WAV track from the MIDlet's resources through a single static Player. The
 * constructor must run before play, stop or release, because it creates, realizes and prefetches
 * the player and fetches the VolumeControl that they all use through the statics. play applies the
 * current volume before each start, so a volume changed while the music is stopped takes effect on
 * the next play.
 */
package main;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/* SoundManager Class - muzyka w tle */
public final class SoundManager {
    public static int volume = 0;                // 0 - 10, poziom odtwarzacza to volume * 10
    public static VolumeControl musicControl;
    private static Player player;

    public SoundManager(GameCanvas gameCanvas) throws IOException, MediaException {
        InputStream inputStream = getClass().getResourceAsStream("/music.wav");
        player = Manager.createPlayer(inputStream, "audio/x-wav");
        player.realize();
        // The music loops until it is stopped.
        player.setLoopCount(-1);
        player.prefetch();
        musicControl = (VolumeControl) player.getControl("VolumeControl");
        inputStream.close();
    }

    public static void play() throws MediaException {
        // VolumeControl levels run from 0 to 100, so volume 5 becomes level 50.
        musicControl.setLevel(volume * 10);
        player.start();
    }

    public static void stop() {
        try {
            player.stop();
        } catch (MediaException ME) {
            ME.printStackTrace();
        }
    }

    // Zwalnia odtwarzacz na koniec gry.
    public static void release() {
        player.close();
    }
}
