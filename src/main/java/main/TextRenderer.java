package main;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * TextRenderer Class - napisy czcionkami telefonu. Three fonts: h1 (loading, prompt, hints), h2
 * (menu labels, sound rows) and h12 (dialog, help, story, ending, REC). Every call takes the
 * letter spacing (extra pixels after each letter) and whether a dark shadow is drawn one pixel
 * down and right of the text; text is drawn in the Graphics' current colour, y is its top.
 */
public final class TextRenderer {
    public static Font h1_font_name;
    public static int h1_font_style;
    public static int h1_h;
    public static Font h2_font_name;
    public static int h2_font_style;
    public static int h2_h;
    public static Font h12_font_name;
    public static int h12_font_style;
    public static int h12_h;

    // Sizes of the three fonts (Font.SIZE_*), from Config.
    public TextRenderer(int fontMain, int fontSecond, int fontThird) throws IOException {
        h1_font_style = Font.STYLE_BOLD;
        h1_font_name = Font.getFont(Font.FACE_PROPORTIONAL, h1_font_style, fontMain);
        h1_h = h1_font_name.getHeight();
        h2_font_style = Font.STYLE_BOLD;
        h2_font_name = Font.getFont(Font.FACE_PROPORTIONAL, h2_font_style, fontSecond);
        h2_h = h2_font_name.getHeight();
        h12_font_style = Font.STYLE_PLAIN;
        h12_font_name = Font.getFont(Font.FACE_PROPORTIONAL, h12_font_style, fontThird);
        h12_h = h12_font_name.getHeight();
    }

    // One line; centred on x, or starting at x.
    public static void drawText(Graphics g, String text, Font font_name, int font_style, int x, int y, int spacing, boolean shadow, boolean centred) {
        // The font is rebuilt from the face and size of font_name, so the font_style passed in
        // takes the place of the font's own style.
        Font font = Font.getFont(font_name.getFace(), font_style, font_name.getSize());
        g.setFont(font);
        if (centred) {
            // The spaced width is used, so spacing is centred too; text 100 pixels wide starts 50
            // left of x.
            x -= width(font, text, spacing) / 2;
        }
        // The shadow is drawn first so the text lies over it, and the caller's colour is restored
        // before the text is drawn.
        if (shadow) {
            int color = g.getColor();
            g.setColor(0, 0, 0);
            drawChars(g, font, text, x + 1, y + 1, spacing);
            g.setColor(color);
        }
        drawChars(g, font, text, x, y, spacing);
    }

    // The text wrapped to width, lines h apart from y down; centred on x, or starting at x.
    public static void drawWrapped(Graphics g, Font font_name, int h, int font_style, String text, int x, int y, int spacing, int width, boolean shadow, boolean centred) {
        String[] lines = navigateWords(font_name, text, width, spacing);
        for (int i = 0; i < lines.length; i++) {
            drawText(g, lines[i], font_name, font_style, x, y + i * h, spacing, shadow, centred);
        }
    }

    // The first count lines, each centred on x, h apart; the block hangs from y, or is centred on it.
    public static void drawLines(Graphics g, String[] lines, int count, Font font_name, int h, int font_style, int x, int y, int spacing, boolean shadow, boolean middle) {
        if (middle) {
            // The block is centred on y: 4 lines of 20 pixels start 40 above it.
            y -= count * h / 2;
        }
        for (int i = 0; i < count; i++) {
            drawText(g, lines[i], font_name, font_style, x, y + i * h, spacing, shadow, true);
        }
    }

    // Height of what drawWrapped draws.
    public static int measureHeight(Font font_name, int h, String text, int spacing, int width, boolean shadow) {
        // The shadow adds one pixel, since it lies one pixel below the last line.
        return navigateWords(font_name, text, width, spacing).length * h + (shadow ? 1 : 0);
    }

    // Lamie tekst na linie nie szersze niz width; slowo dluzsze od width stoi w linii samo.
    public static String[] navigateWords(Font font_name, String text, int width, int spacing) {
        Vector lines = new Vector();
        String line = "";
        int pos = 0;
        // Empty text gives one empty line. Leading spaces are dropped, because a word that starts
        // an empty line takes its place. Runs of inner spaces are kept.
        while (pos < text.length()) {
            int end = text.indexOf(' ', pos);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(pos, end);
            pos = end + 1;
            if (line.length() == 0) {
                line = word;
            } else if (width(font_name, line + " " + word, spacing) > width) {
                lines.addElement(line);
                line = word;
            } else {
                line = line + " " + word;
            }
        }
        lines.addElement(line);
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    private static int width(Font font, String text, int spacing) {
        // Spacing counts once for every letter, the last one included: "abc" with spacing 2 is
        // stringWidth plus 6.
        return font.stringWidth(text) + spacing * text.length();
    }

    private static void drawChars(Graphics g, Font font, String text, int x, int y, int spacing) {
        for (int i = 0; i < text.length(); i++) {
            // Letters are drawn one at a time so the spacing can go after each.
            g.drawChar(text.charAt(i), x, y, Graphics.LEFT | Graphics.TOP);
            x += font.charWidth(text.charAt(i)) + spacing;
        }
    }
}
