/*
 * Stand-in for the phone's media player: a Player with its VolumeControl over a javax.sound Clip.
 * The whole sound is read when the player is made; each start() plays it again from the
 * beginning, once or, after setLoopCount(-1), without end. The level scales the Clip's gain.
 */
package javax.microedition.media;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.control.VolumeControl;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

final class ClipPlayer implements Player, VolumeControl {
    private final Clip clip;
    private int loopCount = 1;
    private int level = 100;

    ClipPlayer(InputStream stream) throws IOException, MediaException {
        try {
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(new BufferedInputStream(stream)));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new MediaException(e.toString());
        }
    }

    public void realize() {
    }

    public void prefetch() {
    }

    /**
     * Unlike MMAPI, which resumes from where stop() left off, this stub always restarts from the
     * beginning.
     */
    public void start() {
        clip.stop();
        clip.setFramePosition(0);
        clip.loop(loopCount < 0 ? Clip.LOOP_CONTINUOUSLY : loopCount - 1);
    }

    public void stop() {
        clip.stop();
    }

    public void close() {
        clip.close();
    }

    public void setLoopCount(int count) {
        loopCount = count;
    }

    public Control getControl(String controlType) {
        return controlType.endsWith("VolumeControl") ? this : null;
    }

    public int setLevel(int newLevel) {
        level = Math.max(0, Math.min(100, newLevel));
        FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
        gain.setValue(Math.max(gain.getMinimum(), (float) (20 * Math.log10(level / 100.0))));
        return level;
    }

    public int getLevel() {
        return level;
    }

    // Members of Player and VolumeControl that the game does not call.
    public void deallocate() {
    }

    public long setMediaTime(long now) {
        return 0;
    }

    public long getMediaTime() {
        return 0;
    }

    public int getState() {
        return clip.isOpen() ? PREFETCHED : CLOSED;
    }

    public long getDuration() {
        return clip.getMicrosecondLength();
    }

    public String getContentType() {
        return "audio/x-wav";
    }

    public void addPlayerListener(PlayerListener playerListener) {
    }

    public void removePlayerListener(PlayerListener playerListener) {
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    /**
     * Muting is ignored here, unlike MMAPI's VolumeControl.
     */
    public void setMute(boolean mute) {
    }

    public boolean isMuted() {
        return false;
    }
}
