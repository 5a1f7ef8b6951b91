/*
 * Static helpers that send every action through the real input path: each taps or drags through
 * the Device and then waits for the expected screen, or reads state back from the stage dump and
 * the Robolectric log. The GameScreen helpers read the tray slots, the dot grid and the pieces'
 * solution origins to aim their drags.
 */
package ixmeto.android.games.colorfill;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import ixmeto.android.games.colorfill.go.Piece;
import ixmeto.android.games.colorfill.screen.GameScreen;
import ixmeto.android.games.colorfill.screen.Screen;

import java.util.List;

import org.robolectric.shadows.ShadowLog;

/**
 * Moves a person makes in the tests: through menus, and pieces from the tray to the grid.
 */
public class Play {
    public static void fadeInto(Device device, Class<? extends Screen> screen) {
        // Waits up to 120 of the harness's steps for the screen type, reporting the stage dump on
        // failure, then runs 20 more frames so the fade-in has settled before the next tap.
        assertTrue("no " + screen.getSimpleName() + "\n" + device.describe(), device.until(() -> screen.isInstance(device.screen()), 120));
        device.frames(20);
    }

    public static void tapInto(Device device, String textOrName, Class<? extends Screen> screen) {
        device.tap(textOrName);
        fadeInto(device, screen);
    }

    /** Drags piece i from the tray so that its lower left corner lands on dot (x, y). */
    public static void place(Device device, int i, int x, int y) {
        GameScreen screen = (GameScreen) device.screen();
        Piece piece = screen.stageData.pieces[i];
        int slot = 0;
        // piecesConversionArray maps tray slots to piece indices, so this finds the slot where
        // piece i sits; piece i must have a slot.
        while (screen.piecesConversionArray[slot] != i) {
            slot++;
        }
        Vector2 from = new Vector2();
        screen.stillPiecesRectangles[slot].getCenter(from);
        Vector2 dot = screen.stageData.dots[x][y].screenPoint;
        Rectangle bounds = piece.onScreenPolygonSprite.getBoundingRectangle();
        Vector2 a = device.toScreen(from.x, from.y);
        // Aiming half the sprite's width right of the dot, at the dot's height, is what puts the
        // lower left corner on the dot, which RulesTest checks against the sprite's x and y.
        Vector2 b = device.toScreen(dot.x + bounds.width / 2, dot.y);
        device.drag(a.x, a.y, b.x, b.y);
    }

    /** Places every movable piece where its level file puts it. */
    public static void solve(Device device) {
        GameScreen screen = (GameScreen) device.screen();
        for (int i = 0; i < screen.stageData.pieces.length; i++) {
            Piece piece = screen.stageData.pieces[i];
            if (!piece.isStatic) {
                // polygonOrigin holds the dot, in grid units, where the level file puts the piece;
                // static pieces are already in place and are skipped.
                place(device, i, (int) piece.polygonOrigin.x, (int) piece.polygonOrigin.y);
            }
        }
    }

    /** From the title screen: a level set's button, the piece count, the level. */
    public static void openLevel(Device device, String setButton, long pieces, long level) {
        tapInto(device, setButton, ixmeto.android.games.colorfill.screen.PiecesSelectScreen.class);
        tapInto(device, pieces + " pieces", ixmeto.android.games.colorfill.screen.LevelSelectScreen.class);
        tapInto(device, "" + level, GameScreen.class);
    }

    public static int count(Device device, String text) {
        int n = 0;
        for (String line : device.describe().split("\n")) {
            // describe() puts each text in single quotes, so only a whole matching text counts;
            // "0.0% completed" does not match "10.0% completed".
            if (line.contains("'" + text + "'")) {
                n++;
            }
        }
        return n;
    }

    public static boolean logged(String tag, String text) {
        // Robolectric's ShadowLog keeps every log call of the run, so a match anywhere in the
        // tag's history returns true.
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        for (ShadowLog.LogItem item : items) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
