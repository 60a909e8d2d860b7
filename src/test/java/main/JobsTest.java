/*
 * Plays the real game from start to finish, one scenario per test, through a fresh Phone that
 * presses keys and taps on the canvas and then reads GameCanvas fields. Each step waits for the
 * loop thread to reach a state, a section or a still screen before it checks or presses again,
 * because the game advances on its own thread. From the tests, states are numbered as follows: 0
 * is the logo, 9 the language menu, 1 loading, 4 the music choice and 2 the main menu. After those
 * come 8 for a game frame, 3 the in-game menu, 5 help, 6 story, 7 sound settings and 10 the
 * ending.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.media.control.VolumeControl;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * One test for each job of ../shared/JOBS.md, played on the shipped texts and scenario, and on a
 * small structure of its own where the shipped one has no such case.
 */
public class JobsTest {
    private Phone phone;

    /**
     * Runs after every test, including failed ones, so that one test's game loop ends before the
     * next test starts its own; phone is null when a test failed before creating it.
     */
    @After
    public void stop() throws Exception {
        if (phone != null) {
            phone.stop();
        }
    }

    /**
     * The tests read texts[0][0] as the loading label, [1][0] as the new-game label, [3][0] as
     * help and [3][1] as story.
     */
    private String[][] texts() throws Exception {
        return (String[][]) phone.get("texts");
    }

    /**
     * This is read through the MIDlet's class loader, so it is the SoundManager of this test's
     * game, not a copy loaded by the test itself.
     */
    private int volume() throws Exception {
        return ((Number) phone.get("SoundManager", "volume")).intValue();
    }

    /**
     * The level actually set on the player, which these tests expect to be volume * 10.
     */
    private int musicLevel() throws Exception {
        return ((VolumeControl) phone.get("SoundManager", "musicControl")).getLevel();
    }

    private boolean playing() throws Exception {
        return ((Boolean) phone.get("playCount")).booleanValue();
    }

    @Test
    public void startShowsTheLogoForASecondThenTheLanguageMenu() throws Exception {
        // Timed from before the Phone exists, so the one-second bound covers the whole logo
        // showing.
        long started = System.currentTimeMillis();
        phone = new Phone();
        assertNotNull(phone.midletField("imgLogo"));
        assertEquals(0, phone.number("state"));
        phone.awaitState(9);
        assertTrue(System.currentTimeMillis() - started >= 1000);
        assertNotNull(phone.get("iIcony"));
        assertTrue(((Number) phone.get("TextRenderer", "h12_h")).intValue() > 0);
    }

    @Test
    public void languageMenuTurnsBothWaysAndLoadsTheCentredLanguage() throws Exception {
        // Row i brings language icon 9 + i to the centre slot; the five icons form a ring, so one
        // LEFT from 9 reaches 13 and two LEFTs reach 12.
        int[][] turns = {{}, {Phone.RIGHT}, {Phone.RIGHT, Phone.RIGHT}, {Phone.LEFT, Phone.LEFT}, {Phone.LEFT}};
        String[] languages = {"en", "sp", "fr", "it", "de"};
        String[] newGame = {"New game", "Nueva partida", "Nouvelle partie", "Nuova partita", "Neues Spiel"};
        for (int i = 0; i < 5; i++) {
            // A fresh Phone for each language, since a language is chosen only once per start; the
            // stop at the end of the loop ends each game before the next one starts.
            phone = new Phone();
            phone.awaitState(9);
            phone.press(turns[i]);
            phone.settle();
            // Index 2 of pozycjaJezykow is the centre slot, whose icon SELECT picks.
            assertEquals(9 + i, ((int[]) phone.get("pozycjaJezykow"))[2]);
            phone.press(Phone.SELECT);
            phone.awaitState(1);
            phone.settle();
            assertEquals(languages[i], phone.get("Config", "language"));
            // The new-game label in the chosen language shows that language's texts were loaded,
            // not only Config.language set.
            assertEquals(newGame[i], texts()[1][0]);
            phone.stop();
        }
    }

