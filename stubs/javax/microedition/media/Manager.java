/*
 * Stand-in for the phone's media player (MMAPI's Manager). MicroEmulator's WAV player gives no
 * VolumeControl and closes itself after one play, so this class, ahead of MicroEmulator on the
 * class path, hands out a ClipPlayer that plays WAV through javax.sound instead.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

public final class Manager {

    /**
     * The type is ignored, unlike MMAPI.
     */
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        return new ClipPlayer(stream);
    }
}
