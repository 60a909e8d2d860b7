package main;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet main.game in MicroEmulator's headless mode and plays it through its
 * GameCanvas's keyPressed and pointerPressed, while the canvas's own thread runs the loop. Each
 * start loads the game's classes anew through MicroEmulator's MIDlet class loader, so tests reach
 * them by reflection and share no static state. Test data of src/test/resources is on the
 * MIDlet's class path too.
 */
final class Phone {
    /**
     * These are the Nokia-style codes that MicroEmulator's default device sends and that Config's
     * "nok" leaves as they are.
     */
    static final int SELECT = -5, LEFT = -3, RIGHT = -4, UP = -1, DOWN = -2, MENU = -7;
    final Object midlet;
    final Object canvas;
    private final Thread loop;

    Phone() throws Exception {
        // target/test-classes is the MIDlet's class path, so the game and its test data load
        // through MicroEmulator's own loader.
        Headless.main(new String[] {"--quiet", "--appclasspath", "target/test-classes", "--resizableDevice", "240", "320", "main.game"});
        midlet = MIDletBridge.getCurrentMIDlet();
        canvas = field(midlet.getClass(), "gameCanvas").get(midlet);
        Thread[] found = new Thread[1];
        // The loop thread is found by the GameCanvas.run frame on its stack and kept so stop can
        // join it.
        await(() -> {
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().equals("main.GameCanvas") && frame.getMethodName().equals("run")) {
                        found[0] = thread.getKey();
                    }
                }
            }
            return found[0] != null;
        });
        loop = found[0];
    }

    // Language menu, English, loading, the music choice (on or off) and the main menu, open.
    static Phone mainMenu(boolean music) throws Exception {
        Phone phone = new Phone();
        phone.awaitState(9);
        phone.press(SELECT);
        phone.awaitState(1);
        phone.press(DOWN);
        phone.awaitState(4);
        if (music) {
            phone.press(RIGHT);
        }
        phone.press(SELECT);
        phone.awaitState(2);
        phone.settle();
        return phone;
    }

    // A new game from the main menu, its first frame loaded.
    static Phone newGame(boolean music) throws Exception {
        Phone phone = mainMenu(music);
        phone.press(SELECT);
        phone.awaitState(8);
        phone.settle();
        return phone;
    }

    Object get(String name) throws Exception {
        return field(canvas.getClass(), name).get(canvas);
    }

    int number(String name) throws Exception {
        return ((Number) get(name)).intValue();
    }

    boolean flag(String name) throws Exception {
        return ((Boolean) get(name)).booleanValue();
    }

    void set(String name, Object value) throws Exception {
        field(canvas.getClass(), name).set(canvas, value);
    }

    // A static field of another class of the game: Config, SoundManager, TextRenderer.
    Object get(String className, String name) throws Exception {
        // The null receiver is used because the field is static, and the class comes from the
        // MIDlet's loader, not the test's own copy.
        return field(type(className), name).get(null);
    }

    void set(String className, String name, Object value) throws Exception {
        field(type(className), name).set(null, value);
    }

    Object midletField(String name) throws Exception {
        return field(midlet.getClass(), name).get(midlet);
    }

    // A method of GameCanvas, private ones too.
    Object call(String name, Object... args) throws Exception {
        return invoke(canvas.getClass(), name, args);
    }

    Object callStatic(String className, String name, Object... args) throws Exception {
        return invoke(type(className), name, args);
    }

    // A new game played to the photo frame (section 6), its intro showing: through the market,
    // or the harbour.
    static Phone photo(boolean music, boolean harbour) throws Exception {
        Phone phone = newGame(music);
        phone.press(SELECT, SELECT, SELECT);
        phone.awaitSection(2);
        phone.press(RIGHT);
        if (harbour) {
            phone.press(RIGHT, SELECT, SELECT);
            phone.awaitSection(4);
            phone.press(SELECT);
        } else {
            phone.press(SELECT, SELECT);
        }
        phone.press(SELECT);
        phone.awaitSection(5);
        phone.press(SELECT);
        phone.awaitSection(6);
        return phone;
    }

    // Stops the sweeping marker of a photo frame on the centre, or far from it.
    void shoot(boolean hit) throws Exception {
        await(() -> {
            int offset = number("dgordaKlatki");
            // The hit window is 9 pixels wide, two to three 4-pixel steps, or about 60 ms at 30 ms
            // a step; polling every millisecond catches it.
            return hit ? offset >= 76 && offset <= 84 : offset < 40;
        });
        // The key goes in without settle, so the marker has no time to leave the window.
        call("keyPressed", SELECT);
    }

    // Waits until the screen takes keys, then presses each key in turn.
    void press(int... codes) throws Exception {
        for (int code : codes) {
            settle();
            // keyPressed is called on the test thread while the loop runs on its own thread.
            call("keyPressed", code);
        }
    }

    void tap(int x, int y) throws Exception {
        settle();
        call("pointerPressed", x, y);
    }

    // Waits until the panel of the screen stands open and nothing moves, or the frame is loaded.
    void settle() throws Exception {
        await(() -> {
            int state = number("state");
            if (state == 8) {
                // A game frame is ready once zaladuj is false, with no panel to wait for.
                return !flag("zaladuj");
            }
            if (state == 1) {
                // Loading is ready once its panel reaches 80 pixels.
                return number("wysokoscgory") >= 80;
            }
            int h2 = ((Number) get("TextRenderer", "h2_h")).intValue();
            // The full panel height is half of the icon strip plus one label plus 10. For example,
            // a 96-pixel strip and a 16-pixel font give (96 + 16 + 10) / 2 = 61.
            int full = (((Image) get("iIcony")).getHeight() + h2 + 10) / 2;
            if (state == 7) {
                // The sound panel is two and a half label lines high.
                full = 5 * h2 / 2;
            } else if (state == 5 || state == 6 || state == 10) {
                full = number("docelowaWysokosc");
            }
            // The logo screen (state 0) never counts as settled, and full > 0 waits until the
            // target height is known.
            return state != 0 && full > 0 && number("wysokoscgory") == full && flag("rozwijajMenu") && !flag("przewin") && !flag("animacjaTrwa");
        });
    }

    void awaitState(final int state) throws Exception {
        await(() -> number("state") == state);
    }

    // Waits for the loop to load the given section and stand on it.
    void awaitSection(final int section) throws Exception {
        await(() -> number("state") == 8 && !flag("zaladuj") && number("numerLokacjiAktualnej") == section);
    }

    // Polls the condition every millisecond, for 20 seconds at most.
    static void await(Callable<Boolean> condition) throws Exception {
        // After 20 s an AssertionError fails the test instead of letting it hang.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call().booleanValue()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(1);
        }
    }

    // The current screen as paint draws it.
    Image paint() throws Exception {
        Image image = Image.createImage(240, 320);
        Graphics g = image.getGraphics();
        call("paint", g);
        return image;
    }

    int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha is masked off, so colours compare as 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }

    // The text line shown in the current frame.
    String line() throws Exception {
        int[] options = (int[]) get("opcjeWyboru");
        // Each choice has two string indices, its line and then its result line. For example,
        // wybor 1 with liniaWyniku 1 reads options[3].
        return ((String[]) get("strings"))[options[2 * number("wybor") + number("liniaWyniku")]];
    }

    // Ends the game loop and waits for its end, which destroys the MIDlet that is current then.
    void stop() throws Exception {
        midlet.getClass().getField("main_game_running").setBoolean(midlet, false);
        // The join is bounded, so a loop that never ends cannot hang the test.
        loop.join(20000);
    }

    private Class type(String className) throws Exception {
        return canvas.getClass().getClassLoader().loadClass("main." + className);
    }

    private Object invoke(Class owner, String name, Object[] args) throws Exception {
        for (Method method : owner.getDeclaredMethods()) {
            // The first method with this name and argument count is taken; overloads with the same
            // count are not told apart.
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                // The canvas is always passed as the receiver; Java ignores it for static methods.
                return method.invoke(canvas, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Field field(Class owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on this class, not inherited ones.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
