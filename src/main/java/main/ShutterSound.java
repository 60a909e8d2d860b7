/*
 * Loads a bundled WAV clip into a shared media player at construction, prefetched and set to play
 * once at half volume, and exposes the player and its volume control through static fields.
 */
package main;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class ShutterSound {
    /**
     * Static, so every instance shares it and each construction replaces the previous player.
     */
    public static Player player;
    public static VolumeControl volumeControl;

    public ShutterSound(GameCanvas gameCanvas) throws IOException, MediaException {
        InputStream inputStream= getClass().getResourceAsStream("/shutter.wav");
        player = Manager.createPlayer(inputStream, "audio/x-wav");
        player.prefetch();
        player.realize();
        player.setLoopCount(1);
        // Some players return no volume control, so the level is set only when one exists; 50 is
        // the midpoint of the 0 to 100 scale.
        volumeControl =(VolumeControl) player.getControl("VolumeControl");
        if (volumeControl != null) {
            volumeControl.setLevel(50);
        }
        inputStream.close();
    }
}
