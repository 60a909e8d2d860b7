/*
 * Each test drives the game through a Phone harness: it builds one (bare, at the main menu, or at
 * the photo frame), waits for a state or section, then calls methods, sets fields and presses
 * keys, and finally reads fields back. The phone field is the only state the tests share; every
 * test assigns it before anything else, and stop() shuts it down after each test.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Font;

import org.junit.After;
import org.junit.Test;

/** The rules that the jobs rest on, and the two slips of GameCanvas that were mended. */
public class RulesTest {
    private Phone phone;

    /**
     * Runs after every test, including failed ones, so each game started is stopped before the
     * next test builds its own.
     */
    @After
    public void stop() throws Exception {
        phone.stop();
    }

    @Test
    public void structureSplitsIntoSectionsAndSectionsIntoFields() throws Exception {
        phone = new Phone();
        phone.awaitState(9);
        phone.call("Parse", "#2#3#1_A_D_0_1_@@_2_0_1#2_%_F_0_1_A@_0_2_3");
        assertArrayEquals(new String[] {"2", "1_A_D_0_1_@@_2_0_1", "2_%_F_0_1_A@_0_2_3"}, (String[]) phone.get("sekcjeOpisy"));
        assertEquals(3, ((int[]) phone.get("opcjeDecyzji")).length);
        assertEquals(4, ((String[]) phone.get("strings")).length);
        // Splitting on '_' keeps the empty field between "V" and "3" as "", so field positions
        // stay fixed; only the first five slots are compared.
        String[] fields = (String[]) phone.call("ekTekst", "12_%_V__3");
        assertArrayEquals(new String[] {"12", "%", "V", "", "3"}, Arrays.copyOf(fields, 5));
    }

    @Test
    public void textsDropTheMarkReturnsAndShortLinesAndDecodeUtf8() throws Exception {
        phone = new Phone();
        phone.awaitState(9);
        // Setting the language before loadTexts makes it read the "zz" text set, whose lines the
        // asserts below were written against.
        phone.set("Config", "language", "zz");
        phone.call("loadTexts");
        String[][] texts = (String[][]) phone.get("texts");
        // The expected string holds two-byte letters and the three-byte euro sign, so a
        // byte-by-byte decode would fail here.
        assertEquals("Zażółć gęślą jaźń €", texts[0][0]);
        assertEquals("ü", texts[1][2]);
        assertNull(texts[1][3]);
        // Longer than one 2000-character chunk of readResource.
        assertEquals(2100, texts[3][0].length());
        // A last line without a newline is not stored.
        assertNull(texts[4][2]);
    }

    @Test
    public void emptyLinesSkipAheadInEveryKindOfFrame() throws Exception {
        phone = Phone.mainMenu(false);
        phone.call("Parse", "#6#2#1_A_D_0_1_@@_2_0_1#2_%_C_0_2_@@@@_3_4_1_2_0_0#3_%_F_0_1_@@_0_1_2"
                + "#4_%_V_0_3_@@@@@@_5_5_5_0_0_1_1_1_1#5_A_R_1_2_@@@@_5_6_1_1_0_0#6_B_A_0_3_@@@@@@_1_1_1_1_0_1_1_1_1");
        // Known strings replace those from the structure, so the lines the frames reach are
        // predictable.
        phone.set("strings", new String[] {" (-)", " one", " two"});
        phone.press(Phone.SELECT);
        // Section 1 opens on an empty line.
        phone.awaitSection(2);
        // Hint 1, hint 2, then onto section 2's empty element; section 4's first visit and
        // section 5's branch land on empty lines too.
        phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
        phone.awaitSection(6);
        // The recorded choices after the walk show which element each frame settled on once its
        // empty lines were skipped.
        assertArrayEquals(new int[] {0, 1, 1, 0, 2, 1, 1}, (int[]) phone.get("opcjeDecyzji"));
        // The photo frame's empty step 1 goes straight to the sweep.
        phone.press(Phone.SELECT, Phone.SELECT);
        assertEquals(2, phone.number("stanStrzalu"));
    }