    @Test
    public void loadingReadsTextsAndScenarioThenBlinksThePromptUntilAKey() throws Exception {
        phone = new Phone();
        phone.awaitState(9);
        phone.press(Phone.SELECT);
        phone.awaitState(1);
        phone.settle();
        // 80 is the height at which settle treats the loading panel as fully open.
        assertEquals(80, phone.number("wysokoscgory"));
        assertEquals("Loading...", texts()[0][0]);
        String[] strings = (String[]) phone.get("strings");
        assertEquals(24, strings.length);
        assertEquals(" The end. Thank you for playing.", strings[23]);
        assertEquals("8_%_V_0_3_@@A@A@_%_%_%_17_7_18_7_19_7", ((String[]) phone.get("sekcjeOpisy"))[8]);
        // The prompt blinks, so the test waits for the flag to change, from whatever it was,
        // before pressing; any key, here UP, then leaves loading.
        boolean shown = phone.flag("showPressStart");
        Phone.await(() -> phone.flag("showPressStart") != shown);
        phone.press(Phone.UP);
        assertEquals(4, phone.number("state"));
    }

    @Test
    public void musicChosenAtStartPlaysAtVolumeFive() throws Exception {
        phone = new Phone();
        phone.awaitState(9);
        phone.press(Phone.SELECT);
        phone.awaitState(1);
        phone.press(Phone.SELECT);
        phone.awaitState(4);
        assertFalse(phone.flag("muzyka"));
        // Three presses from off leave the music on, as a single press does in the tap test.
        phone.press(Phone.RIGHT, Phone.LEFT, Phone.LEFT);
        assertTrue(phone.flag("muzyka"));
        phone.press(Phone.SELECT);
        // Choosing music starts it at volume 5, and the player's level is then 5 * 10 = 50.
        assertEquals(5, volume());
        assertEquals(50, musicLevel());
        phone.awaitState(2);
    }

    @Test
    public void mainMenuTurnsBothWaysAndOpensTheCentredIcon() throws Exception {
        phone = Phone.mainMenu(false);
        // Slot 2 is the centre; icon 0 there starts a new game, as newGame's single SELECT shows.
        assertArrayEquals(new int[] {3, 1, 0, 4, 2}, (int[]) phone.get("pozycjaListy"));
        phone.press(Phone.RIGHT);
        phone.settle();
        // Each RIGHT moves every icon one slot to the left, with the first icon wrapping to the
        // end.
        assertArrayEquals(new int[] {1, 0, 4, 2, 3}, (int[]) phone.get("pozycjaListy"));
        phone.press(Phone.LEFT, Phone.LEFT);
        phone.settle();
        assertArrayEquals(new int[] {2, 3, 1, 0, 4}, (int[]) phone.get("pozycjaListy"));
        // From {2, 3, 1, 0, 4}, two RIGHTs put icon 4 in the centre, and it opens the sound
        // settings.
        phone.press(Phone.RIGHT, Phone.RIGHT, Phone.SELECT);
        phone.awaitState(7);
    }

    @Test
    public void helpWrapsItsTextAndScrollsALineAtATimeWithArrows() throws Exception {
        phone = Phone.mainMenu(false);
        phone.press(Phone.RIGHT, Phone.RIGHT, Phone.SELECT);
        phone.awaitState(5);
        phone.settle();
        String[] lines = (String[]) phone.get("sekcjeRozbite");
        // Joining the wrapped lines with single spaces gives back the help text, so wrapping drops
        // only the spaces it breaks at.
        assertEquals(texts()[3][0], String.join(" ", lines));
        int lineHeight = ((Number) phone.get("TextRenderer", "h12_h")).intValue();
        phone.paint();
        assertFalse(phone.flag("showStrzalka"));
        phone.press(Phone.DOWN, Phone.DOWN, Phone.UP);
        assertEquals(lineHeight, phone.number("przesuwListy"));
        assertTrue(phone.flag("showStrzalka"));
        // Scrolling up stops at 0: two UPs from one line down leave 0, not a negative offset.
        phone.press(Phone.UP, Phone.UP);
        assertEquals(0, phone.number("przesuwListy"));
        assertFalse(phone.flag("showStrzalka"));
        for (int i = 0; i < lines.length; i++) {
            phone.press(Phone.DOWN);
        }
        // Scrolling stops where the last line meets the visible two thirds of the screen.
        int end = lines.length * lineHeight - 320 / 3 * 2;
        // The offset is rounded up to whole lines. Say the help has 20 lines of 14 pixels: then
        // end is 280 - 212 = 68, and (68 + 13) / 14 * 14 = 70, which is five lines.
        assertEquals((end + lineHeight - 1) / lineHeight * lineHeight, phone.number("przesuwListy"));
        phone.press(Phone.SELECT);
        phone.awaitState(2);
        // A help of fewer lines than a section has fields, then a new game: its frame loads.
        texts()[3][0] = "Select closes.";
        phone.press(Phone.SELECT, Phone.SELECT, Phone.LEFT, Phone.LEFT, Phone.SELECT);
        phone.awaitSection(1);
    }

