package main;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/* game Class - the MIDlet that the phone starts */
public final class game extends MIDlet {
    public Image imgLogo;                        // logo w stanie 0
    public int num_of_channels;                  // liczba kolorow ekranu, > 2 - kolorowy
    // The game loop reads this on every pass; being volatile, it makes the loop read again the
    // fields that key presses change on the host's event thread.
    public volatile boolean main_game_running = false;
    private GameCanvas gameCanvas;

    protected void startApp() {
        // A second startApp after pauseApp finds the canvas already running.
        if (gameCanvas != null) {
            return;
        }
        Display display = Display.getDisplay(this);
        num_of_channels = display.numColors();
        try {
            imgLogo = Image.createImage("/logo.png");
        } catch (IOException ioe) {
            // If the logo is not found, imgLogo stays null and the start goes on.
            ioe.printStackTrace();
        }
        gameCanvas = new GameCanvas(this);
        display.setCurrent(gameCanvas);
        // The flag is set before the thread starts, so the loop's first check already finds it
        // true.
        main_game_running = true;
        // The game loop runs on its own thread, so startApp returns to the host.
        new Thread(gameCanvas).start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    // Called by GameCanvas.run() when its loop ends.
    public void exit() {
        // destroyApp does nothing here. notifyDestroyed tells the host the MIDlet has ended.
        destroyApp(true);
        notifyDestroyed();
    }
}
