package ixmeto.android.games.colorfill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.ui.Button;

import ixmeto.android.games.colorfill.enums.GameStatus;
import ixmeto.android.games.colorfill.screen.GameScreen;
import ixmeto.android.games.colorfill.screen.LevelSelectGameScreen;
import ixmeto.android.games.colorfill.screen.LevelSelectScreen;
import ixmeto.android.games.colorfill.screen.PiecesSelectScreen;
import ixmeto.android.games.colorfill.screen.TitleScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * One test a job, played through ColorFillGame as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private final Device device = new Device();

    @Test
    public void startShowsTitlePromoBannerAndEvent() {
        device.startToTitle();
        assertEquals(3, Play.count(device, "0.0% completed"));
        assertEquals("A new game", org.robolectric.Shadows.shadowOf(device.dialogShowing()).getTitle());
        assertTrue(Play.logged("Ads", "banner loaded"));
        assertTrue(device.activity.game.adVisible);
        assertTrue(Play.logged("Analytics", "category=GAME, action=GAME_ENTER_ANDROID"));
    }

    @Test
    public void normalLevelIsPlayedAndSaved() {
        device.startToTitle();
        device.dialog(false);
        Play.openLevel(device, "Play", 3, 1);
        Play.solve(device);
        assertEquals(GameStatus.COMPLETE, ((GameScreen) device.screen()).gameStatus);
        assertEquals(1, Play.count(device, "Level complete!"));
        assertTrue(device.activity.game.saveData.levels[0].passed);
        assertTrue(device.activity.game.saveData.levels[0].highScore > 0);
        device.back();
        Play.fadeInto(device, LevelSelectScreen.class);
        device.back();
        Play.fadeInto(device, PiecesSelectScreen.class);
        device.back();
        Play.fadeInto(device, TitleScreen.class);
        assertEquals(1, Play.count(device, "25.0% completed"));
    }
}