    @Test
    public void storyOpenedInAGameClosesBackToTheInGameMenu() throws Exception {
        phone = Phone.newGame(false);
        // As the next test shows, the first key in a fresh frame only hides the hint, so MENU is
        // pressed twice to open the menu.
        phone.press(Phone.MENU, Phone.MENU);
        phone.awaitState(3);
        // Two LEFTs from the in-game menu's starting position bring the story icon to the centre.
        phone.press(Phone.LEFT, Phone.LEFT, Phone.SELECT);
        phone.awaitState(6);
        phone.settle();
        assertEquals(texts()[3][1], String.join(" ", (String[]) phone.get("sekcjeRozbite")));
        phone.paint();
        phone.press(Phone.DOWN);
        assertEquals(((Number) phone.get("TextRenderer", "h12_h")).intValue(), phone.number("przesuwListy"));
        phone.press(Phone.SELECT);
        // A story opened from the in-game menu returns to that menu, state 3, not to the main
        // menu.
        phone.awaitState(3);
    }

    @Test
    public void soundSettingsChangeVolumeAndMusic() throws Exception {
        phone = Phone.mainMenu(false);
        phone.press(Phone.RIGHT, Phone.SELECT);
        phone.awaitState(7);
        assertEquals(0, phone.number("zaznaczenie"));
        // RIGHT on the music row starts the music at the default volume of 5.
        phone.press(Phone.UP, Phone.RIGHT);
        assertTrue(playing());
        assertEquals(5, volume());
        // On row 2 each RIGHT or LEFT moves the volume by one, and the level follows at ten per
        // step.
        phone.press(Phone.UP, Phone.UP, Phone.RIGHT);
        assertEquals(2, phone.number("zaznaczenie"));
        assertEquals(6, volume());
        assertEquals(60, musicLevel());
        // Six steps down from 6 reach 0, which also stops the music and clears muzyka.
        for (int i = 0; i < 6; i++) {
            phone.press(Phone.LEFT);
        }
        assertEquals(0, volume());
        assertFalse(playing());
        assertFalse(phone.flag("muzyka"));
        // Raising the volume while the music is off starts it at 1.
        phone.press(Phone.RIGHT);
        assertTrue(playing());
        assertEquals(1, volume());
        assertEquals(10, musicLevel());
        // The screen stays open after this SELECT; three DOWNs and a SELECT then leave it and put
        // the row selection back to 0 for the next opening.
        phone.press(Phone.SELECT);
        assertTrue(phone.flag("rozwijajMenu"));
        phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        assertEquals(0, phone.number("zaznaczenie"));
        phone.awaitState(2);
    }

    @Test
    public void newGameShowsSectionOneInThePhotoFrameWithBothHints() throws Exception {
        phone = Phone.newGame(false);
        assertEquals(1, phone.number("numerLokacjiAktualnej"));
        // One counter per section; section 1 already counts its own showing.
        assertArrayEquals(new int[] {0, 1, 0, 0, 0, 0, 0, 0, 0, 0}, (int[]) phone.get("opcjeDecyzji"));
        assertTrue(phone.flag("showHint"));
        Image screen = phone.paint();
        assertEquals(0xf5f5eb, phone.pixel(screen, 25, 80));
        assertEquals(0x6e6e82, phone.pixel(screen, 45, 100));
        assertEquals(0x800000, phone.pixel(screen, 8, 310));
        // The first SELECT only hides the hint, leaving the frame on its first line (liniaWyniku
        // 0).
        phone.press(Phone.SELECT);
        assertFalse(phone.flag("showHint"));
        assertEquals(0, phone.number("liniaWyniku"));
        phone.press(Phone.SELECT, Phone.SELECT);
        phone.awaitSection(2);
        assertTrue(phone.flag("showHint2"));
        // The first RIGHT in section 2 only hides the second hint, so the choice stays at 0.
        phone.press(Phone.RIGHT);
        assertFalse(phone.flag("showHint2"));
        assertEquals(0, phone.number("wybor"));
        // A tap in the top-right corner acts as MENU.
        phone.tap(235, 5);
        phone.awaitState(3);
    }

