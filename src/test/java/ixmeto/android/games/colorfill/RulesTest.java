/*
 * Checks the rules beneath the jobs with the same Device and Play helpers as JobsTest, but goes
 * further by calling the game's completion methods directly, writing save JSON into the
 * preferences by hand, and parsing every level file with StageData.parse. Each test starts from a
 * fresh Device at the title screen.
 */
package ixmeto.android.games.colorfill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import ixmeto.android.games.colorfill.enums.PieceStatus;
import ixmeto.android.games.colorfill.go.Piece;
import ixmeto.android.games.colorfill.go.StageData;
import ixmeto.android.games.colorfill.savedata.SaveDataManager;
import ixmeto.android.games.colorfill.savedata.SaveDataV1;
import ixmeto.android.games.colorfill.savedata.StageLayout;
import ixmeto.android.games.colorfill.screen.GameScreen;
import ixmeto.android.games.colorfill.screen.LevelSelectGameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the jobs rest on: dropping pieces, level wrap-around, best scores, the save data merge
 * and the level files.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Device device = new Device();

    private ColorFill toTitle() {
        device.startToTitle();
        device.dialog(false);
        return device.activity.game;
    }

    @Test
    public void dropsSnapRejectOverlapsAndGoBackToTheTray() {
        toTitle();
        Play.openLevel(device, "Play", 3, 1);
        GameScreen screen = (GameScreen) device.screen();
        Piece[] pieces = screen.stageData.pieces;

        // Piece 0 on dot (0,0) must snap so that its sprite's lower left sits on that dot's screen
        // point, within 0.01.
        Play.place(device, 0, 0, 0);
        assertEquals(PieceStatus.IN_PLAY, pieces[0].status);
        assertEquals(screen.stageData.dots[0][0].screenPoint.x, pieces[0].onScreenPolygonSprite.getX(), 0.01f);
        assertEquals(screen.stageData.dots[0][0].screenPoint.y, pieces[0].onScreenPolygonSprite.getY(), 0.01f);

        // Piece 1 on the same dot overlaps piece 0 and is sent back to STILL; one dot up it only
        // shares an edge and is accepted.
        Play.place(device, 1, 0, 0);
        assertEquals("overlaps the bar", PieceStatus.STILL, pieces[1].status);
        Play.place(device, 1, 0, 1);
        assertEquals("only touches the bar", PieceStatus.IN_PLAY, pieces[1].status);

        // Piece 2 on dot (2,2) would reach past the grid, so it stays STILL in the tray.
        Play.place(device, 2, 2, 2);
        assertEquals("sticks out of the grid", PieceStatus.STILL, pieces[2].status);
        Vector2 from = new Vector2();
        // Slot 2 is taken directly here, unlike Play.place, which looks the slot up in
        // piecesConversionArray.
        screen.stillPiecesRectangles[2].getCenter(from);
        Vector2 a = device.toScreen(from.x, from.y);
        // A point 20 units inside the tray's corner: dropping there must leave the piece STILL and
        // clear draggedPiece.
        Vector2 b = device.toScreen(screen.piecesRectangle.x + 20, screen.piecesRectangle.y + 20);
        device.drag(a.x, a.y, b.x, b.y);
        assertEquals("dropped over the tray", PieceStatus.STILL, pieces[2].status);
        assertEquals(null, screen.draggedPiece);
    }

    /**
     * Taps the centre of a rectangle given in virtual coordinates, then lets 20 frames pass for
     * the screen to change.
     */
    private void tapCentre(Rectangle virtual) {
        Vector2 centre = device.toScreen(virtual.x + virtual.width / 2, virtual.y + virtual.height / 2);
        device.tap(centre.x, centre.y);
        device.frames(20);
    }

    @Test
    public void previousAndNextWrapAroundTheLevels() {
        toTitle();
        Play.openLevel(device, "Play", 3, 1);
        // Previous from the first level wraps to the last one, 4 pieces level 2; next from there
        // wraps back to 3 pieces level 1, and next again moves on to level 2.
        tapCentre(((LevelSelectGameScreen) device.screen()).previousButtonRectangle);
        assertEquals(4, ((GameScreen) device.screen()).pieces);
        assertEquals(2, ((GameScreen) device.screen()).level);
        tapCentre(((LevelSelectGameScreen) device.screen()).nextButtonRectangle);
        assertEquals(3, ((GameScreen) device.screen()).pieces);
        assertEquals(1, ((GameScreen) device.screen()).level);
        tapCentre(((LevelSelectGameScreen) device.screen()).nextButtonRectangle);
        assertEquals(3, ((GameScreen) device.screen()).pieces);
        assertEquals(2, ((GameScreen) device.screen()).level);
    }

    @Test
    public void lowerTimesAndHigherTrialScoresWin() {
        ColorFill game = toTitle();
        // A highScore of 0 means unset, so the first time, 500, is stored and 700 then loses; 300
        // beats it. Block levels follow the same rule with the order reversed.
        game.levelComplete(3, 1, 500);
        game.levelComplete(3, 1, 700);
        assertEquals("0 is unset, then the lower time stays", 500, game.saveData.levels[0].highScore);
        game.levelComplete(3, 1, 300);
        assertEquals(300, game.saveData.levels[0].highScore);
        game.specialLevelComplete(3, 2, 500);
        game.specialLevelComplete(3, 2, 700);
        assertEquals(500, game.saveData.specialLevels[1].highScore);
        game.blockLevelComplete(3, 1, 700);
        game.blockLevelComplete(3, 1, 500);
        assertEquals(500, game.saveData.blockLevels[0].highScore);

        // Time trials keep the higher count: 1 loses to 2 and 5 wins, and a fresh SaveDataManager
        // shows that the 5 was written to storage.
        game.timeTrialComplete(3, 30000, 2);
        game.timeTrialComplete(3, 30000, 1);
        assertEquals(2, game.saveData.timeTrials[0].highScore);
        game.timeTrialComplete(3, 30000, 5);
        assertEquals(5, new SaveDataManager().getSavedData().timeTrials[0].highScore);
    }

    @Test
    public void savedDataIsMergedWithTheCurrentLayout() {
        toTitle();
        Preferences prefs = Gdx.app.getPreferences("preferences");
        // A version 1 save holding a known level (3 pieces, level 2), an unknown one (9 pieces,
        // level 9) and a 4-piece 60000 ms trial; every other field is left out.
        prefs.putString("saveData", "{\"saveData\":{\"version\":1,\"levels\":["
                + "{\"pieces\":3,\"level\":2,\"highScore\":900,\"passed\":true},"
                + "{\"pieces\":9,\"level\":9,\"highScore\":5,\"passed\":true}],"
                + "\"timeTrials\":[{\"pieces\":4,\"time\":60000,\"highScore\":7}]}}");
        prefs.flush();
        SaveDataV1 data = new SaveDataManager().getSavedData();
        // Entries are matched by pieces and level: 3/2 lands at index 1 with its score, 9/9 has no
        // slot and is dropped, and levels without an entry start unpassed.
        assertEquals("the unknown level is dropped", 4, data.levels.length);
        assertTrue(data.levels[1].passed);
        assertEquals(900, data.levels[1].highScore);
        assertFalse(data.levels[0].passed);
        // The trial is matched to index 3 by pieces and time; index 1 and the missing fields take
        // their defaults.
        assertEquals(7, data.timeTrials[3].highScore);
        assertEquals(0, data.timeTrials[1].highScore);
        assertFalse(data.specialLevels[0].passed);
        assertFalse(data.appRated);
        assertFalse(data.soundDisabled);
        assertEquals(0, data.completedStagesCounter);
        assertFalse(data.inAppPurchasesData.removeAdsPurchased);

        // A version the manager does not know gives null instead of data.
        prefs.putString("saveData", "{\"saveData\":{\"version\":2}}");
        prefs.flush();
        assertNull(new SaveDataManager().getSavedData());
    }

    @Test
    public void everyAssetLoadsAndEveryLevelFileFillsItsGrid() {
        ColorFill game = toTitle();
        // finishLoading blocks until the queued texture is loaded, so getTexture can be called at
        // once.
        game.loadAsset("textures/background_hd.jpg", Texture.class);
        game.assetManager.finishLoading();
        assertEquals(1024, game.getTexture("textures/background_hd.jpg").getHeight());
        String[] folders = {"stages/", "specialStages/", "blockStages/"};
        // Each folder is paired with the layout at the same index, and files are named folder +
        // pieces + "/" + level + ".json", with levels counted from 1.
        StageLayout[][] layouts = {game.stagesLayout, game.specialStagesLayout, game.blockStagesLayout};
        for (int f = 0; f < folders.length; f++) {
            for (StageLayout layout : layouts[f]) {
                for (int level = 1; level <= layout.levels; level++) {
                    String name = folders[f] + layout.pieces + "/" + level + ".json";
                    StageData data = StageData.parse(Gdx.files.internal(name).readString(), game);
                    int movable = 0;
                    for (Piece piece : data.pieces) {
                        movable += piece.isStatic ? 0 : 1;
                        // Moves each polygon to its solution origin so that contains tests the
                        // solved board.
                        piece.virtualPolygon.setPosition(piece.polygonOrigin.x, piece.polygonOrigin.y);
                    }
                    // Only movable pieces must match the layout's piece count; static ones such as
                    // the black block are extra.
                    assertEquals(name, layout.pieces, movable);
                    // Samples start at 0.2 and 0.3 and step by 0.5 while below size - 1, which
                    // keeps them off integer coordinates; each sample must lie in exactly one
                    // piece, so the board has no gap and no overlap. With size 5, x runs 0.2, 0.7,
                    // … 3.7.
                    for (float x = 0.2f; x < data.size - 1; x += 0.5f) {
                        for (float y = 0.3f; y < data.size - 1; y += 0.5f) {
                            int covering = 0;
                            for (Piece piece : data.pieces) {
                                covering += piece.virtualPolygon.contains(x, y) ? 1 : 0;
                            }
                            assertEquals(name + " at " + x + "," + y, 1, covering);
                        }
                    }
                }
            }
        }
    }
}
