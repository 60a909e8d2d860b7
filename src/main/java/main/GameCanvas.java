/*
 * Drives a full-screen MIDP canvas for a picture story with menus. run() loops on a background
 * thread and advances whichever screen the int field state selects, sleeping and calling repaint()
 * on each step, while paint() draws that screen. keyPressed() and pointerPressed() change the
 * shared fields that both of them read. Panels open and close by growing or shrinking
 * wysokoscgory, przewin holds back key input while they move, and closing a menu panel carries out
 * the action of its centred icon. Scenario structure and texts come from resource files, are
 * decoded from UTF-8 by hand, and are split on '#' and '_' into static arrays that the story state
 * indexes.
 */
package main;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

/* GameCanvas Class */
public final class GameCanvas extends Canvas implements Runnable {
    /* Game Object */
    private game game;

    /* Static Data */
    private static String[][] texts = new String[5][];          // tablice z etykietami

    /**
     * Scenario text lines. loadScenario adds a leading space to each one, so a file line '(-)'
     * becomes ' (-)', which is the form every empty-line test compares with. Parse sizes the array
     * to liczbaTekstow + 1, and story frames reach it only through the indexes held in
     * opcjeWyboru.
     */
    private static String[] strings;                            // linie scenariusza
    /**
     * Slot 0 holds the section count as text; a new game parses it back to know how many counters
     * to clear. Slots 1 onward hold one '_'-separated description per section, so a section number
     * indexes this array directly.
     */
    private static String[] sekcjeOpisy;                        // opisy sekcji
    /**
     * One counter per section. Setting up a frame raises its own counter from 0 to 1, and
     * confirming an option adds wybor, so the value ends up as 1 + the chosen index. Example:
     * choosing the third option (wybor 2) in section 7 leaves opcjeDecyzji[7] = 3. 'R' frames read
     * another section's counter as their option index, and 'V' frames use their own as a visit
     * count capped at 3.
     */
    private static int[] opcjeDecyzji;                          // wybory zapamietane dla sekcji
    /**
     * Read by Parse from the first '#' field of the structure file; liczbaSekcji + 1 sizes both
     * sekcjeOpisy and opcjeDecyzji.
     */
    private int liczbaSekcji = 0;
    /**
     * Read by Parse from the second '#' field; liczbaTekstow + 1 sizes strings.
     */
    private int liczbaTekstow = 0;

    // teksty
    private static String[][] okna = new String[3][];           // wskazowki

    // zmienne pomocnicze przy wczytywaniu plikow
    private String sT = "";
    /**
     * Scratch strings shared by loadTexts and loadScenario. State 1 calls loadTexts first, which
     * resets both to empty, and then loadScenario, which leaves both null at the end, so any later
     * use must assign them first.
     */
    private String buffer = "";

    /* Loadable Image Data */
    private static Image iIcony;                 // Widok Menu
    /**
     * Strip of small icons in square cells, the cell size being the image height. paint picks
     * columns by the same numbers as the big strip iIcony, so both strips must keep their columns
     * in the same order.
     */
    private static Image iIkonyA;                // Widok Menu - mniejsze ikony
    /**
     * Strip of square face cells. The face for letter L sits at column L - 'A', and the letter '@'
     * in literyTwarzy draws no face.
     */
    private static Image carita;                 // twarze postaci
    /**
     * Panel backdrop, chosen in state 0 between two files by game.num_of_channels. Each panel
     * draws it at 0,0 inside the band clip, so it shows only within the current panel height.
     */
    private static Image prze = null;            // przezroczyste tlo okien
    /**
     * Arrow sprite. paint always takes its 11x11 top-left region and turns it with the drawRegion
     * transform: 0 and 3 for the side arrows, 4 and 7 for the scroll arrows.
     */
    private static Image strzalki;               // Strzałki
    /**
     * Title background. It is drawn under the main menu, the language menu and the sound prompt,
     * and, outside a game, under help, story and sound settings.
     */
    private static Image iMenu;                  // Tło
    /**
     * Overlay drawn onto the aiming image by ikCelowniki, which loads it only when
     * game.num_of_channels is above 2.
     */
    private Image hud;                           // HUD
    /**
     * Picture that ikSzkle places centred under every frame image, so it shows wherever the frame
     * image is smaller than the screen or transparent.
     */
    private Image zdj;                           // Zdjęcie
    /**
     * Stream that readResource opens and readChars reads one byte at a time. The two methods share
     * it through this field, so readChars works only inside a readResource call, and readResource
     * closes the stream afterwards.
     */
    private InputStream is = null;               // Input Stream
    /**
     * Collects decoded text inside readResource, one chunk of up to 2000 chars per concat.
     */
    private String readBuffer;

    /* Flags */
    private static boolean showLogo = false;
    /**
     * In state 1 it is toggled every 500 ms to blink the prompt. In states 5 and 6 it instead
     * marks that the text still has to be wrapped; every state that switches there sets it true.
     */
    private boolean showPressStart = true;       // miganie napisu / przeladowanie tekstu
    /**
     * Shows the top scroll arrow in states 5 and 6. Scrolling down sets it, and scrolling back to
     * offset 0 or pressing select clears it.
     */
    private boolean showStrzalka = true;         // strzalki przewijania
    /**
     * Half-height in pixels of the panel on screen. Every panel is clipped to a band 2 *
     * wysokoscgory tall around the middle of the screen; run() grows it by Config.stepOut to open
     * and shrinks it below 0 to close. In state 1 it holds loading progress instead: 20 at start,
     * then 50, 60 and 80.
     */
    private static int wysokoscgory = 20;
    // zaznaczenie
    private static int zaznaczenie = 0;
    /**
     * Pixel height of the wrapped help or story text. paint recomputes it every frame, and
     * keyPressed compares the scroll offset against it.
     */
    private int wysokoscCalegoTekstu = 0;
    /**
     * Scroll offset of the help or story text in pixels. keyPressed changes it in steps of
     * TextRenderer.h12_h, and it is reset to 0 whenever one of those screens is entered.
     */
    private int przesuwListy = 0;
    /**
     * Whether music is on. It is chosen on the sound prompt, changed in sound settings, and
     * checked before the shutter sound plays in aiming frames.
     */
    private static boolean muzyka = false;
    /**
     * The screen size is copied from Config once, at construction, and all layout uses these
     * copies.
     */
    private int szerokoscEkranu = Config.screenWidth;
    private int wysokoscEkranu = Config.screenHeight;
    /**
     * The two frame hints and the aiming intro show until a key clears them. Nothing in this class
     * sets them back to true, so each one shows once per canvas.
     */
    private boolean showHint = true;
    private boolean showHint2 = true;
    private boolean showIntro = true;

    /* Entities */
    private int xPierwszegoZnacznika = 0;
    /**
     * Section number of the current frame, used as an index into sekcjeOpisy and opcjeDecyzji. It
     * is set back to 1 whenever play returns to the main menu. A target of 0 reached by select
     * opens the ending screen instead of a section.
     */
    private static int numerLokacjiAktualnej = 1;
    /**
     * Section that a '%' target leads to. It is set to the current section when an 'A' frame is
     * set up, or a 'V' frame whose picture letter is not '%'.
     */
    private static int numerPoprzedniejLokacji = 0;
    /**
     * Picture letter from field 1 of a section; the picture file is '/obr' + letter + '.png', and
     * '%' keeps the current picture. rodzajPrzejsciaPop holds the letter of the last picture
     * loaded, so a frame with the same letter skips loading.
     */
    private static char rodzajPrzejscia = 'B';
    private static char rodzajPrzejsciaPop = 'D';
    /**
     * Frame type, taken from the first char of field 2. The code gives 'A', 'C', 'D', 'F', 'G',
     * 'R' and 'V' their own handling; any other letter gets plain select handling, with no
     * choosing by left or right.
     */
    private static char rodzajKlatki = 'D';
    /**
     * Field 3 of a section. For 'R' frames it names the section whose counter in opcjeDecyzji
     * picks the option.
     */
    private static int seed;
    /**
     * Number of options in the frame, from field 4. The fixed arrays below hold at most 5.
     */
    private static int iloscElementow = 1;
    /**
     * Two face letters per option: index 2i shows while option i is being chosen and 2i + 1 after
     * it is confirmed, the same pattern as opcjeWyboru.
     */
    private static char literyTwarzy[] = new char[10];
    /**
     * Target section for each option. A '%' in the description becomes numerPoprzedniejLokacji.
     */
    private static int lokacjeDoPrzejscia[] = new int[5];
    /**
     * Two indexes into strings per option: the line shown while choosing and the line shown after
     * confirming. Aiming frames instead read entries 0 to 5 by stanStrzalu.
     */
    private static int opcjeWyboru[] = new int[10];
    /**
     * True while the current section still has to be set up. State 8 in run() parses it and clears
     * the flag; until then paint draws no frame and keyPressed ignores keys in that state.
     */
    private boolean zaladuj = true;

    /* Effects */
    private static String[] sekcjeRozbite = new String[40];

    /**
     * Screen-sized composite that ikSzkle builds from the frame picture over zdj. It is the frame
     * background, and it also shows under the in-game menu and, during a game, under help, story
     * and sound settings.
     */
    private static Image tlo;
    /**
     * Raw frame picture. Its width sets szerokoscCelownika, and both its sizes set the reticle
     * drawn by ikCelowniki.
     */
    private static Image tlo2;
    /**
     * tlo with the reticle drawn on it, shown from aiming step 2 onward.
     */
    private Image sSzkle;
    /**
     * Image drawn at the top-right corner of frames. pointerPressed treats a square of its width
     * there as the menu key.
     */
    private Image sTlo;
    /**
     * Index of the highlighted option in the current frame. It is reset to 0 when a section is set
     * up, except that 'R' and 'V' frames replace it with a value taken from opcjeDecyzji.
     */
    private int wybor = 0;
    /**
     * 0 while the option's first line shows and 1 after select has confirmed it. paint and
     * keyPressed both index opcjeWyboru and literyTwarzy with 2 * wybor + liniaWyniku.
     */
    private int liniaWyniku = 0;
    private int wysokoscTekstu = 0;
    /**
     * Oscillating counter for frames: it runs 0 to 5 for the pulse while choosing, or 0 to 2 *
     * szerokoscCelownika for the moving mark while aiming. It is reset to 0 at each setup and
     * after each aiming key.
     */
    private int dgordaKlatki = 0;
    // Tryb celowania
    private static int stanStrzalu = 0;
    /**
     * Set when the step 2 mark or the step 3 mark stops within 15 pixels of the screen centre. The
     * step 3 mark counts only if step 2 hit. run() sends a frame with both set to option 0's
     * target, otherwise to option 1's.
     */
    private boolean celLewy = false;
    private boolean celPrawy = false;
    // blokada klawiszy w czasie animacji
    private boolean przewin = false;
    /**
     * True while music plays, as far as the sound settings track it. keyPressed reads it to choose
     * between starting and stopping music, and run() clears it on exit.
     */
    public static boolean playCount = false;
    /**
     * Half the frame picture width. The aiming mark starts this far left of, or above, the centre
     * and travels twice this distance.
     */
    private int szerokoscCelownika = 0;
    /**
     * Also picks the background for states 5 to 7: the frame composite tlo while true, the title
     * image otherwise.
     */
    private boolean graTrwa = false;
    /**
     * Direction flag shared by both bobbing counters, dgorda and dgordaKlatki: true counts up,
     * false counts down. Each loop flips it when the counter reaches its top or 0.
     */
    private boolean kierunekzn = true;
    /**
     * Bob offset for the menu arrows and the sound-settings highlight. It runs 0 to
     * Config.bobLimit in menus and 0 to 5 in help, story and ending.
     */
    private int dgorda = 0;
    /**
     * Target of the panel animation: true opens, false closes. The select key flips it; a panel
     * that closes below height 0 carries out its action and sets it back to true for the next
     * screen.
     */
    private boolean rozwijajMenu = true;
    /**
     * A left or right key sets this together with animuje (scroll right) or animuje2 (scroll
     * left), and it is cleared when the scroll reaches one full slot. While it is set, further
     * scroll keys and select are ignored.
     */
    private boolean animacjaTrwa = false;
    private boolean animuje = false;
    private boolean animuje2 = false;
    /**
     * Strip columns of the five main-menu icons, in on-screen order from the left. Index 2 is the
     * centred, selected icon, and run() rotates the array by one at the end of each scroll.
     */
    private int[] pozycjaListy = {3, 1, 0, 4, 2};
    /**
     * Columns of the in-game menu icons, rotated the same way. A new game restores this order,
     * with column 6 centred.
     */
    private int[] pozycjaListyGry = {3, 5, 6, 4, 2};
    /**
     * Columns of the language icons. Each column from 9 to 13 maps to one caption in
     * Config.buttons and to one language code in run() state 9.
     */
    private int[] pozycjaJezykow = {12, 13, 9, 10, 11};
    /**
     * Scratch array used while rotating one of the icon-order arrays.
     */
    private int[] tab = {0, 1, 2, 3, 4};
    /**
     * Gap between icon slots. States 2 and 9 set it on every pass to (width - 3 * icon height) /
     * 3, e.g. (240 - 3 * 48) / 3 = 32; state 3 uses the value left by state 2.
     */
    private int odstepIkon = (szerokoscEkranu << 1) / 5;
    /**
     * Horizontal shift of all icons during a scroll, from 0 up to plus or minus one slot
     * (odstepIkon + icon height).
     */
    private int przesuniecieIkon = 0;
    /**
     * Loop counter kept as a field. The icon loops in paint and the rotations in run() set it from
     * 0 before each use.
     */
    private int indeksIkony = 0;
    /**
     * Target half-height of the help, story and ending panels. It is 0 outside those screens so
     * that the next entry computes its own value, and paint uses it to place the first text line.
     */
    private int docelowaWysokosc = 0;
    /**
     * Half the content height of the icon panels, recomputed by paint before each use.
     */
    private int polowaPanelu = 0;
    /**
     * Screen selector read by paint, run() and both input handlers: 0 logo and image loading, 1
     * text loading and prompt, 2 main menu, 3 in-game menu, 4 sound prompt, 5 help, 6 story, 7
     * sound settings, 8 story frames, 9 language menu, 10 ending.
     */
    private int state = 0;

    /**
     * Resets the static fields that outlive a canvas (panel height, settings row, music flag) and
     * switches to full-screen mode. The run() loop is not started here.
     */
    public GameCanvas(game game) {
        this.game = game;
        wysokoscgory = 20;
        zaznaczenie = 0;
        muzyka = false;
        setFullScreenMode(true);
    }

    /* Render */

