/*
 * Each test starts the app on a fresh Device and drives it the way a player would: taps, drags,
 * the back key and answers to dialogs, with Play supplying the menu paths and the piece moves. It
 * then checks what a player would get: texts found in device.describe(), the dialog on show,
 * intents sent out, log lines, and the data read back from storage. A second Device started inside
 * the same test sees what the first one stored, which is how progress across restarts is checked.
 * Some tests call game methods such as levelComplete directly to set up records before opening a
 * screen.
 */
package ixmeto.android.games.colorfill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;

import ixmeto.android.games.colorfill.enums.GameStatus;
import ixmeto.android.games.colorfill.enums.PieceStatus;
import ixmeto.android.games.colorfill.go.Piece;
import ixmeto.android.games.colorfill.savedata.SaveDataManager;
import ixmeto.android.games.colorfill.savedata.SaveDataV1;
import ixmeto.android.games.colorfill.screen.GameScreen;
import ixmeto.android.games.colorfill.screen.HighScoreScreen;
import ixmeto.android.games.colorfill.screen.LevelSelectGameScreen;
import ixmeto.android.games.colorfill.screen.LevelSelectScreen;
import ixmeto.android.games.colorfill.screen.PiecesSelectScreen;
import ixmeto.android.games.colorfill.screen.TimeTrialGameScreen;
import ixmeto.android.games.colorfill.screen.TimeTrialMainScreen;
import ixmeto.android.games.colorfill.screen.TitleScreen;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * One test a job, played through ColorFillGame as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * JUnit builds a new instance for every test, so each test gets its own harness and no screen
     * or dialog carries over from one test to the next.
     */
    private final Device device = new Device();

    private ColorFill game() {
        return device.activity.game;
    }

    private SaveDataV1 saved() {
        // A new SaveDataManager reads what was written to preferences, so these asserts see stored
        // values rather than the game's in-memory saveData.
        return new SaveDataManager().getSavedData();
    }

    /**
     * Starting shows the new-game promo dialog (see the first test); answering no dismisses it so
     * that taps reach the title screen.
     */
    private void toTitle() {
        device.startToTitle();
        device.dialog(false);
    }

    private Intent lastIntent() {
        // The latest intent the activity sent; callers check it right after the tap that should
        // have sent it.
        return device.intents.get(device.intents.size() - 1);
    }

    /**
     * Presses the back key, then waits until the given screen has faded in, failing with the stage
     * dump if it never does.
     */
    private void backTo(Class<? extends ixmeto.android.games.colorfill.screen.Screen> screen) {
        device.back();
        Play.fadeInto(device, screen);
    }

    @Test
    public void startShowsTitlePromoBannerAndEvent() {
        device.startToTitle();
        // With nothing saved, the title screen shows the completion text three times, each at
        // 0.0%.
        assertEquals(3, Play.count(device, "0.0% completed"));
        assertEquals("A new game", shadowOf(device.dialogShowing()).getTitle());
        assertTrue(Play.logged("Ads", "banner loaded"));
        assertTrue(game().adVisible);
        assertTrue(Play.logged("Analytics", "category=GAME, action=GAME_ENTER_ANDROID"));
    }

    @Test
    public void soundButtonSwitchesOffAndStaysOffOnNextStart() {
        toTitle();
        device.tap("soundButton");
        // The check is by identity with the skin's style, so the button must have switched to that
        // exact style object.
        Button.ButtonStyle off = game().getSkin().get("soundOffButton", Button.ButtonStyle.class);
        assertSame(off, ((Button) device.find("soundButton")).getStyle());
        assertTrue(saved().soundDisabled);

        // A second Device starts over from storage, so the sound button can only come up off if
        // the saved flag was read.
        Device again = new Device();
        again.startToTitle();
        assertSame(again.activity.game.getSkin().get("soundOffButton", Button.ButtonStyle.class), ((Button) again.find("soundButton")).getStyle());
    }

    @Test
    public void normalLevelIsPlayedAndSaved() {
        toTitle();
        // Three pieces, level 1 is levels[0] in the save layout.
        Play.openLevel(device, "Play", 3, 1);
        Play.solve(device);
        assertEquals(GameStatus.COMPLETE, ((GameScreen) device.screen()).gameStatus);
        assertEquals(1, Play.count(device, "Level complete!"));
        assertTrue(saved().levels[0].passed);
        assertTrue(saved().levels[0].highScore > 0);
        backTo(LevelSelectScreen.class);
        backTo(PiecesSelectScreen.class);
        backTo(TitleScreen.class);
        // The normal set has four levels (levels[1] is 3 pieces, level 2 and levels[3] is 4
        // pieces, level 2, per the other tests), so one passed level reads 25.0%; only one of the
        // three completion texts changes.
        assertEquals(1, Play.count(device, "25.0% completed"));
    }

    @Test
    public void specialLevelIsPlayedAndSaved() {
        toTitle();
        Play.openLevel(device, "Special", 3, 1);
        assertEquals(1, Play.count(device, "Special 3 - level 1"));
        Play.solve(device);
        assertEquals(1, Play.count(device, "Level complete!"));
        assertTrue(saved().specialLevels[0].passed);
        // The special clear is saved under specialLevels only; the normal entry with the same
        // pieces and level stays unpassed.
        assertFalse(saved().levels[0].passed);
    }

    @Test
    public void blockLevelKeepsItsBlackPieceFixed() {
        toTitle();
        Play.openLevel(device, "Block", 3, 1);
        GameScreen screen = (GameScreen) device.screen();
        // The last piece in the level's array is taken as the black one, and the next line checks
        // that it is static before the test relies on that.
        Piece black = screen.stageData.pieces[screen.stageData.pieces.length - 1];
        assertTrue(black.isStatic);
        assertEquals(PieceStatus.IN_PLAY, black.status);
        // Copied because libGDX's Sprite returns one reused bounds object, which the next call
        // would overwrite.
        Rectangle before = new Rectangle(black.onScreenPolygonSprite.getBoundingRectangle());
        Vector2 from = device.toScreen(before.x + before.width / 2, before.y + before.height / 2);
        // A drag of 100 screen pixels each way from its centre must leave the piece where it was
        // and still in play.
        device.drag(from.x, from.y, from.x + 100, from.y + 100);
        assertEquals(before, black.onScreenPolygonSprite.getBoundingRectangle());
        assertEquals(PieceStatus.IN_PLAY, black.status);
        Play.solve(device);
        assertEquals(1, Play.count(device, "Level complete!"));
        assertTrue(saved().blockLevels[0].passed);
    }

    @Test
    public void timeTrialCountsLevelsAndSavesTheRecord() {
        toTitle();
        // Records 4 levels for 3 pieces and 60000 ms, which is time trial index 1, so the default
        // index 0 still shows 0 until the select box is moved.
        game().timeTrialComplete(3, 60000, 4);
        Play.tapInto(device, "Time Trial", TimeTrialMainScreen.class);
        assertEquals(1, Play.count(device, "Current record: 0 levels"));
        ((SelectBox<?>) device.find("timeSelectBox")).setSelectedIndex(1);
        assertEquals(1, Play.count(device, "Current record: 4 levels"));
        ((SelectBox<?>) device.find("timeSelectBox")).setSelectedIndex(0);

        // Back on index 0, whose record lives in timeTrials[0], the slot RulesTest fills with 3
        // pieces and 30000 ms.
        Play.tapInto(device, "Start", TimeTrialGameScreen.class);
        assertEquals(1, Play.count(device, "Level 1"));
        GameScreen first = (GameScreen) device.screen();
        Play.solve(device);
        // Solving a trial level fades into a new TimeTrialGameScreen for the next level: same
        // piece count, another level number.
        Play.fadeInto(device, TimeTrialGameScreen.class);
        assertNotEquals(first, device.screen());
        assertEquals(1, Play.count(device, "Level 2"));
        assertEquals(3, ((GameScreen) device.screen()).pieces);
        assertNotEquals(first.level, ((GameScreen) device.screen()).level);

        // No more moves are made, so the clock alone must end the trial within the limit of 35 *
        // 60 given to until; one level was solved, so the result is 1, which beats the empty
        // record.
        assertTrue(device.until(() -> ((GameScreen) device.screen()).gameStatus == GameStatus.GAME_OVER, 35 * 60));
        assertEquals(1, Play.count(device, "Levels completed: 1"));
        assertEquals(1, Play.count(device, "New record!"));
        // The 1 is stored in timeTrials[0], the index of the trial just played.
        assertEquals(1, saved().timeTrials[0].highScore);
        backTo(TimeTrialMainScreen.class);
        // The menu reads the new record back when it fades in again.
        assertEquals(1, Play.count(device, "Current record: 1 levels"));
    }

    @Test
    public void highScoresListEveryLevelWithItsBestTime() {
        toTitle();
        // 3723000 ms is 1 h 2 min 3 s, which the list shows as 1:02:03; the 7 other rows have no
        // time and show -:--:--.
        game().levelComplete(3, 1, 3723000);
        Play.tapInto(device, "High Scores", HighScoreScreen.class);
        assertEquals(1, Play.count(device, "1:02:03"));
        assertEquals(7, Play.count(device, "-:--:--"));
        assertEquals(2, Play.count(device, "Special"));
        assertEquals(2, Play.count(device, "Block"));
        assertEquals(2, Play.count(device, "4 pieces"));
    }

    @Test
    public void shareOpensAChooserWithTextSubjectAndImage() {
        toTitle();
        device.tap("shareImage");
        Intent chooser = lastIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share intent travels inside the chooser as EXTRA_INTENT; its text and subject must
        // be the localised strings, and an image stream must be attached.
        assertEquals(game().textManager.getText("titlescreen.sharepopup.text"), share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(game().textManager.getText("titlescreen.sharepopup.subject"), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void storeAndPromoButtonsOpenTheStore() {
        device.startToTitle();
        // Answering yes to the start promo sends the player to the promoted game's store page.
        device.dialog(true);
        assertEquals("market://details?id=com.example.games.blocksandshapes.android", lastIntent().getDataString());
        device.tap("googlePlayStoreImage");
        // The store image opens a publisher search; only the prefix of the search is checked.
        assertTrue(lastIntent().getDataString().startsWith("market://search?q=pub:"));
        device.tap("More games");
        assertEquals("market://details?id=com.example.games.colorfill2", lastIntent().getDataString());
        // The promo button opens the same page as the start dialog, as a VIEW intent.
        device.tap("Try our new game");
        assertEquals(Intent.ACTION_VIEW, lastIntent().getAction());
        assertEquals("market://details?id=com.example.games.blocksandshapes.android", lastIntent().getDataString());
    }

    @Test
    public void rateUsAsksOnThe31stClearUntilRated() {
        toTitle();
        // Set to 30 so that this clear is the 31st, which brings up the rate dialog.
        game().saveData.completedStagesCounter = 30;
        Play.openLevel(device, "Play", 3, 1);
        Play.solve(device);
        assertEquals("Rate us", shadowOf(device.dialogShowing()).getTitle());
        // Yes stores appRated and opens the game's own store page.
        device.dialog(true);
        assertTrue(saved().appRated);
        assertEquals("market://details?id=ixmeto.android.games.colorfill", lastIntent().getDataString());

        // 61 makes the next clear the 62nd; no dialog may show because appRated is now set.
        game().saveData.completedStagesCounter = 61;
        backTo(LevelSelectScreen.class);
        // Tapping 1 on the level list replays the level already passed.
        Play.tapInto(device, "1", GameScreen.class);
        Play.solve(device);
        assertEquals(62, game().saveData.completedStagesCounter);
        assertNull(device.dialogShowing());
    }

    @Test
    public void quitButtonAsksAndYesFinishes() {
        toTitle();
        device.tap("quitButton");
        assertEquals("Quit", shadowOf(device.dialogShowing()).getTitle());
        device.dialog(true);
        assertTrue(device.activity.isFinishing());
    }

    @Test
    public void backKeyGoesWhereEachBackButtonGoes() {
        toTitle();
        // At the title the back key asks to quit, as the quit button does, and nothing finishes
        // until the dialog is answered.
        device.back();
        assertEquals("Quit", shadowOf(device.dialogShowing()).getTitle());
        assertFalse(device.activity.isFinishing());
        device.dialog(false);
        // From a level, each back key press must step one menu up, ending at the title without
        // finishing the activity.
        Play.openLevel(device, "Play", 3, 1);
        backTo(LevelSelectScreen.class);
        backTo(PiecesSelectScreen.class);
        backTo(TitleScreen.class);
        Play.tapInto(device, "Time Trial", TimeTrialMainScreen.class);
        Play.tapInto(device, "Start", TimeTrialGameScreen.class);
        backTo(TimeTrialMainScreen.class);
        backTo(TitleScreen.class);
        Play.tapInto(device, "High Scores", HighScoreScreen.class);
        backTo(TitleScreen.class);
        assertFalse(device.activity.isFinishing());
    }

    @Test
    public void interstitialShowsWhenLeavingOnTheTenthClear() {
        toTitle();
        // 8 makes this clear the 9th, and leaving after it shows no interstitial; the replay below
        // is the 10th clear, and leaving after that one does.
        game().saveData.completedStagesCounter = 8;
        Play.openLevel(device, "Play", 3, 1);
        Play.solve(device);
        backTo(LevelSelectScreen.class);
        assertFalse(Play.logged("Ads", "interstitial shown"));
        // A replay from the level list opens a LevelSelectGameScreen, the GameScreen type used
        // from that list.
        Play.tapInto(device, "1", LevelSelectGameScreen.class);
        Play.solve(device);
        backTo(LevelSelectScreen.class);
        assertTrue(Play.logged("Ads", "interstitial shown"));
    }

    @Test
    public void progressIsThereAfterARestart() {
        toTitle();
        // 4 pieces, level 2 is levels[3], the last of the four normal levels.
        Play.openLevel(device, "Play", 4, 2);
        Play.solve(device);

        Device again = new Device();
        again.startToTitle();
        assertTrue(again.activity.game.saveData.levels[3].passed);
        assertEquals(1, Play.count(again, "25.0% completed"));
    }

    @Test
    public void aLanguageWithoutTextsGetsEnglish() {
        Locale locale = Locale.getDefault();
        // Germany stands for a language with no texts of its own; finally puts the JVM-wide
        // default back so later tests see the original locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            toTitle();
            assertNotNull(device.find("Play"));
            assertEquals("Play", game().textManager.getText("titlescreen.playbutton"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void testPolygonregionPrintsItsTriangleIndices() {
        // System.out is swapped for a buffer around the call and put back even if main throws, so
        // the printed indices can be compared as one string.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            TestPolygonregion.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // The exact output, with the trailing line break trimmed off.
        assertEquals("[5, 0, 1, 5, 1, 2, 5, 2, 3, 3, 4, 5]", printed.toString().trim());
    }
}