    @Test
    public void choiceFramesCycleShowTheSecondLineThenGoOn() throws Exception {
        phone = Phone.newGame(false);
        phone.press(Phone.SELECT, Phone.SELECT, Phone.SELECT);
        phone.awaitSection(2);
        // The first RIGHT hides the hint. With two choices, the second RIGHT gives choice 1 and
        // the third wraps back to 0.
        phone.press(Phone.RIGHT, Phone.RIGHT);
        assertEquals(1, phone.number("wybor"));
        phone.press(Phone.RIGHT);
        assertEquals(0, phone.number("wybor"));
        // LEFT wraps the other way, from 0 to 1, and the frame shows that choice's first line.
        phone.press(Phone.LEFT);
        assertEquals(" Take the harbour road.", phone.line());
        phone.press(Phone.SELECT);
        // line() reads opcjeWyboru[2 * wybor + liniaWyniku], so each choice has a first and a
        // second line; SELECT moves to the second.
        assertEquals(" Boats knock at the pier. The harbour master nods.", phone.line());
        // Section 2's counter is 1 for its showing plus 1 for picking element 1.
        assertEquals(2, ((int[]) phone.get("opcjeDecyzji"))[2]);
        phone.press(Phone.SELECT);
        phone.awaitSection(4);
        Object background = phone.get("tlo");
        phone.press(Phone.SELECT, Phone.SELECT);
        phone.awaitSection(5);
        // G keeps the background, and an empty second line goes on at once.
        assertSame(background, phone.get("tlo"));
        phone.press(Phone.SELECT);
        phone.awaitSection(6);
    }

    @Test
    public void branchFramesFollowVisitsCountersAndTheRememberedSection() throws Exception {
        phone = Phone.photo(false, true);
        phone.press(Phone.SELECT);
        // The third and fourth visits show the same line, because the visit counter stops at 3.
        String[] visits = {" Missed! The heron flaps off and lands a little further on.", " Missed again. It is watching me now.", " Third try. Breathe out slowly, then shoot.", " Third try. Breathe out slowly, then shoot."};
        for (String visit : visits) {
            phone.press(Phone.SELECT, Phone.SELECT);
            phone.shoot(false);
            phone.press(Phone.SELECT);
            phone.awaitSection(8);
            assertEquals(visit, phone.line());
            // Section 8 remembers section 6 and returns to it, so every miss loops back to the
            // photo frame.
            assertEquals(6, phone.number("numerPoprzedniejLokacji"));
            phone.press(Phone.SELECT);
            phone.awaitSection(6);
        }
        assertEquals(3, ((int[]) phone.get("opcjeDecyzji"))[8]);
        phone.press(Phone.SELECT, Phone.SELECT);
        phone.shoot(true);
        phone.shoot(true);
        phone.press(Phone.SELECT, Phone.SELECT);
        phone.awaitSection(7);
        // The R frame shows the element that section 2's counter names: 1 for its showing, plus 1
        // for the harbour, its element 1.
        assertEquals(2, phone.number("wybor"));
        assertEquals(" The harbour master pins a print up in his office.", phone.line());
        phone.press(Phone.SELECT);
        phone.awaitSection(9);
    }