    @Test
    public void aimHitsWithinFifteenPixelsOfTheCentreOnBothMarkers() throws Exception {
        phone = Phone.photo(false, false);
        // The markers stand still where the test puts them.
        phone.set("Config", "shotStep", 0);
        phone.press(Phone.SELECT, Phone.SELECT, Phone.SELECT);
        // With the centre at 80 and a tolerance of 15, a hit needs 65 to 95: 64 and 96 fall one
        // pixel outside, while 65 and 95 are the edges that still count.
        int[] offsets = {64, 65, 95, 96};
        boolean[] hits = {false, true, true, false};
        for (int i = 0; i < offsets.length; i++) {
            // Each shot starts from reset flags and state, so one result cannot leak into the
            // next.
            phone.set("stanStrzalu", 2);
            phone.set("celLewy", false);
            phone.set("dgordaKlatki", offsets[i]);
            phone.press(Phone.SELECT);
            assertEquals(hits[i], phone.flag("celLewy"));
        }
        // Starting at index 1 checks the second marker at 65, 95 and 96, with the first already
        // marked as hit.
        for (int i = 1; i < offsets.length; i++) {
            phone.set("stanStrzalu", 3);
            phone.set("celLewy", true);
            phone.set("celPrawy", false);
            phone.set("dgordaKlatki", offsets[i]);
            phone.press(Phone.SELECT);
            assertEquals(hits[i], phone.flag("celPrawy"));
        }
        phone.awaitSection(8);
        // The second marker on the centre counts only after a hit of the first.
        phone.press(Phone.SELECT);
        phone.awaitSection(6);
        phone.press(Phone.SELECT, Phone.SELECT);
        phone.set("stanStrzalu", 3);
        phone.set("celLewy", false);
        phone.set("dgordaKlatki", 80);
        phone.press(Phone.SELECT);
        assertFalse(phone.flag("celPrawy"));
        phone.awaitSection(8);
    }

    @Test
    public void wrappingKeepsEachLineWithinTheWidthAndFillsIt() throws Exception {
        phone = new Phone();
        phone.awaitState(9);
        Font font = (Font) phone.get("TextRenderer", "h12_font_name");
        String text = "Herons wait in the reeds; photographers wait longer, notwithstandingunbelievablylongwords too.";
        // A width of 100 with mode 1 gives the lines that the checks below hold to that width.
        String[] lines = (String[]) phone.callStatic("TextRenderer", "navigateWords", font, text, 100, 1);
        assertEquals(text, String.join(" ", lines));
        assertTrue(Arrays.asList(lines).contains("notwithstandingunbelievablylongwords"));
        for (int i = 0; i < lines.length; i++) {
            // A line without a space is a single word and may run past the width, as the long
            // compound word does; every other line must fit, counting one extra pixel per
            // character.
            assertTrue(lines[i].indexOf(' ') < 0 || font.stringWidth(lines[i]) + lines[i].length() <= 100);
            if (i + 1 < lines.length) {
                // Pulling the next line's first word up must overflow, which proves each line is
                // filled as far as it can be.
                String longer = lines[i] + " " + lines[i + 1].split(" ")[0];
                assertTrue(font.stringWidth(longer) + longer.length() > 100);
            }
        }
        // Thirteen pixels per line plus one: five lines would give 66.
        assertEquals(lines.length * 13 + 1, phone.callStatic("TextRenderer", "measureHeight", font, 13, text, 1, 100, true));
    }

    @Test
    public void musicChosenAtStartCountsAsPlayingInTheSoundSettings() throws Exception {
        phone = Phone.mainMenu(true);
        phone.press(Phone.RIGHT, Phone.SELECT);
        phone.awaitState(7);
        phone.press(Phone.UP, Phone.UP, Phone.RIGHT);
        assertEquals(6, phone.get("SoundManager", "volume"));
        phone.press(Phone.DOWN, Phone.RIGHT);
        // Turning music off from the settings must leave both flags false, so the music chosen at
        // start was counted as playing.
        assertFalse(phone.flag("muzyka"));
        assertFalse(phone.flag("playCount"));
    }

    @Test
    public void newGameClearsTheCounterOfTheLastSection() throws Exception {
        phone = Phone.photo(false, false);
        phone.press(Phone.SELECT, Phone.SELECT, Phone.SELECT);
        phone.shoot(true);
        phone.shoot(true);
        phone.press(Phone.SELECT, Phone.SELECT);
        phone.awaitSection(7);
        phone.press(Phone.SELECT);
        phone.awaitSection(9);
        // The F frame's select ends the game on its second line.
        phone.press(Phone.SELECT);
        phone.awaitState(10);
        assertEquals(" The end. Thank you for playing.", phone.line());
        // The last section's counter is 1 when the game ends and, after a new game, must read 0
        // again.
        assertEquals(1, ((int[]) phone.get("opcjeDecyzji"))[9]);
        phone.press(Phone.SELECT);
        phone.awaitState(2);
        phone.press(Phone.SELECT);
        phone.awaitSection(1);
        assertEquals(0, ((int[]) phone.get("opcjeDecyzji"))[9]);
    }
}