    private static void rysujWycinek(Graphics g, Image src, int dstX, int dstY, int w, int h, int srcX, int srcY) {
        // Pobierz aktualny obszar clipping
        int clipX = g.getClipX();
        // Draws one column of an image strip. The caller's clip is saved, narrowed to the target
        // cell and then restored, because panel code keeps drawing with the band clip it set. The
        // whole strip is drawn shifted left by srcX, and the narrowed clip lets only that cell
        // show. Example: with 32-pixel cells, column 3 gives srcX 96, so the strip is drawn at
        // dstX - 96 and its fourth cell lands at dstX.
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        // Oblicz przecięcie z clipping area
        int realX = Math.max(dstX, clipX);
        // The cell is intersected with the current clip. Example: with a clip 240 wide and a
        // 40-pixel cell at dstX 220, realX is 220 and realW is min(260, 240) - 220 = 20, so only
        // the visible part is drawn.
        int realY = Math.max(dstY, clipY);
        int realW = Math.min(dstX + w, clipX + clipW) - realX;
        int realH = Math.min(dstY + h, clipY + clipH) - realY;

        // Ustaw clip tylko w tym obszarze
        g.setClip(realX, realY, realW, realH);

        // Jeśli realW lub realH jest ujemne lub zero, to nic nie rysuj
        if (realX < 0 || realY < 0 || realW <= 0 || realH <= 0) {
            // Przywróć oryginalny clip przed wyjściem
            g.setClip(clipX, clipY, clipW, clipH);
            // An empty or off-screen intersection draws nothing; the clip has already been
            // restored by this point.
            return;
        }

        // Rysuj obraz (teraz ograniczony do clipping area)
        g.drawImage(src, dstX - srcX, dstY, Graphics.LEFT | Graphics.TOP);

        // Przywróć oryginalny clip
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Draws the screen chosen by state, from fields that the run() loop and the key handlers set.
     * Besides drawing, it writes a few layout values: polowaPanelu and wysokoscTekstu for its own
     * use, and wysokoscCalegoTekstu, which keyPressed uses to limit scrolling.
     */
    protected final void paint(Graphics g) {
        switch (state) {
            // Logo screen: a white fill with game.imgLogo centred. It stays up while run() loads
            // the images in the same state.
            case 0:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, szerokoscEkranu, wysokoscEkranu);
                g.setColor(0, 0, 0);
                g.drawImage(game.imgLogo, szerokoscEkranu / 2, wysokoscEkranu / 2, Graphics.HCENTER | Graphics.VCENTER);
                return;

            // Loading screen. run() sets wysokoscgory to 50, 60 and 80 as loading advances, and
            // the bar is drawn only between 51 and 79, so it appears only at 60, filled 60 pixels
            // into its 80-pixel frame.
            case 1:
                if (iMenu != null) g.drawImage(iMenu, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.setColor(255, 255, 255);
                if (wysokoscgory > 50 && wysokoscgory < 80) {
                    TextRenderer.drawText(g, texts[0][0], TextRenderer.h1_font_name, TextRenderer.h1_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2, 0, false, true);

                    g.drawRect(szerokoscEkranu / 2 - 42, wysokoscEkranu / 2 + TextRenderer.h12_h + 2, 82, 6);
                    g.setColor(0, 0, 0); //czarny border

                    g.drawRect(szerokoscEkranu / 2 - 41, wysokoscEkranu / 2 + TextRenderer.h12_h + 3, 80, 4);
                    g.setColor(255, 255, 255); //bialo
                    g.fillRect(szerokoscEkranu / 2 - 40, wysokoscEkranu / 2 + TextRenderer.h12_h + 4, wysokoscgory, 3);
                }

                // At 80 the prompt text replaces the bar. It is drawn only on passes where run()
                // has toggled showPressStart to true, which makes it blink every 500 ms.
                if (wysokoscgory > 75 && showPressStart) {
                    TextRenderer.drawWrapped(g, TextRenderer.h1_font_name, TextRenderer.h1_h, TextRenderer.h1_font_style, texts[0][1], szerokoscEkranu / 2, wysokoscEkranu / 2, 0, szerokoscEkranu - 40, false, true);
                    return;
                }
                break;

            // Main menu: a band-clipped panel with five small icons, the selected big icon in the
            // centre, side arrows and a caption. Captions follow the centred strip column: 0 uses
            // texts[1][0], 1 texts[1][1], 2 texts[1][3], 3 texts[1][2] and 4 texts[1][4]. run()
            // maps the same columns to new game, quit, help, story and sound settings.
            case 2:
                if (Config.device.compareTo("se") == 0) {
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, szerokoscEkranu, wysokoscEkranu);
                }
                g.drawImage(iMenu, 0, 0, Graphics.LEFT | Graphics.TOP);

                // At height 0 nothing but the background shows, so the panel grows out from the
                // centre line.
                if (wysokoscgory > 0) {
                    g.setColor(255, 255, 255);
                    // Half the panel content: the icon row, one text line and 10 pixels. Example:
                    // 48-pixel icons and a 16-pixel font give (48 + 16 + 10) / 2 = 37, the height
                    // that run() opens to.
                    polowaPanelu = (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2;
                    // The band clip stays set for everything drawn after it in this state, so the
                    // icons, arrows and caption are cut off while the panel is still opening.
                    g.setClip(0, wysokoscEkranu / 2 - wysokoscgory, szerokoscEkranu, 2 * wysokoscgory);
                    g.drawImage(prze, 0, 0, Graphics.LEFT | Graphics.TOP);
                    g.setColor(0, 0, 0); //czarny border
                    g.drawRect(0, wysokoscEkranu / 2 - wysokoscgory, szerokoscEkranu - 1, 2 * wysokoscgory - 1);
                    indeksIkony = 0;
                    while (indeksIkony < 5) {   //najpierw mniejsze ikony
                        // Five small icons are laid out one slot apart: slot width is odstepIkon
                        // plus one big icon height, starting two slots left of centre. They are
                        // vertically centred on the big icon's row and shifted by
                        // przesuniecieIkon during scroll. The strip column comes from
                        // pozycjaListy, so the array order is the on-screen order.
                        rysujWycinek(g, iIkonyA, szerokoscEkranu / 2 - iIcony.getHeight() / 2 - iIcony.getHeight() * 2 - 2 * odstepIkon + (indeksIkony * odstepIkon) + (indeksIkony * iIcony.getHeight()) + przesuniecieIkon + (iIcony.getHeight() - iIkonyA.getHeight()) / 2, wysokoscEkranu / 2 - polowaPanelu + 3 + (iIcony.getHeight() - iIkonyA.getHeight()) / 2, iIkonyA.getHeight(), iIkonyA.getHeight(), (pozycjaListy[indeksIkony] * iIkonyA.getHeight()), 0);
                        indeksIkony++;
                    }
                    // The big icon is drawn over slot 2 of the small row and moved only by the
                    // scroll offset, so it slides with the others during a scroll and jumps back
                    // once run() rotates the order.
                    rysujWycinek(g, iIcony, szerokoscEkranu / 2 - iIcony.getHeight() / 2 + przesuniecieIkon, wysokoscEkranu / 2 - polowaPanelu + 3, iIcony.getHeight(), iIcony.getHeight(), (pozycjaListy[2] * iIcony.getHeight()), 0);

                    //strzalki
                    g.drawRegion(strzalki, 0, 0, 11, 11, 0, 2 + dgorda, wysokoscEkranu / 2 - polowaPanelu + iIcony.getHeight() + TextRenderer.h2_h / 2, 0);
                    // Right-hand arrow: the same region turned by transform 3, a 180-degree
                    // rotation. Both arrows move inward by dgorda as it bobs.
                    g.drawRegion(strzalki, 0, 0, 11, 11, 3, szerokoscEkranu - 13 - dgorda, wysokoscEkranu / 2 - polowaPanelu + iIcony.getHeight() + TextRenderer.h2_h / 2, 0);
                    //opis wybranej opcji
                    if (pozycjaListy[2] == 0) {
                        TextRenderer.drawText(g, texts[1][0], TextRenderer.h2_font_name, TextRenderer.h2_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2 - polowaPanelu + 5 + iIcony.getHeight(), 1, true, true);
                    } else if (pozycjaListy[2] == 4) {
                        TextRenderer.drawText(g, texts[1][4], TextRenderer.h2_font_name, TextRenderer.h2_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2 - polowaPanelu + 5 + iIcony.getHeight(), 1, true, true);
                    } else if (pozycjaListy[2] == 2) {
                        TextRenderer.drawText(g, texts[1][3], TextRenderer.h2_font_name, TextRenderer.h2_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2 - polowaPanelu + 5 + iIcony.getHeight(), 1, true, true);
                    } else if (pozycjaListy[2] == 3) {
                        TextRenderer.drawText(g, texts[1][2], TextRenderer.h2_font_name, TextRenderer.h2_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2 - polowaPanelu + 5 + iIcony.getHeight(), 1, true, true);
                    } else if (pozycjaListy[2] == 1) {
                        TextRenderer.drawText(g, texts[1][1], TextRenderer.h2_font_name, TextRenderer.h2_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2 - polowaPanelu + 5 + iIcony.getHeight(), 1, true, true);
                    }
                }
                break;

            // In-game menu: the main-menu layout drawn over the frame composite tlo, using
            // pozycjaListyGry. Captions: column 5 uses texts[1][6], column 6 texts[1][5], and
            // columns 2, 3 and 4 the same texts as in the main menu. run() makes column 5 leave
            // the game, column 6 resume the frame, and columns 2 to 4 open help, story and sound
            // settings.
            case 3:
                if (Config.device.compareTo("se") == 0) {
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, szerokoscEkranu, wysokoscEkranu);
                }
                g.drawImage(tlo, 0, 0, Graphics.LEFT | Graphics.TOP);

                if (wysokoscgory > 0) {
                    polowaPanelu = (iIcony.getHeight() + 10 + TextRenderer.h2_h) / 2;
                    g.setClip(0, wysokoscEkranu / 2 - wysokoscgory, szerokoscEkranu, 2 * wysokoscgory);
                    g.drawImage(prze, 0, 0, Graphics.LEFT | Graphics.TOP);
                    g.setColor(0, 0, 0); //czarny border
                    g.drawRect(0, wysokoscEkranu / 2 - wysokoscgory, szerokoscEkranu - 1, 2 * wysokoscgory - 1);
                    indeksIkony = 0;
                    while (indeksIkony < 5) {   //najpierw mniejsze ikony
                        rysujWycinek(g, iIkonyA, szerokoscEkranu / 2 - iIcony.getHeight() / 2 - iIcony.getHeight() * 2 - 2 * odstepIkon + (indeksIkony * odstepIkon) + (indeksIkony * iIcony.getHeight()) + przesuniecieIkon + (iIcony.getHeight() - iIkonyA.getHeight()) / 2, wysokoscEkranu / 2 - polowaPanelu + 3 + (iIcony.getHeight() - iIkonyA.getHeight()) / 2, iIkonyA.getHeight(), iIkonyA.getHeight(), (pozycjaListyGry[indeksIkony] * iIkonyA.getHeight()), 0);
                        indeksIkony++;
                    }
                    rysujWycinek(g, iIcony, szerokoscEkranu / 2 - iIcony.getHeight() / 2 + przesuniecieIkon, wysokoscEkranu / 2 - polowaPanelu + 3, iIcony.getHeight(), iIcony.getHeight(), (pozycjaListyGry[2] * iIcony.getHeight()), 0);
                    //strzalki
                    g.drawRegion(strzalki, 0, 0, 11, 11, 0, 2 + dgorda, wysokoscEkranu / 2 - polowaPanelu + iIcony.getHeight() + TextRenderer.h2_h / 2, 0);
                    g.drawRegion(strzalki, 0, 0, 11, 11, 3, szerokoscEkranu - 13 - dgorda, wysokoscEkranu / 2 - polowaPanelu + iIcony.getHeight() + TextRenderer.h2_h / 2, 0);
                    //opis wybranej opcji
                    if (pozycjaListyGry[2] == 5) {
                        TextRenderer.drawText(g, texts[1][6], TextRenderer.h2_font_name, TextRenderer.h2_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2 - polowaPanelu + 5 + iIcony.getHeight(), 1, true, true);
                    } else if (pozycjaListyGry[2] == 4) {
                        TextRenderer.drawText(g, texts[1][4], TextRenderer.h2_font_name, TextRenderer.h2_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2 - polowaPanelu + 5 + iIcony.getHeight(), 1, true, true);
                    } else if (pozycjaListyGry[2] == 2) {
                        TextRenderer.drawText(g, texts[1][3], TextRenderer.h2_font_name, TextRenderer.h2_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2 - polowaPanelu + 5 + iIcony.getHeight(), 1, true, true);
                    } else if (pozycjaListyGry[2] == 3) {
                        TextRenderer.drawText(g, texts[1][2], TextRenderer.h2_font_name, TextRenderer.h2_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2 - polowaPanelu + 5 + iIcony.getHeight(), 1, true, true);
                    } else if (pozycjaListyGry[2] == 6) {
                        TextRenderer.drawText(g, texts[1][5], TextRenderer.h2_font_name, TextRenderer.h2_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2 - polowaPanelu + 5 + iIcony.getHeight(), 1, true, true);
                    }
                }
                break;

            case 4:
                // Sound prompt shown before the main menu: one big icon and a caption for the
                // current muzyka value, plus side arrows, since left and right both flip it.
                g.drawImage(iMenu, 0, 0, Graphics.LEFT | Graphics.TOP);
                polowaPanelu = (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2;
                if (wysokoscgory > 0) {
                    g.setClip(0, wysokoscEkranu / 2 - wysokoscgory, szerokoscEkranu, 2 * wysokoscgory);
                    g.drawImage(prze, 0, 0, Graphics.LEFT | Graphics.TOP);
                    g.setColor(0, 0, 0); //czarny border
                    g.drawRect(0, wysokoscEkranu / 2 - wysokoscgory, szerokoscEkranu - 1, 2 * wysokoscgory - 1);
                    // Columns 7 and 8 of the icon strip are the music on and off pictures.
                    if (muzyka) {
                        rysujWycinek(g, iIcony, szerokoscEkranu / 2 - iIcony.getHeight() / 2, wysokoscEkranu / 2 - polowaPanelu + 3, iIcony.getHeight(), iIcony.getHeight(), (7 * iIcony.getHeight()), 0);
                        TextRenderer.drawText(g, texts[2][2], TextRenderer.h2_font_name, TextRenderer.h2_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2 - polowaPanelu + 5 + iIcony.getHeight(), 1, true, true);
                    } else {
                        rysujWycinek(g, iIcony, szerokoscEkranu / 2 - iIcony.getHeight() / 2, wysokoscEkranu / 2 - polowaPanelu + 3, iIcony.getHeight(), iIcony.getHeight(), (8 * iIcony.getHeight()), 0);
                        TextRenderer.drawText(g, texts[2][3], TextRenderer.h2_font_name, TextRenderer.h2_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2 - polowaPanelu + 5 + iIcony.getHeight(), 1, true, true);
                    }
                    g.setColor(0, 0, 0);
                    g.drawRegion(strzalki, 0, 0, 11, 11, 0, 2 + dgorda, wysokoscEkranu / 2 - polowaPanelu + iIcony.getHeight() + TextRenderer.h2_h / 2, 0);
                    g.drawRegion(strzalki, 0, 0, 11, 11, 3, szerokoscEkranu - 13 - dgorda, wysokoscEkranu / 2 - polowaPanelu + iIcony.getHeight() + TextRenderer.h2_h / 2, 0);
                }
                break;

            case 5:
            case 6:
                // Help and story text, drawn over the frame picture during a game and over the
                // title image otherwise.
                if (graTrwa) g.drawImage(tlo, 0, 0, Graphics.LEFT | Graphics.TOP);
                else g.drawImage(iMenu, 0, 0, Graphics.LEFT | Graphics.TOP);
                if (wysokoscgory > 0) {
                    g.setClip(0, wysokoscEkranu / 2 - wysokoscgory, szerokoscEkranu, 2 * wysokoscgory);
                    g.drawImage(prze, 0, 0, Graphics.LEFT | Graphics.TOP);  //przezroczyste tlo
                    g.setColor(0, 0, 0); //czarny border
                    g.drawRect(0, wysokoscEkranu / 2 - wysokoscgory, szerokoscEkranu - 1, 2 * wysokoscgory - 1);
                    // Input handling uses the full text height to limit scrolling, so it must
                    // be recomputed here before any key arrives.
                    wysokoscCalegoTekstu = sekcjeRozbite.length * TextRenderer.h12_h;
                    // Lines start at the panel's target top, docelowaWysokosc above the centre,
                    // and move up by the scroll offset; the band clip hides whatever scrolls
                    // outside it.
                    TextRenderer.drawLines(g, sekcjeRozbite, sekcjeRozbite.length, TextRenderer.h12_font_name, TextRenderer.h12_h, TextRenderer.h12_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2 - docelowaWysokosc + 3 - przesuwListy, 1, true, false);

                    // The bottom arrow (transform 7) shows while text remains below: the total
                    // must exceed two thirds of the screen, and the offset must be below the
                    // difference. Example: 30 lines of 12 pixels = 360 on a 320-pixel screen give
                    // a limit of 360 - 212 = 148, reached after 13 down steps (156).
                    if ((wysokoscCalegoTekstu > wysokoscEkranu / 3 << 1) && przesuwListy < wysokoscCalegoTekstu - (wysokoscEkranu / 3 << 1)) {
                        g.drawRegion(strzalki, 0, 0, 11, 11, 7, szerokoscEkranu - 12, wysokoscEkranu / 2 + wysokoscEkranu / 3 - dgorda - 10, 0);
                    }
                    // The top arrow (transform 4) shows once the text has been scrolled down.
                    if (showStrzalka) g.drawRegion(strzalki, 0, 0, 11, 11, 4, szerokoscEkranu - 12, wysokoscEkranu / 2 - wysokoscEkranu / 3 + dgorda, 0);
                }
                break;

            // Sound settings: the volume with its number on top, the on/off text in the middle,
            // and texts[2][1] at the bottom. zaznaczenie picks a row counted from the bottom, and
            // the rows are 1.5 * h2_h apart.
            case 7:
                if (graTrwa) g.drawImage(tlo, 0, 0, Graphics.LEFT | Graphics.TOP);
                else g.drawImage(iMenu, 0, 0, Graphics.LEFT | Graphics.TOP);

                if (wysokoscgory > 0) {
                    g.setColor(255, 255, 255);
                    // Open half-height of two and a half text lines, e.g. 40 for a 16-pixel font.
                    polowaPanelu = 5 * (TextRenderer.h2_h) / 2;
                    g.setClip(0, wysokoscEkranu / 2 - wysokoscgory, szerokoscEkranu, 2 * wysokoscgory);
                    g.drawImage(prze, 0, 0, Graphics.LEFT | Graphics.TOP);
                    g.setColor(0, 0, 0);
                    g.drawRect(0, 0, szerokoscEkranu, wysokoscEkranu);
                    g.drawRect(0, wysokoscEkranu / 2 - wysokoscgory, szerokoscEkranu - 1, 2 * wysokoscgory - 1);
                    TextRenderer.drawText(g, texts[2][0] + " " + Integer.toString(SoundManager.volume), TextRenderer.h2_font_name, TextRenderer.h2_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2 - 2 * TextRenderer.h2_h, 1, true, true);
                    TextRenderer.drawText(g, texts[2][1], TextRenderer.h2_font_name, TextRenderer.h2_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2 + TextRenderer.h2_h, 1, true, true);
                    if (muzyka) {
                        TextRenderer.drawText(g, texts[2][2], TextRenderer.h2_font_name, TextRenderer.h2_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2 - TextRenderer.h2_h / 2, 1, true, true);
                    } else {
                        TextRenderer.drawText(g, texts[2][3], TextRenderer.h2_font_name, TextRenderer.h2_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2 - TextRenderer.h2_h / 2, 1, true, true);
                    }
                    // The highlight grey pulses with dgorda, 20 levels per step.
                    g.setColor(20 * dgorda, 20 * dgorda, 20 * dgorda);
                    // Highlight rectangles around the chosen row. Example: h2_h 16 and zaznaczenie
                    // 2 give y = H/2 + 16 - 2 - 2 * 24 = H/2 - 34, around the volume row at H/2 -
                    // 32; zaznaczenie 0 frames the bottom row at H/2 + 16.
                    g.drawRect(5, wysokoscEkranu / 2 + TextRenderer.h2_h - 2 - zaznaczenie * (TextRenderer.h2_h + TextRenderer.h2_h / 2), szerokoscEkranu - 10, TextRenderer.h2_h + 4);
                    g.drawRect(4, wysokoscEkranu / 2 + TextRenderer.h2_h - 1 - zaznaczenie * (TextRenderer.h2_h + TextRenderer.h2_h / 2), szerokoscEkranu - 8, TextRenderer.h2_h + 4);
                    // Side arrows appear only on the volume row and the on/off row, the two rows
                    // that left and right change.
                    if (zaznaczenie > 0) {
                        g.setColor(0, 0, 0);
                        g.drawRegion(strzalki, 0, 0, 11, 11, 0, dgorda + 5, wysokoscEkranu / 2 + TextRenderer.h2_h - zaznaczenie * (TextRenderer.h2_h + TextRenderer.h2_h / 2) + 3, 0);
                        g.drawRegion(strzalki, 0, 0, 11, 11, 3, szerokoscEkranu - dgorda - 15, wysokoscEkranu / 2 + TextRenderer.h2_h - zaznaczenie * (TextRenderer.h2_h + TextRenderer.h2_h / 2) + 3, 0);
                    }
                }
                break;

            // Story frames. Nothing is drawn while zaladuj is true, that is, until run() has set
            // up the section.
            case 8:
                if (!zaladuj) {
                    // Every frame type except 'A' is drawn as the picture, the back image, a red
                    // text box at the bottom, optional hints, optional side arrows and an optional
                    // face above the box.
                    if (rodzajKlatki != 'A') {
                        g.setClip(0, 0, szerokoscEkranu, wysokoscEkranu);
                        //rysuj klatke
                        g.drawImage(tlo, 0, 0, Graphics.LEFT | Graphics.TOP);
                        // sTlo is aligned to the right edge at the top. Its width also sets the
                        // touch area that pointerPressed maps to the menu key.
                        g.drawImage(sTlo, szerokoscEkranu - sTlo.getWidth(), 0, Graphics.LEFT | Graphics.TOP);
                        // The shown text is opcjeWyboru[2 * wybor + liniaWyniku]: each element
                        // has two text lines, the first (liniaWyniku 0) shown while choosing and
                        // the second (liniaWyniku 1) after confirming.
                        wysokoscTekstu = TextRenderer.measureHeight(TextRenderer.h12_font_name, TextRenderer.h12_h, strings[opcjeWyboru[2 * wybor + liniaWyniku]], 1, szerokoscEkranu - 40, false);
                        g.setColor(128, 0, 0);
                        // pulsujace tlo, gdy jest kilka opcji do wyboru
                        if (iloscElementow > 1 && liniaWyniku == 0) {
                            g.setColor(128 + 10 * dgordaKlatki, 0, 0);
                        }
                        // The box sits on the bottom edge, 2 pixels taller than the measured
                        // wrapped text height, with 2 pixels left below it.
                        g.fillRoundRect(0, wysokoscEkranu - (wysokoscTekstu + 4), szerokoscEkranu - 1, wysokoscTekstu + 2, 10, 10);
                        g.setColor(255, 255, 255);
                        g.drawRoundRect(0, wysokoscEkranu - (wysokoscTekstu + 4), szerokoscEkranu - 1, wysokoscTekstu + 2, 10, 10);
                        //wskazowka 1
                        if (showHint) {
                            TextRenderer.drawLines(g, okna[0], okna[0].length, TextRenderer.h1_font_name, TextRenderer.h1_h, TextRenderer.h1_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2, 0, true, true);
                        }
                        //text
                        TextRenderer.drawWrapped(g, TextRenderer.h12_font_name, TextRenderer.h12_h, TextRenderer.h12_font_style, strings[opcjeWyboru[2 * wybor + liniaWyniku]], szerokoscEkranu / 2, wysokoscEkranu - wysokoscTekstu - 2, 1, szerokoscEkranu - 40, false, true);
                        // The second hint and the side arrows show only where left and right
                        // change the option, the same 'D', 'C', 'G' test that keyPressed uses.
                        if (iloscElementow > 1 && liniaWyniku == 0 && (rodzajKlatki == 'D' || rodzajKlatki == 'C' || rodzajKlatki == 'G')) {
                            //wskazowka 2
                            if (showHint2) {
                                TextRenderer.drawLines(g, okna[1], okna[1].length, TextRenderer.h1_font_name, TextRenderer.h1_h, TextRenderer.h1_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2, 0, true, true);
                            }
                            g.drawRegion(strzalki, 0, 0, 11, 11, 0, 2 + dgordaKlatki, wysokoscEkranu - wysokoscTekstu / 2 - 7, 0);
                            g.drawRegion(strzalki, 0, 0, 11, 11, 3, szerokoscEkranu - 13 - dgordaKlatki, wysokoscEkranu - wysokoscTekstu / 2 - 7, 0);
                        }
                        // twarz postaci ('@' - brak)
                        if (literyTwarzy[2 * wybor + liniaWyniku] != '@') {
                            // The face column is the letter minus 65 ('A'), so 'C' takes column 2,
                            // at an x offset of 2 * face height. The face stands on top of the
                            // text box at the left edge.
                            rysujWycinek(g, carita, 3, wysokoscEkranu - (wysokoscTekstu + 4) - 1 - carita.getHeight(), carita.getHeight(), carita.getHeight(), (literyTwarzy[2 * wybor + liniaWyniku] - 65) * carita.getHeight(), 0);
                            return;
                        }
                        break;
                    }
                    // rodzaj A - tryb celowania
                    if (showIntro) {
                        // Until the first key clears showIntro, an aiming frame shows only its
                        // picture and the okna[2] hint lines.
                        g.setClip(0, 0, szerokoscEkranu, wysokoscEkranu);
                        g.drawImage(tlo, 0, 0, Graphics.LEFT | Graphics.TOP);
                        TextRenderer.drawLines(g, okna[2], okna[2].length, TextRenderer.h1_font_name, TextRenderer.h1_h, TextRenderer.h1_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2, 0, true, true);
                        return;
                    }
                    g.setClip(0, 0, szerokoscEkranu, wysokoscEkranu);
                    // Steps 0 and 1 show the plain picture. From step 2 the reticle image replaces
                    // it and stays for the result lines of steps 4 and 5.
                    if (stanStrzalu < 2) g.drawImage(tlo, 0, 0, Graphics.LEFT | Graphics.TOP);
                    else g.drawImage(sSzkle, 0, 0, Graphics.LEFT | Graphics.TOP);
                    // celownik
                    g.setColor(255, 0, 0); //czerwono
                    // Step 2 moves a vertical marker left and right across twice
                    // szerokoscCelownika. Step 3 moves a horizontal marker vertically while the
                    // fixed x chosen in step 2 (xPierwszegoZnacznika) stays visible.
                    if (stanStrzalu == 2) g.fillRect(szerokoscEkranu / 2 - szerokoscCelownika + dgordaKlatki, wysokoscEkranu / 2 - 4, 3, 8);
                    // Step 3 also keeps the first mark where step 2 stopped.
                    if (stanStrzalu == 3) {
                        g.fillRect(szerokoscEkranu / 2 - 4, wysokoscEkranu / 2 - szerokoscCelownika + dgordaKlatki, 8, 3);
                        g.fillRect(xPierwszegoZnacznika, wysokoscEkranu / 2 - 4, 3, 8);
                    }
                    // No text box is drawn during the two sweeps.
                    if (stanStrzalu >= 2 && stanStrzalu <= 3) {
                        break;
                    }
                    //dialog i twarz postaci
                    wysokoscTekstu = TextRenderer.measureHeight(TextRenderer.h12_font_name, TextRenderer.h12_h, strings[opcjeWyboru[stanStrzalu]], 1, szerokoscEkranu - 40, false);
                    // Steps 0, 1, 4 and 5 draw the box with line opcjeWyboru[stanStrzalu] and face
                    // literyTwarzy[stanStrzalu], with no pulse and no arrows.
                    g.setColor(128, 0, 0);
                    g.fillRoundRect(0, wysokoscEkranu - (wysokoscTekstu + 4), szerokoscEkranu - 1, wysokoscTekstu + 2, 10, 10);
                    g.setColor(255, 255, 255);
                    g.drawRoundRect(0, wysokoscEkranu - (wysokoscTekstu + 4), szerokoscEkranu - 1, wysokoscTekstu + 2, 10, 10);
                    TextRenderer.drawWrapped(g, TextRenderer.h12_font_name, TextRenderer.h12_h, TextRenderer.h12_font_style, strings[opcjeWyboru[stanStrzalu]], szerokoscEkranu / 2, wysokoscEkranu - wysokoscTekstu - 2, 1, szerokoscEkranu - 40, false, true);
                    // As in other frames, '@' means the line has no face.
                    if (literyTwarzy[stanStrzalu] != '@') {
                        rysujWycinek(g, carita, 3, wysokoscEkranu - (wysokoscTekstu + 4) - 1 - carita.getHeight(), carita.getHeight(), carita.getHeight(), (literyTwarzy[stanStrzalu] - 65) * carita.getHeight(), 0);
                        return;
                    }
                }
                break;

            // Language menu: the main-menu layout using pozycjaJezykow. Columns 9 to 13 show
            // Config.buttons[0] to [4], and run() maps the same columns to the codes en, sp, fr,
            // it and de.
            case 9:
                if (Config.device.compareTo("se") == 0) {
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, szerokoscEkranu, wysokoscEkranu);
                }
                g.drawImage(iMenu, 0, 0, Graphics.LEFT | Graphics.TOP);

                if (wysokoscgory > 0) {
                    g.setColor(255, 255, 255);
                    polowaPanelu = (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2;
                    g.setClip(0, wysokoscEkranu / 2 - wysokoscgory, szerokoscEkranu, 2 * wysokoscgory);
                    g.drawImage(prze, 0, 0, Graphics.LEFT | Graphics.TOP);
                    g.setColor(0, 0, 0); //czarny border
                    g.drawRect(0, wysokoscEkranu / 2 - wysokoscgory, szerokoscEkranu - 1, 2 * wysokoscgory - 1);
                    indeksIkony = 0;
                    while (indeksIkony < 5) {   //najpierw mniejsze ikony
                        rysujWycinek(g, iIkonyA, szerokoscEkranu / 2 - iIcony.getHeight() / 2 - iIcony.getHeight() * 2 - 2 * odstepIkon + (indeksIkony * odstepIkon) + (indeksIkony * iIcony.getHeight()) + przesuniecieIkon + (iIcony.getHeight() - iIkonyA.getHeight()) / 2, wysokoscEkranu / 2 - polowaPanelu + 3 + (iIcony.getHeight() - iIkonyA.getHeight()) / 2, iIkonyA.getHeight(), iIkonyA.getHeight(), (pozycjaJezykow[indeksIkony] * iIkonyA.getHeight()), 0);
                        indeksIkony++;
                    }
                    rysujWycinek(g, iIcony, szerokoscEkranu / 2 - iIcony.getHeight() / 2 + przesuniecieIkon, wysokoscEkranu / 2 - polowaPanelu + 3, iIcony.getHeight(), iIcony.getHeight(), (pozycjaJezykow[2] * iIcony.getHeight()), 0);

                    //strzalki
                    g.drawRegion(strzalki, 0, 0, 11, 11, 0, 2 + dgorda, wysokoscEkranu / 2 - polowaPanelu + iIcony.getHeight() + TextRenderer.h2_h / 2, 0);
                    g.drawRegion(strzalki, 0, 0, 11, 11, 3, szerokoscEkranu - 13 - dgorda, wysokoscEkranu / 2 - polowaPanelu + iIcony.getHeight() + TextRenderer.h2_h / 2, 0);
                    //nazwa wybranego jezyka
                    if (pozycjaJezykow[2] == 9) {
                        TextRenderer.drawText(g, Config.buttons[0], TextRenderer.h2_font_name, TextRenderer.h2_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2 - polowaPanelu + 5 + iIcony.getHeight(), 1, true, true);
                    } else if (pozycjaJezykow[2] == 10) {
                        TextRenderer.drawText(g, Config.buttons[1], TextRenderer.h2_font_name, TextRenderer.h2_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2 - polowaPanelu + 5 + iIcony.getHeight(), 1, true, true);
                    } else if (pozycjaJezykow[2] == 11) {
                        TextRenderer.drawText(g, Config.buttons[2], TextRenderer.h2_font_name, TextRenderer.h2_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2 - polowaPanelu + 5 + iIcony.getHeight(), 1, true, true);
                    } else if (pozycjaJezykow[2] == 12) {
                        TextRenderer.drawText(g, Config.buttons[3], TextRenderer.h2_font_name, TextRenderer.h2_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2 - polowaPanelu + 5 + iIcony.getHeight(), 1, true, true);
                    } else if (pozycjaJezykow[2] == 13) {
                        TextRenderer.drawText(g, Config.buttons[4], TextRenderer.h2_font_name, TextRenderer.h2_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2 - polowaPanelu + 5 + iIcony.getHeight(), 1, true, true);
                    }
                }
                break;

            // Ending: a one-line panel with the text line the frame last selected, opened by run()
            // to h12_h.
            case 10:
                g.drawImage(tlo, 0, 0, Graphics.LEFT | Graphics.TOP);
                if (wysokoscgory > 0) {
                    g.setClip(0, wysokoscEkranu / 2 - wysokoscgory, szerokoscEkranu, 2 * wysokoscgory);
                    g.drawImage(prze, 0, 0, Graphics.LEFT | Graphics.TOP);  //przezroczyste tlo
                    g.setColor(0, 0, 0); //czarny border
                    g.drawRect(0, wysokoscEkranu / 2 - wysokoscgory, szerokoscEkranu - 1, 2 * wysokoscgory - 1);
                    // Set for consistency with states 5 and 6; this screen has no scrolling.
                    wysokoscCalegoTekstu = 2 * TextRenderer.h12_h;
                    TextRenderer.drawText(g, strings[opcjeWyboru[2 * wybor + liniaWyniku]], TextRenderer.h12_font_name, TextRenderer.h12_font_style, szerokoscEkranu / 2, wysokoscEkranu / 2 - TextRenderer.h12_h / 2, 1, true, true);
                }
                break;

            default:
                break;
        }
    }

    // Zaladuj teksty z pliku
    private void loadTexts() {
        // Fills the five label tables from /lang_<Config.language>.txt. Each line has the form
        // '<table> <index> <text>', with a single-digit table and index, so the text starts at
        // char 4. Example: the line '1 3 Help' stores 'Help' in texts[1][3]. The sizes allocated
        // here bound the indexes a file may use.
        texts[0] = new String[2];
        texts[1] = new String[8];
        texts[2] = new String[4];
        texts[3] = new String[2];
        texts[4] = new String[3];
        sT = "";
        buffer = "";

        try {
            // If the read throws, sT stays empty and no label is set.
            sT = readResource("/lang_" + Config.language + ".txt");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // linia: "<tablica> <indeks> <tekst>"
        for (int i = 0; i < sT.length(); i++) {
            // A label is stored only when its newline is reached, so a final line without a
            // newline is not stored.
            if (sT.charAt(i) == '\n') {
                // Lines of 4 chars or fewer carry no text and are skipped. '\r' chars were dropped
                // while the line was built, so CRLF files give the same labels.
                if (buffer.length() > 4) texts[Integer.parseInt(buffer.substring(0, 1))][Integer.parseInt(buffer.substring(2, 3))] = buffer.substring(4);
                buffer = "";
            } else if (sT.charAt(i) != '\r') {
                buffer += sT.charAt(i);
            }
        }
        sT = "";
        buffer = "";
        // Both scratch strings are emptied before the collector runs, so the file text can be
        // freed.
        System.gc();
    }

    /**
     * Loads the structure file /scenario.txt and the text file for the current language, builds
     * the section arrays through Parse, then stores every text line in strings from index 0. It
     * must run after loadTexts, which shares sT and buffer, and it leaves both of them null.
     */
    private void loadScenario() {
        sT = "";
        buffer = "";
        int a = 0;

        try {
            buffer = readResource("/scenario.txt");
            sT = readResource("/scenario_" + Config.language + ".txt");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // struktura scenariusza
        try {
            // Parse must run before the loop below, because it allocates strings, sekcjeOpisy and
            // opcjeDecyzji.
            Parse(buffer);
            buffer = "";
        } catch (Exception e) {
        }
        buffer = "";
        // teksty scenariusza, po jednym w linii
        for (int i = 0; i < sT.length(); i++) {
            if (sT.charAt(i) == '\n') {
                // Each line gets a leading space, and text after the last newline is not stored. A
                // line's position in the file, counted from 0, is the index that the section
                // descriptions use for it.
                strings[a] = " " + buffer;
                a++;
                buffer = "";
            } else {
                buffer += sT.charAt(i);
            }
        }

        // Both scratch fields end as null here.
        sT = null;
        buffer = null;
        System.gc();
    }

    // Pola rozdzielone '#': liczba sekcji, liczba tekstow, opisy sekcji
    private void Parse(String _InputLine) {
        // Walks the '#' separators; the text from each '#' to the next one, or to the end, is one
        // field. Field 0 is the section count, field 1 the text count (which also allocates the
        // arrays), and fields 2 onward fill sekcjeOpisy from slot 1. Text before the first '#' is
        // ignored. Example: '#2#9#A#B' gives liczbaSekcji 2, liczbaTekstow 9 and sekcjeOpisy {"2",
        // "A", "B"}.
        int j = 1;

        int limPos = 0, pos = 0, numerPola = 0;
        while (pos > -1) {
            pos = _InputLine.indexOf("#", pos);
            if (pos >= 0) {
                limPos = _InputLine.indexOf("#", pos + 1);
                // The last field runs to the end of the input.
                if (limPos < 0) {
                    limPos = _InputLine.length();
                }
                // The description branch is tested before the count branches. The increment of
                // numerPola in a count branch therefore takes effect only from the next field on.
                if (numerPola > 1) {
                    // Fields 2 and later are section descriptions. j starts at 1, so section n
                    // lands in slot n; each description is also echoed to the console.
                    sekcjeOpisy[j] = _InputLine.substring(pos + 1, limPos);
                    System.out.println(_InputLine.substring(pos + 1, limPos));
                    j++;
                }
                // Field 1 is the text count. The arrays are allocated here because field 0 has
                // already given liczbaSekcji.
                if (numerPola == 1) {
                    liczbaTekstow = Integer.parseInt(_InputLine.substring(pos + 1, limPos));
                    sekcjeOpisy = new String[liczbaSekcji + 1];
                    sekcjeOpisy[0] = Integer.toString(liczbaSekcji);
                    // One decision counter per section, indexed by section number, so it has
                    // liczbaSekcji + 1 slots.
                    opcjeDecyzji = new int[liczbaSekcji + 1];
                    strings = new String[liczbaTekstow + 1];
                    numerPola++;
                }
                // Field 0 is the section count.
                if (numerPola == 0) {
                    liczbaSekcji = Integer.parseInt(_InputLine.substring(pos + 1, limPos));
                    numerPola++;
                }
                // Steps past this '#' so the next search finds the following one; the loop ends
                // when no '#' is left.
                pos++;
            }
        }
    }

    // Rozbija opis sekcji na pola rozdzielone '_'
    private static String[] ekTekst(String s) {
        // Splits a section description on '_' into the static sekcjeRozbite and also returns it.
        // State 8 reads the fields by position: 0 section number, 1 picture letter, 2 type, 3
        // seed, 4 option count n, 5 two face letters per option, then n targets, then 2n text
        // indexes. Example: '3_B_D_0_2_AB@C_4_5_10_11_12_13' gives two options with targets 4 and
        // 5 and texts 10 to 13.
        int j = 0, limPos = 0, pos = 0;

        // The prepended '_' makes the first field count like the others.
        s = "_" + s;
        // A fresh array each time: help and story leave their wrapped lines in this field.
        sekcjeRozbite = new String[40];

        // Each '_' starts a field that runs to the next '_' or to the end, so 'a__b' yields 'a',
        // '' and 'b'.
        while (pos > -1) {
            pos = s.indexOf("_", pos);
            if (pos >= 0) {
                limPos = s.indexOf("_", pos + 1);
                if (limPos < 0) {
                    limPos = s.length();
                }
                // Fields beyond 40 overflow the fixed array.
                sekcjeRozbite[j] = s.substring(pos + 1, limPos);
                j++;
                pos++;
            }
        }
        return sekcjeRozbite;
    }

    /**
     * Builds a new screen-sized image: zdj centred first, then the given picture centred over it.
     * State 8 keeps the result in tlo; neither input is changed.
     */
    private Image ikSzkle(Image img) {
        Image szkle = Image.createImage(szerokoscEkranu, wysokoscEkranu);
        Graphics g = szkle.getGraphics();
        g.drawImage(zdj, szerokoscEkranu / 2, wysokoscEkranu / 2, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(img, szerokoscEkranu / 2, wysokoscEkranu / 2, Graphics.HCENTER | Graphics.VCENTER);
        return szkle;
    }

    /**
     * Returns a copy of img with a reticle drawn on it. The reticle is centred on the screen
     * centre, which here is the centre of img because callers pass the screen-sized tlo. It has
     * squares of 14 and 30 pixels, 3-pixel dashes every 7 pixels along both axes out to about half
     * of szerokosc and dlugosc, and a red dot with 'REC' at the lower left. With more than two
     * colour channels it also loads /hud.png into hud and draws it centred.
     */
    private Image ikCelowniki(Image img, int kolor, int szerokosc, int dlugosc) {
        Image szkle = Image.createImage(img.getWidth(), img.getHeight());
        Graphics g = szkle.getGraphics();
        g.drawImage(img, 0, 0, Graphics.LEFT | Graphics.TOP);
        // prosty celownik
        g.setColor(kolor);
        g.drawRect(szerokoscEkranu / 2 - 7, wysokoscEkranu / 2 - 7, 14, 14);
        g.drawRect(szerokoscEkranu / 2 - 15, wysokoscEkranu / 2 - 15, 30, 30);
        // Dashes run every 7 pixels outward from the small square along x while x < szerokosc / 2
        // - 10. Example: szerokosc 176 gives x = 0, 7, ..., 77, which is twelve dashes per side.
        for (int x = 0; x < szerokosc / 2 - 10; x = x + 7) {
            g.fillRect(szerokoscEkranu / 2 + 7 + x, wysokoscEkranu / 2 - 4, 3, 8);
            g.fillRect(szerokoscEkranu / 2 - 10 - x, wysokoscEkranu / 2 - 4, 3, 8);
        }
        // The same dashes along y, bounded by dlugosc.
        for (int x = 0; x < dlugosc / 2 - 10; x = x + 7) {
            g.fillRect(szerokoscEkranu / 2 - 4, wysokoscEkranu / 2 + 7 + x, 8, 3);
            g.fillRect(szerokoscEkranu / 2 - 4, wysokoscEkranu / 2 - 10 - x, 8, 3);
        }
        g.setColor(255, 0, 0); //czerwono
        // A red dot and 'REC' at the lower left of the picture area, one text line above its
        // bottom edge.
        g.fillRect(szerokoscEkranu / 2 - szerokosc / 2, wysokoscEkranu / 2 + dlugosc / 2 - TextRenderer.h12_h, 5, 5);
        TextRenderer.drawText(g, "REC", TextRenderer.h12_font_name, TextRenderer.h12_font_style, szerokoscEkranu / 2 - szerokosc / 2 + 7, wysokoscEkranu / 2 + dlugosc / 2 - TextRenderer.h12_h, 1, true, false);
        if (game.num_of_channels > 2) {
            try {
                hud = Image.createImage("/hud.png");
            } catch (IOException ioe) {
                System.out.println("nie zaladowano obrazka");
                // If /hud.png cannot be read, the image is returned without the overlay.
                return szkle;
            }
            g.drawImage(hud, szerokoscEkranu / 2, wysokoscEkranu / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        return szkle;
    }

    /**
     * Reads a whole resource into one string. readChars decodes up to 2000 chars per call into a
     * local array, and each chunk is appended; then a leading byte order mark is removed and the
     * stream closed. An exception while decoding ends reading with whatever text has been gathered
     * so far.
     */
    private String readResource(String s) throws IOException {
        is = this.getClass().getResourceAsStream(s);
        readBuffer = new String();

        int przeczytane = 0;

        char read[] = new char[2000];
        try {
            // A full 2000 means more may follow. The first shorter read is the last chunk, and it
            // is appended after the loop. Example: 4500 chars arrive as 2000, 2000 and 500.
            while ((przeczytane = readChars(read, 0, 2000)) == 2000) {
                readBuffer = readBuffer.concat(new String(read, 0, przeczytane));
            }
            readBuffer = readBuffer.concat(new String(read, 0, przeczytane));
        } catch (Exception e) {
        }
        // usun znacznik BOM
        if (readBuffer.indexOf("\u00ef\u00bb\u00bf") == 0) {
            // A leading byte order mark is removed, both in its three-char form and, below, as the
            // single char U+FEFF that readChars produces from it.
            readBuffer = readBuffer.substring(3, readBuffer.length());
        }
        if (readBuffer.indexOf('\ufeff') == 0) {
            readBuffer = readBuffer.substring(1, readBuffer.length());
        }
        // The stream is closed before returning, so the stream field cannot be read after this
        // call.
        is.close();

        return readBuffer;
    }

    // Dekodowanie UTF-8
    private int readChars(char dst[], int offset, int len) throws IOException {
        // Decodes UTF-8 from the stream field into dst, one char per sequence. A lead byte below
        // 0x80 is the char itself, one below 0xE0 starts a two-byte form, and anything higher
        // starts a three-byte form. It returns how many chars it wrote: len, unless the stream
        // ended first.
        int read = 0;

        while (len > 0) {
            int data = is.read();

            // End of stream stops the loop early, so the count returned can be shorter than len.
            if (data < 0) {
                break;
            }

            if (data < 0x80) {
                dst[offset] = (char) data;
            } else if (data < 0xe0) {
                // Two-byte form: 5 bits from the lead byte and 6 from the next. Example: bytes C5
                // 82 give (0x05 << 6) | 0x02 = 0x142.
                dst[offset] = (char) (((data & 0x1f) << 6) | (is.read() & 0x3f));
            } else {
                // Three-byte form: 4 + 6 + 6 bits. Example: EF BB BF gives 0xFEFF, the mark that
                // readResource strips.
                dst[offset] = (char) (((data & 0x0f) << 12) | ((is.read() & 0x3f) << 6) | (is.read() & 0x3f));
            }

            read++;
            offset++;
            len--;
        }
        return read;
    }

    /* ### ---- METHODS ---- ### */
    public final void run() {
        // Each pass runs one step of the screen chosen by state. The steps sleep for
        // Config.frameDelay, or a fraction or multiple of it, and call repaint(), which sets the
        // animation speed. No step blocks on input: keys only change fields that the next pass
        // reads. The loop runs until game.main_game_running turns false.
        while (game.main_game_running) {
            switch (state) {
                /* Initializing - Logo */
                case 0:
                    // Repaints first so the logo is on screen while the images below load.
                    repaint();

                    // The backdrop file depends on game.num_of_channels. Every load below only
                    // prints its failure, leaving that image null.
                    if (game.num_of_channels > 2) { //przezroczystosc dla trybu kolorowego
                        try {
                            prze = Image.createImage("/trans.png");
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    } else {
                        try {
                            prze = Image.createImage("/transpwt.png");
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }

                    try {
                        iMenu = Image.createImage("/title.png");
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }

                    try {
                        sTlo = Image.createImage("/back.png");
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }

                    try {
                        iIcony = Image.createImage("/icons_main" + Config.iconSet + ".png");
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }

                    try {
                        iIkonyA = Image.createImage("/icons_main" + Config.iconSet + "a.png");
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }

                    try {
                        strzalki = Image.createImage("/arrows.png");
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }

                    try {
                        zdj = Image.createImage("/photo.png");
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }

                    try {
                        carita = Image.createImage("/faces" + Config.faceSet + ".png");
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }

                    // The new TextRenderer is not kept; all later text drawing goes through
                    // TextRenderer's static members.
                    try {
                        new TextRenderer(Config.fontMain, Config.fontSecond, Config.fontThird);
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        System.out.println("fonts resur false");
                    }

                    // Holds the logo for one second after loading.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // With the language setting 'eu', the language menu comes first, and its
                    // choice then leads to state 1; any other setting goes straight to loading.
                    if (Config.language.compareTo("eu") == 0) {
                        state = 9;
                    } else {
                        state = 1;
                    }
                    break;

                /* Loading */
                case 1:
                    // Loading runs in a single pass while the height is below 75: labels,
                    // scenario, hint lines and sound objects, with a repaint after each step so
                    // the bar moves. Setting 80 at the end sends every later pass to the blink
                    // branch.
                    if (wysokoscgory < 75) {
                        repaint();

                        showStrzalka = false;

                        // Labels load first, because the loading screen at progress 60 draws
                        // texts[0][0].
                        loadTexts();

                        wysokoscgory = 50;
                        repaint();

                        loadScenario();

                        wysokoscgory = 60;
                        repaint();

                        //komunikaty ogolne
                        okna[0] = TextRenderer.navigateWords(TextRenderer.h1_font_name, texts[4][0], szerokoscEkranu - 20, 1);
                        // The three hint texts texts[4][0] to [4][2] are wrapped once, at width -
                        // 20, into okna, which the frame and aiming screens draw.
                        okna[1] = TextRenderer.navigateWords(TextRenderer.h1_font_name, texts[4][1], szerokoscEkranu - 20, 1);
                        okna[2] = TextRenderer.navigateWords(TextRenderer.h1_font_name, texts[4][2], szerokoscEkranu - 20, 1);

                        // The sound objects are created with this canvas; later code uses
                        // SoundManager and ShutterSound only through their static members.
                        try {
                            new SoundManager(this);
                            new ShutterSound(this);
                        } catch (IOException IE) {
                            IE.printStackTrace();
                        } catch (MediaException MEE) {
                            MEE.printStackTrace();
                        }

                        // Progress 80 ends loading: paint shows the prompt, and the height test
                        // above sends further passes to the blink branch.
                        wysokoscgory = 80;
                        repaint();
                    } else {
                        // Blink branch: flips the prompt every 500 ms until a key or tap moves to
                        // state 4.
                        try {
                            Thread.sleep(500);
                            showPressStart = !showPressStart;
                            repaint();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                /* Main Menu */
                case 2:
                    // Recomputed on every pass so that three big icons and three gaps fill the
                    // screen width.
                    odstepIkon = (szerokoscEkranu - 3 * iIcony.getHeight()) / 3;

                    // Opening: the height grows by Config.stepOut and is clamped to the content
                    // half-height, sleeping one frame per step while it is still below that;
                    // przewin stays true until it is reached. Example: a target of 37 and a step
                    // of 10 give 10, 20, 30, 37.
                    if (rozwijajMenu && wysokoscgory <= (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2) {
                        if (wysokoscgory + Config.stepOut > (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2) {
                            wysokoscgory = (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2;
                        } else {
                            wysokoscgory += Config.stepOut;
                        }
                        if (wysokoscgory > (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2) {
                            wysokoscgory = (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2;
                        }
                        if (wysokoscgory < (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2) {
                            try {
                                Thread.sleep(Config.frameDelay);
                                repaint();
                                przewin = true;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            przewin = false;
                        }
                    } else if (!rozwijajMenu && wysokoscgory >= 0) {
                        // Closing: the height shrinks by Config.stepOut per pass. Once it drops
                        // below 0, the centred column picks the next screen; no branch matches
                        // while it is still 0 or above.
                        wysokoscgory = wysokoscgory - Config.stepOut;
                        try {
                            Thread.sleep(Config.frameDelay);
                            repaint();
                            przewin = true;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Column 1 ends the loop: with main_game_running false, run() leaves its
                        // loop, releases sound and calls game.exit().
                        if (wysokoscgory < 0 && pozycjaListy[2] == 1) {
                            /* Close Game */
                            game.main_game_running = false;
                            przewin = false;
                            break;
                        }
                        // Column 0 starts a game. The in-game icon order is restored, every
                        // decision counter is cleared, the picture letters are reset, and state 8
                        // is entered with zaladuj still true, so the frame in
                        // numerLokacjiAktualnej is set up on the next pass.
                        if (wysokoscgory < 0 && pozycjaListy[2] == 0) {
                            /* nowa gra */
                            pozycjaListyGry[0] = 3;
                            pozycjaListyGry[1] = 5;
                            pozycjaListyGry[2] = 6;
                            pozycjaListyGry[3] = 4;
                            pozycjaListyGry[4] = 2;

                            // The count comes from sekcjeOpisy[0], which Parse filled with
                            // liczbaSekcji, so indexes 0 to liczbaSekcji are cleared.
                            for (int i = 0; i <= Integer.parseInt(sekcjeOpisy[0]); i++) {
                                opcjeDecyzji[i] = 0;
                            }
                            // State 8 compares each new picture letter with rodzajPrzejsciaPop to
                            // decide whether to load a picture, so both letters return to their
                            // starting values here.
                            rodzajPrzejscia = 'B';
                            rodzajPrzejsciaPop = 'D';
                            wysokoscgory = 0;
                            // While a game is in progress, help, story and sound screens
                            // return to the in-game menu (state 3) instead of the main menu.
                            graTrwa = true;
                            przewin = false;
                            state = 8;
                            repaint();
                        }
                        // Columns 2 and 3 open help and story with showPressStart set, so their
                        // text is wrapped on entry, and with the scroll offset reset.
                        if (wysokoscgory < 0 && pozycjaListy[2] == 2) {
                            wysokoscgory = 0;
                            state = 5;
                            showPressStart = true;
                            przesuwListy = 0;
                            przewin = false;
                            rozwijajMenu = true;
                        }
                        if (wysokoscgory < 0 && pozycjaListy[2] == 3) {
                            wysokoscgory = 0;
                            showPressStart = true;
                            state = 6;
                            przesuwListy = 0;
                            przewin = false;
                            rozwijajMenu = true;
                        }
                        // Column 4 opens sound settings with the bottom row selected.
                        if (wysokoscgory < 0 && pozycjaListy[2] == 4) {
                            wysokoscgory = 0;
                            zaznaczenie = 0;
                            przewin = false;
                            state = 7;
                            rozwijajMenu = true;
                        }
                    }
                    // Right scroll: the shift grows by stepOut + scroll per pass, up to one slot
                    // (odstepIkon + icon height). At a full slot the order rotates right by one
                    // and the shift returns to 0, so the picture shows no jump. Example:
                    // {3,1,0,4,2} becomes {2,3,1,0,4}, centring column 1.
                    if (animuje) { // przewijanie ikon w prawo
                        if (przesuniecieIkon < odstepIkon + iIcony.getHeight()) {
                            if (przesuniecieIkon + Config.stepOut + Config.scroll > odstepIkon + iIcony.getHeight()) {
                                przesuniecieIkon = odstepIkon + iIcony.getHeight();
                            } else {
                                przesuniecieIkon += Config.stepOut + Config.scroll;
                            }
                        } else {
                            animuje = false;
                            for (indeksIkony = 1; indeksIkony < 5; indeksIkony++) {
                                tab[indeksIkony] = pozycjaListy[indeksIkony - 1];
                            }
                            tab[0] = pozycjaListy[4];
                            for (indeksIkony = 0; indeksIkony <= 4; indeksIkony++) {
                                pozycjaListy[indeksIkony] = tab[indeksIkony];
                            }
                            przesuniecieIkon = 0;
                            animacjaTrwa = false;
                        }
                    }
                    // Left scroll mirrors it: the shift falls to minus one slot and the order
                    // rotates left, so {3,1,0,4,2} becomes {1,0,4,2,3}, centring column 4.
                    if (animuje2) { // przewijanie ikon w lewo
                        if (przesuniecieIkon > -odstepIkon - iIcony.getHeight()) {
                            if (przesuniecieIkon - Config.stepOut - Config.scroll < -odstepIkon - iIcony.getHeight()) {
                                przesuniecieIkon = -odstepIkon - iIcony.getHeight();
                            } else {
                                przesuniecieIkon -= Config.stepOut + Config.scroll;
                            }
                        } else {
                            animuje2 = false;
                            for (indeksIkony = 1; indeksIkony < 5; indeksIkony++) {
                                tab[indeksIkony - 1] = pozycjaListy[indeksIkony];
                            }
                            tab[4] = pozycjaListy[0];
                            for (indeksIkony = 0; indeksIkony <= 4; indeksIkony++) {
                                pozycjaListy[indeksIkony] = tab[indeksIkony];
                            }
                            przesuniecieIkon = 0;
                            animacjaTrwa = false;
                        }
                    }
                    // One repaint per scroll step.
                    if (animacjaTrwa) {
                        try {
                            Thread.sleep(Config.frameDelay);
                            repaint();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Arrow bob: dgorda rises to Config.bobLimit and falls back to 0, one step per
                    // pass. These sleeps pace the loop only when no scroll is running and the
                    // panel is fully open, because the branches above already sleep while a scroll
                    // runs or the panel moves.
                    if (kierunekzn) {
                        dgorda++;
                        if (!animacjaTrwa && wysokoscgory >= (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2) {
                            try {
                                Thread.sleep(Config.frameDelay);
                                repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (dgorda >= Config.bobLimit) {
                        kierunekzn = false;
                    }
                    if (!kierunekzn) {
                        dgorda--;
                        if (!animacjaTrwa && wysokoscgory >= (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2) {
                            try {
                                Thread.sleep(Config.frameDelay);
                                repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (dgorda <= 0) {
                        kierunekzn = true;
                    }
                    break;  // end menu

                /* Menu w trakcie gry */
                case 3:
                    // In-game menu: the same open, close, scroll and bob steps as the main menu,
                    // applied to pozycjaListyGry. odstepIkon is not recomputed here and keeps the
                    // value state 2 set.
                    if (rozwijajMenu && wysokoscgory <= (iIcony.getHeight() + 10 + TextRenderer.h2_h) / 2) {
                        if (wysokoscgory + Config.stepOut > (iIcony.getHeight() + 10 + TextRenderer.h2_h) / 2) {
                            wysokoscgory = (iIcony.getHeight() + 10 + TextRenderer.h2_h) / 2;
                        } else {
                            wysokoscgory += Config.stepOut;
                        }
                        if (wysokoscgory > (iIcony.getHeight() + 10 + TextRenderer.h2_h) / 2) {
                            wysokoscgory = (iIcony.getHeight() + 10 + TextRenderer.h2_h) / 2;
                        }
                        if (wysokoscgory < (iIcony.getHeight() + 10 + TextRenderer.h2_h) / 2) {
                            try {
                                Thread.sleep(Config.frameDelay);
                                repaint();
                                przewin = true;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            przewin = false;
                        }
                    } else if (!rozwijajMenu && wysokoscgory >= 0) {
                        wysokoscgory = wysokoscgory - Config.stepOut;
                        try {
                            Thread.sleep(Config.frameDelay);
                            repaint();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        przewin = true;
                        // Column 5 leaves the game: play goes back to the main menu at section 1
                        // with zaladuj set, so the next game sets up its first frame.
                        if (wysokoscgory < 0 && pozycjaListyGry[2] == 5) {
                            state = 2;
                            wysokoscgory = 0;
                            numerLokacjiAktualnej = 1;
                            przewin = false;
                            zaladuj = true;
                            graTrwa = false;
                            rozwijajMenu = true;
                        }
                        // Column 6 resumes the game. zaladuj is still false, so state 8 shows the
                        // same frame with its choice intact; break skips the scroll and bob steps
                        // for this pass.
                        if (wysokoscgory < 0 && pozycjaListyGry[2] == 6) {
                            state = 8;
                            wysokoscgory = 0;
                            przewin = false;
                            repaint();
                            break;
                        }
                        if (wysokoscgory < 0 && pozycjaListyGry[2] == 2) {
                            state = 5;
                            showPressStart = true;
                            wysokoscgory = 0;
                            przesuwListy = 0;
                            przewin = false;
                            rozwijajMenu = true;
                        }
                        if (wysokoscgory < 0 && pozycjaListyGry[2] == 3) {
                            state = 6;
                            showPressStart = true;
                            wysokoscgory = 0;
                            przesuwListy = 0;
                            przewin = false;
                            rozwijajMenu = true;
                        }
                        if (wysokoscgory < 0 && pozycjaListyGry[2] == 4) {
                            zaznaczenie = 0;
                            state = 7;
                            wysokoscgory = 0;
                            przewin = false;
                            rozwijajMenu = true;
                        }
                    }
                    // The same one-slot scroll and rotation as the main menu, applied to
                    // pozycjaListyGry.
                    if (animuje) { // przewijanie ikon w prawo
                        if (przesuniecieIkon < odstepIkon + iIcony.getHeight()) {
                            if (przesuniecieIkon + Config.stepOut + Config.scroll > odstepIkon + iIcony.getHeight()) {
                                przesuniecieIkon = odstepIkon + iIcony.getHeight();
                            } else {
                                przesuniecieIkon += Config.stepOut + Config.scroll;
                            }
                        } else {
                            animuje = false;
                            for (indeksIkony = 1; indeksIkony < 5; indeksIkony++) {
                                tab[indeksIkony] = pozycjaListyGry[indeksIkony - 1];
                            }
                            tab[0] = pozycjaListyGry[4];
                            for (indeksIkony = 0; indeksIkony <= 4; indeksIkony++) {
                                pozycjaListyGry[indeksIkony] = tab[indeksIkony];
                            }
                            przesuniecieIkon = 0;
                            animacjaTrwa = false;
                        }
                    }
                    if (animuje2) { // przewijanie ikon w lewo
                        if (przesuniecieIkon > -odstepIkon - iIcony.getHeight()) {
                            if (przesuniecieIkon - Config.stepOut - Config.scroll < -odstepIkon - iIcony.getHeight()) {
                                przesuniecieIkon = -odstepIkon - iIcony.getHeight();
                            } else {
                                przesuniecieIkon -= Config.stepOut + Config.scroll;
                            }
                        } else {
                            animuje2 = false;
                            for (indeksIkony = 1; indeksIkony < 5; indeksIkony++) {
                                tab[indeksIkony - 1] = pozycjaListyGry[indeksIkony];
                            }
                            tab[4] = pozycjaListyGry[0];
                            for (indeksIkony = 0; indeksIkony <= 4; indeksIkony++) {
                                pozycjaListyGry[indeksIkony] = tab[indeksIkony];
                            }
                            przesuniecieIkon = 0;
                            animacjaTrwa = false;
                        }
                    }
                    if (animacjaTrwa) {
                        try {
                            Thread.sleep(Config.frameDelay);
                            repaint();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (kierunekzn) {
                        dgorda++;
                        if (!animacjaTrwa && wysokoscgory >= (iIcony.getHeight() + 10 + TextRenderer.h2_h) / 2) {
                            try {
                                Thread.sleep(Config.frameDelay);
                                repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (dgorda >= Config.bobLimit) {
                        kierunekzn = false;
                    }
                    if (!kierunekzn) {
                        dgorda--;
                        if (!animacjaTrwa && wysokoscgory >= (iIcony.getHeight() + 10 + TextRenderer.h2_h) / 2) {
                            try {
                                Thread.sleep(Config.frameDelay);
                                repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (dgorda <= 0) {
                        kierunekzn = true;
                    }
                    break;

                /* Wybor dzwieku na starcie */
                case 4:
                    // Sound prompt: only opening, closing and the bob run here. keyPressed flips
                    // muzyka with left or right and closes the panel with select, after which the
                    // main menu follows.
                    if (rozwijajMenu && wysokoscgory <= (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2) {
                        if (wysokoscgory + Config.stepOut > (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2) {
                            wysokoscgory = (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2;
                        } else {
                            wysokoscgory += Config.stepOut;
                        }
                        if (wysokoscgory > (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2) {
                            wysokoscgory = (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2;
                        }
                        if (wysokoscgory < (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2) {
                            try {
                                Thread.sleep(Config.frameDelay);
                                repaint();
                                przewin = true;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            przewin = false;
                        }
                    } else if (!rozwijajMenu && wysokoscgory >= 0) {
                        wysokoscgory = wysokoscgory - Config.stepOut;
                        try {
                            Thread.sleep(Config.frameDelay);
                            repaint();
                            przewin = true;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Once the panel is closed, the main menu follows and opens from height 0.
                        if (wysokoscgory < 0) {
                            rozwijajMenu = true;
                            przewin = false;
                            wysokoscgory = 0;
                            state = 2;
                        }
                    }

                    if (animacjaTrwa) {
                        try {
                            Thread.sleep(Config.frameDelay);
                            repaint();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (kierunekzn) {
                        dgorda++;
                        if (!animacjaTrwa && wysokoscgory >= (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2) {
                            try {
                                Thread.sleep(Config.frameDelay);
                                repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (dgorda >= Config.bobLimit) {
                        kierunekzn = false;
                    }
                    if (!kierunekzn) {
                        dgorda--;
                        if (!animacjaTrwa && wysokoscgory >= (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2) {
                            try {
                                Thread.sleep(Config.frameDelay);
                                repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (dgorda <= 0) {
                        kierunekzn = true;
                    }
                    break;

                /* Pomoc */
                case 5:
                    // Help: the entry work runs once. showPressStart, set by the state that
                    // switched here, is cleared after the help text texts[3][0] has been wrapped
                    // into sekcjeRozbite at width - 40.
                    if (showPressStart) {
                        sekcjeRozbite = null;
                        sekcjeRozbite = TextRenderer.navigateWords(TextRenderer.h12_font_name, texts[3][0], szerokoscEkranu - 40, 1);
                        showPressStart = false;
                    }
                    // The target half-height is half the text height, at most a third of the
                    // screen. It is reset to 0 on leaving so the next screen computes its own.
                    if (docelowaWysokosc == 0) {
                        // Example: 10 lines of 12 pixels give 60, which is below a third of a
                        // 320-pixel screen (106), so the panel opens to 60. 30 lines give 180, so
                        // the panel stops at 106 and the rest is reached by scrolling.
                        docelowaWysokosc = wysokoscEkranu / 3;
                        if (sekcjeRozbite.length * TextRenderer.h12_h / 2 < wysokoscEkranu / 3) {
                            docelowaWysokosc = sekcjeRozbite.length * TextRenderer.h12_h / 2;
                        }
                    }
                    // While opening, each pass breaks out early, so the bob below starts only once
                    // the panel is full. Here repaint comes before the half-frame sleep.
                    if (rozwijajMenu && wysokoscgory < docelowaWysokosc) {
                        if (wysokoscgory + Config.stepOut > docelowaWysokosc) {
                            wysokoscgory = docelowaWysokosc;
                        } else {
                            wysokoscgory += Config.stepOut;
                        }
                        if (wysokoscgory > docelowaWysokosc) {
                            wysokoscgory = docelowaWysokosc;
                        }
                        try {
                            repaint();
                            Thread.sleep(Config.frameDelay / 2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        przewin = true;
                        break;
                    }
                    // Closing uses the same half-frame pace.
                    if (!rozwijajMenu && wysokoscgory >= 0) {
                        wysokoscgory = wysokoscgory - Config.stepOut;
                        try {
                            repaint();
                            Thread.sleep(Config.frameDelay / 2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Still above 0: close further on the next pass. At exactly 0 neither test
                        // matches, and the next pass subtracts again.
                        if (wysokoscgory > 0) {
                            przewin = true;
                            break;
                        }
                        if (wysokoscgory < 0) {
                            rozwijajMenu = true;
                            wysokoscgory = 0;
                            docelowaWysokosc = 0;
                            if (graTrwa) {
                                state = 3;
                            } else {
                                state = 2;
                            }
                        }
                    }
                    // Panel at rest: keys work again, and dgorda bobs from 0 to 5 with two-frame
                    // sleeps to move the scroll arrows.
                    przewin = false;
                    if (kierunekzn) {
                        dgorda++;
                        try {
                            repaint();
                            Thread.sleep(2 * Config.frameDelay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (dgorda >= 5) {
                        kierunekzn = false;
                    }
                    if (!kierunekzn) {
                        dgorda--;
                        try {
                            repaint();
                            Thread.sleep(2 * Config.frameDelay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (dgorda <= 0) {
                        kierunekzn = true;
                    }
                    break;

                /* Historia */
                case 6:
                    // Story: the same steps as help, using texts[3][1]; here each sleep comes
                    // before its repaint.
                    if (showPressStart) {
                        sekcjeRozbite = null;
                        sekcjeRozbite = TextRenderer.navigateWords(TextRenderer.h12_font_name, texts[3][1], szerokoscEkranu - 40, 1);
                        showPressStart = false;
                    }
                    if (docelowaWysokosc == 0) {
                        docelowaWysokosc = wysokoscEkranu / 3;
                        if (sekcjeRozbite.length * TextRenderer.h12_h / 2 < wysokoscEkranu / 3) {
                            docelowaWysokosc = sekcjeRozbite.length * TextRenderer.h12_h / 2;
                        }
                    }
                    if (rozwijajMenu && wysokoscgory < docelowaWysokosc) {
                        if (wysokoscgory + Config.stepOut > docelowaWysokosc) {
                            wysokoscgory = docelowaWysokosc;
                        } else {
                            wysokoscgory += Config.stepOut;
                        }
                        if (wysokoscgory > docelowaWysokosc) {
                            wysokoscgory = docelowaWysokosc;
                        }
                        try {
                            Thread.sleep(Config.frameDelay / 2);
                            repaint();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        przewin = true;
                        break;
                    }
                    if (!rozwijajMenu && wysokoscgory >= 0) {
                        wysokoscgory = wysokoscgory - Config.stepOut;
                        try {
                            Thread.sleep(Config.frameDelay / 2);
                            repaint();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (wysokoscgory > 0) {
                            przewin = true;
                            break;
                        }
                        if (wysokoscgory < 0) {
                            wysokoscgory = 0;
                            rozwijajMenu = true;
                            docelowaWysokosc = 0;
                            if (graTrwa) {
                                state = 3;
                            } else {
                                state = 2;
                            }
                            przewin = false;
                            break;
                        }
                    }
                    przewin = false;
                    if (kierunekzn) {
                        dgorda++;
                        try {
                            Thread.sleep(2 * Config.frameDelay);
                            repaint();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (dgorda >= 5) {
                        kierunekzn = false;
                    }
                    if (!kierunekzn) {
                        dgorda--;
                        try {
                            Thread.sleep(2 * Config.frameDelay);
                            repaint();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (dgorda <= 0) {
                        kierunekzn = true;
                    }
                    break;

                /* Ustawienia dzwieku */
                case 7:
                    // The sound-settings panel opens to 5 * h2_h / 2, e.g. 40 for a 16-pixel font,
                    // which leaves room for the three rows paint draws; otherwise the steps match
                    // the main menu, without scrolling.
                    if (rozwijajMenu && wysokoscgory <= 5 * (TextRenderer.h2_h) / 2) {
                        if (wysokoscgory + Config.stepOut > 5 * (TextRenderer.h2_h) / 2) {
                            wysokoscgory = 5 * (TextRenderer.h2_h) / 2;
                        } else {
                            wysokoscgory += Config.stepOut;
                        }
                        if (wysokoscgory > 5 * (TextRenderer.h2_h) / 2) {
                            wysokoscgory = 5 * (TextRenderer.h2_h) / 2;
                        }
                        if (wysokoscgory < 5 * (TextRenderer.h2_h) / 2) {
                            try {
                                Thread.sleep(Config.frameDelay);
                                repaint();
                                przewin = true;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            przewin = false;
                        }
                    } else if (!rozwijajMenu && wysokoscgory >= 0) {
                        wysokoscgory = wysokoscgory - Config.stepOut;
                        try {
                            Thread.sleep(Config.frameDelay);
                            repaint();
                            przewin = true;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Closing returns to the in-game menu during a game and to the main menu
                        // otherwise.
                        if (wysokoscgory < 0) {
                            rozwijajMenu = true;
                            wysokoscgory = 0;
                            przewin = false;
                            if (graTrwa) {
                                state = 3;
                            } else {
                                state = 2;
                            }
                        }
                    }

                    if (animacjaTrwa) {
                        try {
                            Thread.sleep(Config.frameDelay);
                            repaint();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (kierunekzn) {
                        dgorda++;
                        if (!animacjaTrwa && wysokoscgory >= 5 * (TextRenderer.h2_h) / 2) {
                            try {
                                Thread.sleep(Config.frameDelay);
                                repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (dgorda >= Config.bobLimit) {
                        kierunekzn = false;
                    }
                    if (!kierunekzn) {
                        dgorda--;
                        if (!animacjaTrwa && wysokoscgory >= 5 * (TextRenderer.h2_h) / 2) {
                            try {
                                Thread.sleep(Config.frameDelay);
                                repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (dgorda <= 0) {
                        kierunekzn = true;
                    }
                    break;

                /* Gra - klatki scenariusza */
                case 8:
                    // Setup runs once per section while zaladuj is true: the description of
                    // numerLokacjiAktualnej is split, its fields stored, the picture loaded if
                    // needed, and the rules for its type applied. Branches that pass straight on
                    // set a new section number and break with zaladuj still true, so the next pass
                    // sets that section up; only the end of this block clears the flag and
                    // repaints.
                    if (zaladuj) {
                        dgordaKlatki = 0;
                        try {
                            System.out.println(sekcjeOpisy[numerLokacjiAktualnej]);
                            // ekTekst leaves the fields of the description in sekcjeRozbite, and
                            // the code below reads them by position.
                            ekTekst(sekcjeOpisy[numerLokacjiAktualnej]);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        liniaWyniku = 0;
                        wybor = 0;
                        // Field 0 replaces numerLokacjiAktualnej, so the counters below use the
                        // number written in the description itself.
                        rodzajKlatki = sekcjeRozbite[2].charAt(0);
                        numerLokacjiAktualnej = Integer.parseInt(sekcjeRozbite[0]);
                        rodzajPrzejscia = sekcjeRozbite[1].charAt(0);
                        seed = Integer.parseInt(sekcjeRozbite[3]);
                        iloscElementow = Integer.parseInt(sekcjeRozbite[4]);

                        // 'A' frames, and 'V' frames with a picture letter, record themselves as
                        // the section that '%' targets return to.
                        if (rodzajKlatki == 'A' || (rodzajKlatki == 'V' && rodzajPrzejscia != '%')) {
                            numerPoprzedniejLokacji = numerLokacjiAktualnej;
                        }
                        System.out.println("before " + numerPoprzedniejLokacji);
                        // A new picture loads only for 'D', 'C' and 'R' frames whose letter
                        // differs from the last one loaded and is not '%'. The old composite is
                        // released and collected before the new one is built from '/obr' + letter
                        // + '.png'.
                        if ((rodzajKlatki == 'D' || rodzajKlatki == 'C' || rodzajKlatki == 'R') && rodzajPrzejscia != rodzajPrzejsciaPop && rodzajPrzejscia != '%') {
                            // nowe tlo klatki
                            tlo = null;
                            System.gc();
                            try {
                                tlo2 = Image.createImage("/obr" + rodzajPrzejscia + ".png");
                                // Half the picture width, used by the aiming sweep and its hit
                                // test.
                                szerokoscCelownika = tlo2.getWidth() / 2;
                                tlo = ikSzkle(tlo2);
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                            }
                            rodzajPrzejsciaPop = rodzajPrzejscia;
                        }

                        // For each option i: face letters from chars 2i and 2i + 1 of field 5, a
                        // target from field 6 + i ('%' gives numerPoprzedniejLokacji), and two
                        // text indexes after the n targets. Example with n = 2: the targets are in
                        // fields 6 and 7, and option 1's texts are in fields 10 and 11.
                        for (int i = 0; i < iloscElementow; i++) {
                            literyTwarzy[i * 2] = sekcjeRozbite[5].charAt(i * 2);
                            literyTwarzy[i * 2 + 1] = sekcjeRozbite[5].charAt(i * 2 + 1);
                            if (sekcjeRozbite[i + 6].compareTo("%") == 0) {
                                lokacjeDoPrzejscia[i] = numerPoprzedniejLokacji;
                            } else {
                                lokacjeDoPrzejscia[i] = Integer.parseInt(sekcjeRozbite[i + 6]);
                            }
                            opcjeWyboru[i * 2] = Integer.parseInt(sekcjeRozbite[6 + iloscElementow + (i * 2)]);
                            opcjeWyboru[i * 2 + 1] = Integer.parseInt(sekcjeRozbite[6 + iloscElementow + (i * 2) + 1]);
                        }

                        // pusty tekst - od razu przejscie dalej
                        if (rodzajKlatki == 'D' && strings[opcjeWyboru[0]].compareTo(" (-)") == 0) {
                            // A 'D' frame whose first line is empty is passed through: it is
                            // marked visited, and option 0's target is set up on the next pass.
                            if (opcjeDecyzji[numerLokacjiAktualnej] == 0) {
                                opcjeDecyzji[numerLokacjiAktualnej]++;
                            }
                            numerLokacjiAktualnej = lokacjeDoPrzejscia[0];
                            zaladuj = true;
                            break;
                        }
                        // tryb celowania - przygotowanie
                        if (rodzajKlatki == 'A') {
                            // Aiming frames load their picture only when the letter has changed
                            // and is not '%'; sSzkle is released first in that case.
                            if (rodzajPrzejscia != rodzajPrzejsciaPop) {
                                sSzkle = null;
                                if (rodzajPrzejscia != '%') {
                                    tlo = null;
                                    try {
                                        tlo2 = Image.createImage("/obr" + rodzajPrzejscia + ".png");
                                        szerokoscCelownika = tlo2.getWidth() / 2;
                                        tlo = ikSzkle(tlo2);
                                    } catch (IOException ioe) {
                                        ioe.printStackTrace();
                                    }
                                    rodzajPrzejsciaPop = rodzajPrzejscia;
                                }
                            }
                            // The reticle image is rebuilt from the current tlo for every aiming
                            // frame, sized by the raw picture's width and height.
                            sSzkle = ikCelowniki(tlo, 0xFFFFFF, tlo2.getWidth(), tlo2.getHeight());
                            stanStrzalu = 0;
                            celLewy = false;
                            celPrawy = false;
                            if (strings[opcjeWyboru[0]].compareTo(" (-)") == 0) {
                                stanStrzalu = 1;
                            }
                            if (stanStrzalu == 1 && strings[opcjeWyboru[stanStrzalu]].compareTo(" (-)") == 0) {
                                stanStrzalu = 2;
                            }
                        }

                        // 'R' frames take their option from another section: wybor =
                        // opcjeDecyzji[seed], which is 0 if that section was never set up and
                        // otherwise 1 + the option chosen there (1 if none was chosen). Example:
                        // option 1 chosen in section 4 leaves 2 there, so an 'R' frame with seed 4
                        // shows option 2, or goes straight to that option's target if its line is
                        // empty.
                        if (rodzajKlatki == 'R') {
                            if (opcjeDecyzji[numerLokacjiAktualnej] == 0) {
                                opcjeDecyzji[numerLokacjiAktualnej]++;
                            }
                            wybor = opcjeDecyzji[seed];
                            if (strings[opcjeWyboru[2 * wybor + liniaWyniku]].compareTo(" (-)") == 0) {
                                numerLokacjiAktualnej = lokacjeDoPrzejscia[opcjeDecyzji[seed]];
                                System.out.println("Sprawdzam klatke: " + sekcjeOpisy[seed]);
                                System.out.println("W klatce wynik: " + opcjeDecyzji[seed]);
                                break;
                            }
                        }
                        // Every frame marks its own section as visited by raising its counter from
                        // 0 to 1; a later confirmation adds wybor.
                        if (opcjeDecyzji[numerLokacjiAktualnej] == 0) {
                            opcjeDecyzji[numerLokacjiAktualnej]++;
                        }
                        // 'V' frames count visits: the first visit shows option 0, the second
                        // option 1, and every later one option 2, since the counter stops at 3. If
                        // that option's first line is empty, its target is set up next.
                        if (rodzajKlatki == 'V') {
                            wybor = opcjeDecyzji[numerLokacjiAktualnej] - 1;
                            System.out.println("aktualny wybor: " + wybor);
                            if (opcjeDecyzji[numerLokacjiAktualnej] < 3) {
                                opcjeDecyzji[numerLokacjiAktualnej]++;
                            }
                            if (strings[opcjeWyboru[wybor + wybor]].compareTo(" (-)") == 0) {
                                numerLokacjiAktualnej = lokacjeDoPrzejscia[wybor];
                                zaladuj = true;
                                break;
                            }
                        }
                        // Setup is done: paint now draws the frame and keys are accepted.
                        zaladuj = false;
                        System.gc();
                        repaint();
                    }

                    // Step 6 or higher ends an aiming frame: both marks on target lead to option
                    // 0's target, anything else to option 1's.
                    if (rodzajKlatki == 'A' && stanStrzalu >= 6) {
                        if (celLewy && celPrawy) { //trafienie
                            numerLokacjiAktualnej = lokacjeDoPrzejscia[0];
                            zaladuj = true;
                            state = 8;
                            stanStrzalu = 0;
                            repaint();
                            break;
                        }
                        numerLokacjiAktualnej = lokacjeDoPrzejscia[1];
                        zaladuj = true;
                        state = 8;
                        stanStrzalu = 0;
                        repaint();
                        break;
                    }

                    // Aiming sweep for steps 2 and 3: dgordaKlatki moves by Config.shotStep every
                    // Config.shotDelay up to 2 * szerokoscCelownika and back. Example: a 160-pixel
                    // picture gives szerokoscCelownika 80, so the mark runs from 80 left of the
                    // centre to 80 right of it and back, and a hit needs the counter between 65
                    // and 95.
                    if (rodzajKlatki == 'A' && stanStrzalu > 1 && stanStrzalu < 4) {
                        if (kierunekzn) {
                            dgordaKlatki += Config.shotStep;
                            try {
                                Thread.sleep(Config.shotDelay);
                                repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // At 2 * szerokoscCelownika the mark has crossed the full picture width
                        // and turns back.
                        if (dgordaKlatki >= szerokoscCelownika << 1) {
                            kierunekzn = false;
                        }
                        if (!kierunekzn) {
                            dgordaKlatki -= Config.shotStep;
                            try {
                                Thread.sleep(Config.shotDelay);
                                repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (dgordaKlatki <= 0) {
                            kierunekzn = true;
                        }
                    }

                    // pulsowanie przy wyborze opcji
                    if (iloscElementow > 1 && (rodzajKlatki == 'D' || rodzajKlatki == 'C' || rodzajKlatki == 'G') && liniaWyniku == 0) {
                        // Pulse while choosing: dgordaKlatki runs from 0 to 5 and back with
                        // two-frame sleeps, which paint turns into a brightening red box and
                        // moving arrows.
                        if (kierunekzn) {
                            dgordaKlatki++;
                            try {
                                Thread.sleep(Config.frameDelay << 1);
                                repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (dgordaKlatki >= 5) {
                            kierunekzn = false;
                        }
                        if (!kierunekzn) {
                            dgordaKlatki--;
                            try {
                                Thread.sleep(Config.frameDelay << 1);
                                repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (dgordaKlatki <= 0) {
                            kierunekzn = true;
                        }
                    }
                    break;

                /* Wybor jezyka */
                case 9:
                    // The language menu uses the main-menu animation, applied to pozycjaJezykow.
                    odstepIkon = (szerokoscEkranu - 3 * iIcony.getHeight()) / 3;

                    if (rozwijajMenu && wysokoscgory <= (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2) {
                        if (wysokoscgory + Config.stepOut > (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2) {
                            wysokoscgory = (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2;
                        } else {
                            wysokoscgory += Config.stepOut;
                        }
                        if (wysokoscgory > (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2) {
                            wysokoscgory = (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2;
                        }
                        if (wysokoscgory < (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2) {
                            try {
                                Thread.sleep(Config.frameDelay);
                                repaint();
                                przewin = true;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            przewin = false;
                        }
                    } else if (!rozwijajMenu && wysokoscgory >= 0) {
                        wysokoscgory = wysokoscgory - Config.stepOut;
                        try {
                            Thread.sleep(Config.frameDelay);
                            repaint();
                            przewin = true;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // A chosen language sets Config.language and goes to state 1. The height
                        // is now below 0, and so below 75, so state 1 loads that language's files.
                        if (wysokoscgory < 0 && pozycjaJezykow[2] == 9) {
                            Config.language = "en";
                            state = 1;
                            przewin = false;
                            repaint();
                            break;
                        }
                        if (wysokoscgory < 0 && pozycjaJezykow[2] == 10) {
                            Config.language = "sp";
                            przewin = false;
                            state = 1;
                            break;
                        }
                        if (wysokoscgory < 0 && pozycjaJezykow[2] == 11) {
                            Config.language = "fr";
                            przewin = false;
                            state = 1;
                            break;
                        }
                        if (wysokoscgory < 0 && pozycjaJezykow[2] == 12) {
                            Config.language = "it";
                            przewin = false;
                            state = 1;
                            break;
                        }
                        if (wysokoscgory < 0 && pozycjaJezykow[2] == 13) {
                            Config.language = "de";
                            state = 1;
                            przewin = false;
                            break;
                        }
                    }
                    // The same one-slot scroll and rotation as the main menu, applied to
                    // pozycjaJezykow.
                    if (animuje) { // przewijanie ikon w prawo
                        if (przesuniecieIkon < odstepIkon + iIcony.getHeight()) {
                            if (przesuniecieIkon + Config.stepOut + Config.scroll > odstepIkon + iIcony.getHeight()) {
                                przesuniecieIkon = odstepIkon + iIcony.getHeight();
                            } else {
                                przesuniecieIkon += Config.stepOut + Config.scroll;
                            }
                        } else {
                            animuje = false;
                            for (indeksIkony = 1; indeksIkony < 5; indeksIkony++) {
                                tab[indeksIkony] = pozycjaJezykow[indeksIkony - 1];
                            }
                            tab[0] = pozycjaJezykow[4];
                            for (indeksIkony = 0; indeksIkony <= 4; indeksIkony++) {
                                pozycjaJezykow[indeksIkony] = tab[indeksIkony];
                            }
                            przesuniecieIkon = 0;
                            animacjaTrwa = false;
                        }
                    }
                    if (animuje2) { // przewijanie ikon w lewo
                        if (przesuniecieIkon > -odstepIkon - iIcony.getHeight()) {
                            if (przesuniecieIkon - Config.stepOut - Config.scroll < -odstepIkon - iIcony.getHeight()) {
                                przesuniecieIkon = -odstepIkon - iIcony.getHeight();
                            } else {
                                przesuniecieIkon -= Config.stepOut + Config.scroll;
                            }
                        } else {
                            animuje2 = false;
                            for (indeksIkony = 1; indeksIkony < 5; indeksIkony++) {
                                tab[indeksIkony - 1] = pozycjaJezykow[indeksIkony];
                            }
                            tab[4] = pozycjaJezykow[0];
                            for (indeksIkony = 0; indeksIkony <= 4; indeksIkony++) {
                                pozycjaJezykow[indeksIkony] = tab[indeksIkony];
                            }
                            przesuniecieIkon = 0;
                            animacjaTrwa = false;
                        }
                    }
                    if (animacjaTrwa) {
                        try {
                            Thread.sleep(Config.frameDelay);
                            repaint();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (kierunekzn) {
                        dgorda++;
                        if (!animacjaTrwa && wysokoscgory >= (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2) {
                            try {
                                Thread.sleep(Config.frameDelay);
                                repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (dgorda >= Config.bobLimit) {
                        kierunekzn = false;
                    }
                    if (!kierunekzn) {
                        dgorda--;
                        if (!animacjaTrwa && wysokoscgory >= (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2) {
                            try {
                                Thread.sleep(Config.frameDelay);
                                repaint();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (dgorda <= 0) {
                        kierunekzn = true;
                    }
                    break;

                /* Zakonczenie */
                case 10:
                    // The ending panel opens to one text line's height, and select closes it.
                    docelowaWysokosc = TextRenderer.h12_h;
                    if (rozwijajMenu && wysokoscgory < docelowaWysokosc) {
                        if (wysokoscgory + Config.stepOut > docelowaWysokosc) {
                            wysokoscgory = docelowaWysokosc;
                        } else {
                            wysokoscgory += Config.stepOut;
                        }
                        if (wysokoscgory > docelowaWysokosc) {
                            wysokoscgory = docelowaWysokosc;
                        }
                        try {
                            repaint();
                            Thread.sleep(Config.frameDelay / 2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        przewin = true;
                        break;
                    }
                    if (!rozwijajMenu && wysokoscgory >= 0) {
                        wysokoscgory = wysokoscgory - Config.stepOut;
                        try {
                            repaint();
                            Thread.sleep(Config.frameDelay / 2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (wysokoscgory > 0) {
                            przewin = true;
                            break;
                        }
                        // Once the panel is closed, the main menu follows with the game reset, as
                        // when leaving from the in-game menu.
                        if (wysokoscgory < 0) {
                            state = 2;
                            wysokoscgory = 0;
                            docelowaWysokosc = 0;
                            numerLokacjiAktualnej = 1;
                            przewin = false;
                            zaladuj = true;
                            graTrwa = false;
                            rozwijajMenu = true;
                        }
                    }
                    przewin = false;
                    if (kierunekzn) {
                        dgorda++;
                        try {
                            repaint();
                            Thread.sleep(2 * Config.frameDelay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (dgorda >= 5) {
                        kierunekzn = false;
                    }
                    if (!kierunekzn) {
                        dgorda--;
                        try {
                            repaint();
                            Thread.sleep(2 * Config.frameDelay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (dgorda <= 0) {
                        kierunekzn = true;
                    }
                    break;

                default:
                    break;
            } // end switch
        } // end while(game.main_game_running)
        // After the loop, playCount is cleared, music is released, and the game object is asked to
        // exit.
        playCount = false;
        SoundManager.release();

        game.exit();
    }

    /* Event Catchers */
    public final void keyPressed(int keyCode) {
        // Ignores input while a panel moves, maps device key codes onto one set, then acts
        // according to state. Most actions only set fields for run() to carry out on its next
        // pass, such as flipping rozwijajMenu or starting a scroll.
        if (przewin) {
            return;
        }
        // mapowanie klawiszy zaleznie od urzadzenia
        if (Config.device.compareTo("sim") == 0) {
            // For the device settings 'sim', 'sh', 'mot' and 'sam', some negative codes are
            // rewritten into number-key codes before the switch; each setting has its own table.
            if (keyCode == -4) keyCode = 42;
        }
        if (Config.device.compareTo("sh") == 0) {
            if (keyCode == -22 || keyCode == -21) keyCode = 42;
        }

        if (Config.device.compareTo("mot") == 0) {
            if (keyCode == -22 || keyCode == -21) keyCode = 42;
            if (keyCode == -5) keyCode = 54;
            if (keyCode == -1) keyCode = 50;
            if (keyCode == -6) keyCode = 56;
            if (keyCode == -2) keyCode = 52;
            if (keyCode == -20) keyCode = 53;
        }
        if (Config.device.compareTo("sam") == 0) {
            if (keyCode == -5) keyCode = 53;
            if (keyCode == -1) keyCode = 50;
            if (keyCode == -2) keyCode = 56;
            if (keyCode == -3) keyCode = 52;
            if (keyCode == -4) keyCode = 54;
        }

        // Codes handled below: 53 (Canvas.KEY_NUM5) or -5 selects, 52 or -3 means left, 54 or -4
        // right, 50 or -1 up, 56 or -2 down, and in frames 42 (KEY_STAR) or -7 opens the in-game
        // menu. The small codes 1, 2, 5 and 6, equal to Canvas.UP, LEFT, RIGHT and DOWN, are the
        // ones pointerPressed passes.
        switch (state) {
            // Any key after loading (progress 75 or more) goes to the sound prompt with a fresh
            // panel.
            case 1:
                if (wysokoscgory >= 75) {
                    state = 4;
                    rozwijajMenu = true;
                    przewin = false;
                    showPressStart = true;
                    wysokoscgory = 0;
                    repaint();
                }
                break;

            // Icon menus: select flips rozwijajMenu, and a panel that then closes carries out the
            // centred icon's action in run(); left and right start a one-slot scroll.
            case 2:
            case 9:
                switch (keyCode) {
                    case -5:
                    case 53:
                        System.gc();
                        if (!animacjaTrwa) {
                            rozwijajMenu = !rozwijajMenu;
                        }
                        break;
                    case -4:
                    case 5:
                    case 54:
                        // A scroll starts only on a fully open panel and never during another
                        // scroll, so each slot shift finishes with exactly one rotation.
                        if (wysokoscgory >= (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2 && !animacjaTrwa) {
                            animuje2 = true;
                            animacjaTrwa = true;
                        }
                        break;
                    case -3:
                    case 2:
                    case 52:
                        if (wysokoscgory >= (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2 && !animacjaTrwa) {
                            animuje = true;
                            animacjaTrwa = true;
                        }
                        break;
                    default:
                        break;
                }
                break;

            case 3:
                switch (keyCode) {
                    case -5:
                    case 53:
                        System.gc();
                        if (!animacjaTrwa) {
                            rozwijajMenu = !rozwijajMenu;
                        }
                        break;
                    case -4:
                    case 5:
                    case 54:
                        if (wysokoscgory >= (iIcony.getHeight() + 10 + TextRenderer.h2_h) / 2 && !animacjaTrwa) {
                            animuje2 = true;
                            animacjaTrwa = true;
                        }
                        break;
                    case -3:
                    case 2:
                    case 52:
                        if (wysokoscgory >= (iIcony.getHeight() + 10 + TextRenderer.h2_h) / 2 && !animacjaTrwa) {
                            animuje = true;
                            animacjaTrwa = true;
                        }
                        break;
                    default:
                        break;
                }
                break;

            case 4:
                switch (keyCode) {
                    case -5:
                    case 53:
                        // Select starts music at volume 5 if it was switched on, then closes the
                        // prompt.
                        if (muzyka) {
                            try {
                                SoundManager.volume = 5;
                                SoundManager.play();
                                playCount = true;
                            } catch (MediaException ME) {
                                ME.printStackTrace();
                            }
                        }
                        System.gc();
                        if (!animacjaTrwa) {
                            rozwijajMenu = !rozwijajMenu;
                        }
                        break;
                    case -4:
                    case 5:
                    case 54:
                    case -3:
                    case 2:
                    case 52:
                        // Left and right flip muzyka only when the panel is fully open; the
                        // repaint shows the other icon.
                        if (wysokoscgory >= (iIcony.getHeight() + 10 + TextRenderer.h2_h) / 2) {
                            muzyka = !muzyka;
                        }
                        repaint();
                        break;
                    default:
                        break;
                }
                break;

            // Help and story: select closes the panel and hides the top arrow; up and down scroll
            // by one line.
            case 5:
            case 6:
                switch (keyCode) {
                    case -5:
                    case 53:
                        System.gc();
                        if (!animacjaTrwa) {
                            rozwijajMenu = !rozwijajMenu;
                        }
                        showStrzalka = false;
                        break;
                    case -2:
                    case 6:
                    case 56:
                        // Down adds one line while the offset is below the limit that paint uses
                        // for its bottom arrow.
                        if (przesuwListy < wysokoscCalegoTekstu - (wysokoscEkranu / 3 << 1)) {
                            przesuwListy = przesuwListy + TextRenderer.h12_h;
                            repaint();
                            showStrzalka = true;
                        }
                        break;
                    case -1:
                    case 1:
                    case 50:
                        // The up test reduces to przesuwListy > 0; each press moves back one line.
                        if (wysokoscEkranu / 2 - wysokoscEkranu / 3 - przesuwListy < wysokoscEkranu / 2 - wysokoscEkranu / 3) {
                            przesuwListy = przesuwListy - TextRenderer.h12_h;
                            if (przesuwListy == 0) showStrzalka = false;
                            repaint();
                        }
                        break;
                    default:
                        break;
                }
                break;

            // Sound settings; every key here ends with a repaint.
            case 7:
                switch (keyCode) {
                    case -5:
                    case 53:
                        // Select acts only on the bottom row, where it closes the panel.
                        if (zaznaczenie == 0) {
                            System.gc();
                            if (!animacjaTrwa) {
                                rozwijajMenu = !rozwijajMenu;
                            }
                        }
                        break;

                    case -4:
                    case 5:
                    case 54:
                        // On row 1, either direction toggles music: if off, playback starts at
                        // volume 5; if on, it stops and the volume is set to 0.
                        if (zaznaczenie == 1) {
                            if (!playCount) {
                                muzyka = !muzyka;
                                try {
                                    SoundManager.volume = 5;
                                    SoundManager.play();
                                    playCount = true;
                                    muzyka = true;
                                } catch (MediaException ME) {
                                    ME.printStackTrace();
                                }
                            } else {
                                muzyka = false;
                                playCount = false;
                                SoundManager.stop();
                                SoundManager.volume = 0;
                            }
                        }
                        // On row 2, right raises the volume up to 10 and sets the player level to
                        // volume * 10, on a 0 to 100 scale.
                        if (zaznaczenie == 2 && playCount) {
                            if (SoundManager.volume < 10) {
                                SoundManager.volume++;
                            }
                            SoundManager.musicControl.setLevel(SoundManager.volume * 10);
                        }
                        // With music off, raising the volume starts playback at volume 1 instead.
                        if (zaznaczenie == 2 && !playCount) {
                            muzyka = true;
                            playCount = true;
                            SoundManager.volume = 1;
                            ShutterSound.volumeControl.setLevel(1);
                            try {
                                SoundManager.play();
                            } catch (MediaException ME) {
                                ME.printStackTrace();
                            }
                        }
                        break;

                    case -3:
                    case 2:
                    case 52:
                        if (zaznaczenie == 1) {
                            if (!playCount) {
                                muzyka = !muzyka;
                                try {
                                    SoundManager.volume = 5;
                                    SoundManager.play();
                                    playCount = true;
                                    muzyka = true;
                                } catch (MediaException ME) {
                                    ME.printStackTrace();
                                }
                            } else {
                                muzyka = false;
                                playCount = false;
                                SoundManager.stop();
                                SoundManager.volume = 0;
                            }
                        }
                        if (zaznaczenie == 2 && playCount) {
                            // Lowering stops at 0, and reaching 0 also switches music off.
                            if (SoundManager.volume > 0) {
                                SoundManager.volume--;
                            }
                            SoundManager.musicControl.setLevel(SoundManager.volume * 10);
                            // glosnosc zero - wylacz muzyke
                            if (SoundManager.volume == 0) {
                                muzyka = false;
                                playCount = false;
                                SoundManager.stop();
                                SoundManager.volume = 0;
                            }
                        }
                        break;

                    // Down moves the highlight toward row 0 and up toward row 2; rows count from
                    // the bottom, as paint draws them.
                    case -2:
                    case 6:
                    case 56:
                        if (zaznaczenie > 0) {
                            zaznaczenie--;
                        }
                        break;

                    case -1:
                    case 1:
                    case 50:
                        if (zaznaczenie < 2) {
                            zaznaczenie++;
                        }
                        break;

                    default:
                        break;
                }
                repaint();
                break;

            // Keys wait until run() has set up the section.
            case 8:
                if (zaladuj) {
                    break;
                }
                // Aiming frames: the first key only dismisses the intro. After that, each select
                // moves stanStrzalu on by one, testing the mark at steps 2 and 3. Empty lines skip
                // step 1 and step 5, a miss jumps from 4 to 6, and at 6 run() picks the target.
                // Keys other than select do nothing.
                if (rodzajKlatki == 'A') {
                    if (showIntro) {
                        showIntro = false;
                        System.gc();
                        repaint();
                        return;
                    }
                    switch (keyCode) {
                        case -5:
                        case 53:
                            System.out.println("Strzal: " + stanStrzalu);
                            if (stanStrzalu == 2) {
                                // The x of the first marker is kept so paint can draw it fixed
                                // during step 3. A hit needs it within 15 pixels of the screen
                                // centre.
                                xPierwszegoZnacznika = szerokoscEkranu / 2 - szerokoscCelownika + dgordaKlatki;
                                if (szerokoscEkranu / 2 - szerokoscCelownika + dgordaKlatki >= szerokoscEkranu / 2 - 15 && szerokoscEkranu / 2 - szerokoscCelownika + dgordaKlatki <= szerokoscEkranu / 2 + 15) {
                                    celLewy = true;
                                    dgordaKlatki = 0;
                                }
                            }
                            if (stanStrzalu == 3) {
                                // The step 3 test uses the same offset range around the vertical
                                // centre and counts only after a step 2 hit.
                                if (wysokoscEkranu / 2 - szerokoscCelownika + dgordaKlatki >= wysokoscEkranu / 2 - 15 && wysokoscEkranu / 2 - szerokoscCelownika + dgordaKlatki <= wysokoscEkranu / 2 + 15 && celLewy) {
                                    celPrawy = true;
                                }
                                // dzwiek migawki
                                if (muzyka) {
                                    // With music on, a select at step 3 stops the music, plays the
                                    // shutter at the music's volume level and restarts the music
                                    // 200 ms later; the two sleeps make this call take about 300
                                    // ms.
                                    SoundManager.stop();
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        ShutterSound.volumeControl.setLevel(SoundManager.volume * 10);
                                        ShutterSound.player.start();
                                    } catch (MediaException ME) {
                                        ME.printStackTrace();
                                    }
                                    try {
                                        Thread.sleep(200);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        SoundManager.play();
                                    } catch (MediaException ME) {
                                        ME.printStackTrace();
                                    }
                                }
                            }
                            // Each select moves on by one step.
                            stanStrzalu++;

                            System.out.println("strzal " + stanStrzalu);
                            // Each sweep starts again from its left or top end.
                            dgordaKlatki = 0;
                            // Step 1 is passed over when its line is empty.
                            if (stanStrzalu == 1 && strings[opcjeWyboru[stanStrzalu]].compareTo(" (-)") == 0) {
                                stanStrzalu = 2;
                            }
                            // A miss skips the result lines and goes to step 6, where run() takes
                            // option 1's target.
                            if (stanStrzalu == 4 && (!celLewy || !celPrawy)) {
                                stanStrzalu = 6;
                            }
                            // An empty line at step 5 is skipped; the frame then ends on the next
                            // run() pass, without a repaint here.
                            if (stanStrzalu == 5) {
                                if (strings[opcjeWyboru[stanStrzalu]].compareTo(" (-)") == 0) {
                                    stanStrzalu = 6;
                                    return;
                                }
                            }
                            // Steps 1 and 4 show their line only through this repaint: the loop
                            // repaints only while a marker sweeps.
                            repaint();
                            break;
                        default:
                            break;
                    }
                    return;
                }

                // Normal frames: the first key only hides hint 1, and with several options the
                // next key only hides hint 2; after that, keys act. The key that hid hint 1 still
                // reaches the repaint at the end.
                if (showHint) {
                    showHint = false;
                } else {
                    if (showHint2 && iloscElementow > 1) {
                        showHint2 = false;
                        return;
                    }
                    switch (keyCode) {
                        case -7:
                        case 42:   // klawisz menu
                            // The menu key opens the in-game menu over the frame; zaladuj stays
                            // false, so resuming comes back to this frame.
                            state = 3;
                            rozwijajMenu = true;
                            break;
                        case -5:
                        case 53:
                            // Select works in two presses. The first (liniaWyniku 0) confirms the
                            // highlighted option, adds wybor to this section's counter except in
                            // 'V' frames, and shows the option's second line; the next press sets
                            // up the option's target. 'R' frames use opcjeDecyzji[seed] as the
                            // target index instead of wybor.
                            if (liniaWyniku == 1) {
                                if (rodzajKlatki != 'R') {
                                    numerLokacjiAktualnej = lokacjeDoPrzejscia[wybor];
                                } else {
                                    numerLokacjiAktualnej = lokacjeDoPrzejscia[opcjeDecyzji[seed]];
                                }
                            } else {
                                liniaWyniku = 1;
                                // 'F' frames end the game on confirm, before any counter changes.
                                if (rodzajKlatki == 'F') {
                                    state = 10;
                                    rozwijajMenu = true;
                                    graTrwa = false;
                                    break;
                                }
                                // 'V' frames already counted their visit during setup, so the
                                // choice does not change their counter.
                                if (rodzajKlatki != 'V') {
                                    opcjeDecyzji[numerLokacjiAktualnej] += wybor;
                                }
                                // If there is a second line to show, the handler stops here and
                                // the next select goes to the target.
                                if (strings[opcjeWyboru[2 * wybor + liniaWyniku]].compareTo(" (-)") != 0) {
                                    break;
                                }
                                // The empty line is not shown: an ending shows the chosen line.
                                liniaWyniku = 0;
                                if (rodzajKlatki == 'R') {
                                    numerLokacjiAktualnej = lokacjeDoPrzejscia[opcjeDecyzji[seed]];
                                } else {
                                    numerLokacjiAktualnej = lokacjeDoPrzejscia[wybor];
                                }
                            }
                            if (numerLokacjiAktualnej == 0) { // 0 - sekcja zakonczenia
                                state = 10;
                                rozwijajMenu = true;
                                graTrwa = false;
                                break;
                            }
                            // Otherwise the target section is set up on the next run() pass.
                            zaladuj = true;
                            break;
                        case -4:
                        case 5:
                        case 54:
                            // Right moves the highlight on, wrapping to 0, in 'D', 'C' and 'G'
                            // frames while choosing. Example: with three options, wybor 2 becomes
                            // 0.
                            if (liniaWyniku == 0 && (rodzajKlatki == 'D' || rodzajKlatki == 'C' || rodzajKlatki == 'G')) {
                                if (iloscElementow > 1 && wybor < iloscElementow - 1) {
                                    wybor++;
                                } else {
                                    wybor = 0;
                                }
                            }
                            // If the newly highlighted line is empty, that option is taken at
                            // once.
                            if (strings[opcjeWyboru[2 * wybor + liniaWyniku]].compareTo(" (-)") == 0) {
                                numerLokacjiAktualnej = lokacjeDoPrzejscia[wybor];
                                zaladuj = true;
                                return;
                            }
                            repaint();
                            return;
                        case -3:
                        case 2:
                        case 52:
                            // Left wraps from 0 to the last option.
                            if (liniaWyniku == 0 && (rodzajKlatki == 'D' || rodzajKlatki == 'C' || rodzajKlatki == 'G')) {
                                if (iloscElementow > 1 && wybor > 0) {
                                    wybor--;
                                } else {
                                    wybor = iloscElementow - 1;
                                }
                            }
                            if (strings[opcjeWyboru[2 * wybor + liniaWyniku]].compareTo(" (-)") == 0) {
                                numerLokacjiAktualnej = lokacjeDoPrzejscia[wybor];
                                zaladuj = true;
                                return;
                            }
                            repaint();
                            return;
                        default:
                            return;
                    }
                }
                // Only the key that hides hint 1, the menu key and the select paths reach this
                // repaint.
                repaint();
                break;

            // Ending: select closes the panel, after which run() returns to the main menu.
            case 10:
                switch (keyCode) {
                    case -5:
                    case 53:
                        System.gc();
                        if (!animacjaTrwa) {
                            rozwijajMenu = !rozwijajMenu;
                        }
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    protected final void pointerPressed(int x, int y) {
        // Turns a tap into the key code that keyPressed would get for that region, so taps follow
        // the same rules, including the przewin lock.
        if (state == 1) {
            if (wysokoscgory >= 75) {
                state = 4;
                rozwijajMenu = true;
                przewin = false;
                showPressStart = true;
                wysokoscgory = 0;
                repaint();
            }

        } else if (state == 4 && wysokoscgory >= (iIcony.getHeight() + TextRenderer.h2_h + 10) / 2) {
            // Sound prompt: a tap on the centred icon selects, and any other tap flips the setting
            // through the left code.
            if (x < szerokoscEkranu / 2 + iIcony.getHeight() / 2 && x > szerokoscEkranu / 2 - iIcony.getHeight() / 2) {
                keyPressed(53);
            } else {
                keyPressed(2);
            }

        } else if (state == 2 || state == 3 || state == 9) {
            // Icon menus: a tap in the centre icon's column selects; a tap left of it scrolls as
            // code 2, right of it as code 5.
            if (x < szerokoscEkranu / 2 + iIcony.getHeight() / 2 && x > szerokoscEkranu / 2 - iIcony.getHeight() / 2) {
                keyPressed(53);
            } else if (x < szerokoscEkranu / 2 - iIcony.getHeight() / 2) {
                keyPressed(2);
            } else if (x > szerokoscEkranu / 2 + iIcony.getHeight() / 2) {
                keyPressed(5);
            }

        } else if (state == 5 || state == 6) {
            // Help and story: a tap on most of the screen closes; the right 15-pixel strip scrolls
            // up in the top half and down in the bottom half.
            if (x < szerokoscEkranu - 15) {
                keyPressed(53);
            } else if (x > szerokoscEkranu - 15 && y < wysokoscEkranu / 2) {
                keyPressed(1);
            } else if (x > szerokoscEkranu - 15 && y > wysokoscEkranu / 2) {
                keyPressed(6);
            }

        } else if (state == 7) {
            // Sound settings: a tap between the 20-pixel margins in the bottom row's band selects
            // when that row is highlighted. Other taps between the margins move the highlight down
            // below the centre and up above it. Taps on the right or left margin raise or lower
            // the value on rows 1 and 2.
            if (x < szerokoscEkranu - 20 && x > 20 && y > wysokoscEkranu / 2 + TextRenderer.h2_h && y < wysokoscEkranu / 2 + 2 * TextRenderer.h2_h && zaznaczenie == 0) {
                keyPressed(53);
            } else if (x < szerokoscEkranu - 20 && x > 20 && y > wysokoscEkranu / 2) {
                keyPressed(6);
            } else if (x < szerokoscEkranu - 20 && x > 20 && y < wysokoscEkranu / 2) {
                keyPressed(1);
            } else if (x > szerokoscEkranu - 20 && zaznaczenie > 0) {
                keyPressed(5);
            } else if (x < 20 && zaznaczenie > 0) {
                keyPressed(2);
            }

        } else if (state == 10) {
            // Any tap on the ending closes it.
            keyPressed(53);
        } else if (state == 8) {
            // Aiming frames take every tap as select.
            if (rodzajKlatki == 'A') {
                keyPressed(53);
                return;
            }
            // ikona powrotu w prawym gornym rogu
            if (y < sTlo.getWidth() && x > szerokoscEkranu - sTlo.getWidth()) {
                // A tap in the top-right square, as wide as sTlo, opens the in-game menu.
                keyPressed(42);
                return;
            }
            // A tap in the middle selects.
            if (x > 20 && x < szerokoscEkranu - 20) {
                keyPressed(53);
            }
            // With several options, taps on the 20-pixel edges step left or right.
            if (iloscElementow > 1) {
                if (x < 20) {
                    keyPressed(2);
                    return;
                }
                if (x > szerokoscEkranu - 20) {
                    keyPressed(5);
                }
            }
        }
    }
}