    @Test
    public void photoFrameSweepsTwoMarkersAndGoesOnByHitOrMiss() throws Exception {
        phone = Phone.photo(true, false);
        assertTrue(phone.flag("showIntro"));
        phone.press(Phone.SELECT);
        assertFalse(phone.flag("showIntro"));
        assertEquals(0, phone.number("stanStrzalu"));
        phone.press(Phone.SELECT, Phone.SELECT);
        assertEquals(2, phone.number("stanStrzalu"));
        phone.shoot(true);
        assertTrue(phone.flag("celLewy"));
        // The volume is changed between the two shots, and the second shutter sound plays at 7 *
        // 10 = 70, so the shutter's level follows the current volume.
        phone.set("SoundManager", "volume", 7);
        phone.shoot(true);
        assertTrue(phone.flag("celPrawy"));
        assertEquals(70, ((VolumeControl) phone.get("ShutterSound", "volumeControl")).getLevel());
        assertEquals(4, phone.number("stanStrzalu"));
        phone.press(Phone.SELECT);
        assertEquals(5, phone.number("stanStrzalu"));
        phone.press(Phone.SELECT);
        phone.awaitSection(7);
        assertEquals(" The fish seller buys a print to hang over her stall.", phone.line());
        // A photo frame on a new background, then a frame on the one before: it is drawn again.
        phone.press(Phone.MENU, Phone.LEFT, Phone.SELECT);
        phone.awaitState(2);
        // This replaces the scenario and lines with a small one whose section 2 has a different
        // background from sections 1 and 3.
        phone.call("Parse", "#3#1#1_A_D_0_1_@@_2_0_0#2_E_A_0_3_@@@@@@_3_3_3_0_0_0_0_0_0#3_A_D_0_1_@@_1_0_0");
        phone.set("strings", new String[] {" one"});
        phone.press(Phone.SELECT, Phone.SELECT, Phone.SELECT);
        phone.awaitSection(2);
        phone.press(Phone.SELECT, Phone.SELECT);
        phone.shoot(false);
        phone.shoot(false);
        phone.awaitSection(3);
        // The same point of the frame has the same colour as in the first frame of a new game.
        assertEquals(0x6e6e82, phone.pixel(phone.paint(), 45, 100));
    }

    @Test
    public void inGameMenuResumesAndItsScreensReturnToIt() throws Exception {
        phone = Phone.newGame(false);
        phone.press(Phone.SELECT, Phone.MENU);
        phone.awaitState(3);
        phone.press(Phone.SELECT);
        phone.awaitSection(1);
        // 42 is the MIDP code of the star key, which opens the in-game menu as MENU does.
        phone.press(42);
        phone.awaitState(3);
        phone.press(Phone.RIGHT, Phone.SELECT);
        phone.awaitState(7);
        phone.press(Phone.SELECT);
        phone.awaitState(3);
        phone.press(Phone.RIGHT, Phone.SELECT);
        phone.awaitState(5);
        phone.press(Phone.SELECT);
        phone.awaitState(3);
        // The in-game menu keeps its turn between openings. The two RIGHTs before this left help
        // in the centre, so three LEFTs end one LEFT from the start, on the icon that leaves to
        // the main menu.
        phone.press(Phone.LEFT, Phone.LEFT, Phone.LEFT);
        phone.settle();
        assertArrayEquals(new int[] {2, 3, 5, 6, 4}, (int[]) phone.get("pozycjaListyGry"));
        phone.press(Phone.SELECT);
        phone.awaitState(2);
        assertEquals(1, phone.number("numerLokacjiAktualnej"));
    }

    @Test
    public void endingShowsTheLastLineThenTheMainMenuAndANewGameStartsAtOne() throws Exception {
        phone = Phone.newGame(false);
        phone.press(Phone.SELECT, Phone.SELECT, Phone.SELECT);
        phone.awaitSection(2);
        phone.press(Phone.RIGHT, Phone.SELECT, Phone.SELECT, Phone.SELECT);
        phone.awaitSection(5);
        phone.press(Phone.RIGHT, Phone.SELECT, Phone.SELECT);
        phone.awaitState(10);
        phone.settle();
        assertEquals(" No photo today. Maybe tomorrow.", phone.line());
        phone.press(Phone.SELECT);
        phone.awaitState(2);
        // After the ending, a new game begins again at section 1, not at the section where the
        // game ended.
        phone.press(Phone.SELECT);
        phone.awaitSection(1);
        // Target 0 ends the game on an R frame's second select, and after an empty result line.
        phone.press(Phone.MENU, Phone.LEFT, Phone.SELECT);
        phone.awaitState(2);
        phone.call("Parse", "#2#3#1_A_C_0_2_@@@@_2_0_0_1_2_1#2_%_R_1_2_@@@@_0_0_0_3_0_3");
        phone.set("strings", new String[] {" go", " (-)", " home", " end"});
        phone.press(Phone.SELECT, Phone.SELECT);
        phone.awaitSection(2);
        phone.press(Phone.SELECT, Phone.SELECT);
        // The first select shows the target-0 line; the second ends the game.
        phone.awaitState(10);
        assertEquals(" end", phone.line());
        phone.press(Phone.SELECT, Phone.SELECT, Phone.RIGHT, Phone.SELECT);
        phone.awaitState(10);
        assertEquals(" home", phone.line());
    }

