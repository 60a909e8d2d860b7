package main;

import javax.microedition.lcdui.Font;

/* Config Class - ustawienia urzadzenia dla tej wersji */
public final class Config {
    /**
     * Layout is drawn for this size; Phone starts the emulator at 240 by 320 to match.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    // Maker of the phone, for keyPressed's remapping: se, sim, sh, mot, sam. MicroEmulator's
    // default device sends Nokia-style codes, which need none.
    public static String device = "nok";
    // "eu" - no language chosen yet, the language menu opens first
    public static String language = "eu";
    public static int iconSet = 48;              // /icons_main48.png, 48-pixel icons
    public static int faceSet = 40;              // /faces40.png, 40-pixel faces
    // Phone font sizes: loading, prompt and hints; menu labels; dialog and panels.
    public static int fontMain = Font.SIZE_SMALL;
    public static int fontSecond = Font.SIZE_MEDIUM;
    public static int fontThird = Font.SIZE_SMALL;
    /**
     * At 6 pixels per 40 ms frame, an 80-pixel panel opens in 14 frames, about 560 ms.
     */
    public static int stepOut = 6;               // pixels a panel opens or closes per frame
    public static int frameDelay = 40;           // ms per animation frame
    public static int scroll = 6;                // extra pixels per frame when icons scroll
    public static int bobLimit = 4;              // how far the arrows bob
    public static int shotStep = 4;              // pixels the aim marker moves per step
    /**
     * With shotStep, the marker moves 4 pixels every 30 ms, about 133 pixels a second.
     */
    public static int shotDelay = 30;            // ms per aim marker step
    // Names of the languages on icons 9 to 13.
    public static String[] buttons = {"English", "Español", "Français", "Italiano", "Deutsch"};
}