    @Test
    public void exitEndsTheLoopReleasesTheSoundAndDestroysTheMidlet() throws Exception {
        // Music is turned on so that the exit can be seen stopping and closing the player.
        phone = Phone.mainMenu(true);
        // One LEFT from the starting position brings the exit icon to the centre.
        phone.press(Phone.LEFT, Phone.SELECT);
        // Destroying the MIDlet takes its context away.
        Phone.await(() -> MIDletBridge.getMIDletContext((MIDlet) phone.midlet) == null);
        assertFalse(phone.midlet.getClass().getField("main_game_running").getBoolean(phone.midlet));
        assertFalse(playing());
        assertEquals(Player.CLOSED, ((Player) phone.get("SoundManager", "player")).getState());
    }

    @Test
    public void tapsAreTheSameKeysOnEveryScreen() throws Exception {
        phone = new Phone();
        phone.awaitState(9);
        // At mid height, a tap near the right edge acts as RIGHT, one near the left edge as LEFT,
        // and a tap in the middle as SELECT.
        phone.tap(230, 160);
        phone.settle();
        assertEquals(10, ((int[]) phone.get("pozycjaJezykow"))[2]);
        phone.tap(10, 160);
        phone.tap(120, 160);
        phone.awaitState(1);
        // During loading, a tap anywhere acts as the any-key press.
        phone.tap(0, 0);
        phone.awaitState(4);
        phone.tap(10, 160);
        assertTrue(phone.flag("muzyka"));
        phone.tap(120, 160);
        phone.awaitState(2);
        phone.tap(230, 160);
        phone.tap(230, 160);
        phone.tap(120, 160);
        phone.awaitState(5);
        phone.paint();
        // A tap low on the right edge of help scrolls down one line, as DOWN does; a tap
        // elsewhere, as at (100, 100), closes help.
        phone.tap(235, 300);
        assertEquals(((Number) phone.get("TextRenderer", "h12_h")).intValue(), phone.number("przesuwListy"));
        phone.tap(100, 100);
        phone.awaitState(2);
        phone.tap(10, 160);
        phone.tap(10, 160);
        phone.tap(120, 160);
        phone.awaitSection(1);
        // The first tap in the frame hides the hint and the second shows the result's second line.
        phone.tap(120, 200);
        phone.tap(120, 200);
        assertEquals(1, phone.number("liniaWyniku"));
        phone.tap(235, 5);
        phone.awaitState(3);
    }

    @Test
    public void deviceSettingRemapsItsMakersKeys() throws Exception {
        phone = new Phone();
        phone.awaitState(9);
        // The device is read on each key press, so changing it between presses takes effect at
        // once. For "mot", -5 turns right, -2 turns back and -20 selects.
        phone.set("Config", "device", "mot");
        phone.press(-5);
        phone.settle();
        assertEquals(10, ((int[]) phone.get("pozycjaJezykow"))[2]);
        phone.press(-2);
        phone.settle();
        assertEquals(9, ((int[]) phone.get("pozycjaJezykow"))[2]);
        phone.press(-20);
        phone.awaitState(1);
        // For "sam", -5 acts as SELECT.
        phone.set("Config", "device", "sam");
        phone.press(-5);
        phone.awaitState(4);
        phone.press(-5);
        phone.awaitState(2);
        phone.press(-5);
        phone.awaitSection(1);
        phone.set("Config", "device", "sim");
        // For "sim", -4 opens the in-game menu; it is pressed twice because the first key only
        // hides the hint. -5 then resumes.
        phone.press(-4, -4);
        phone.awaitState(3);
        phone.press(-5);
        phone.awaitSection(1);
        phone.set("Config", "device", "sh");
        // For "sh", -21 opens the in-game menu.
        phone.press(-21);
        phone.awaitState(3);
    }
}
