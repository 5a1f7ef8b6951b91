/*
 * Runs one timed round of the colour-fill puzzle on top of GameScreen. While the game is PLAYING,
 * render takes each frame's time off a millisecond countdown. When the countdown reaches zero,
 * gameOver freezes play, shows a modal results window and records the score. Clearing a board
 * instead sets action and a fade-out, and nextScreenAction then opens a fresh screen on a
 * different random level, passing on the remaining time and a level counter one higher.
 * initialTime stays the same across those screens and, together with the piece count, picks which
 * saved time-trial record is read and updated.
 */
package ixmeto.android.games.colorfill.screen;

import ixmeto.android.games.colorfill.ColorFill;
import ixmeto.android.games.colorfill.common.TimeHelper;
import ixmeto.android.games.colorfill.enums.EventTrackingAction;
import ixmeto.android.games.colorfill.enums.EventTrackingCategory;
import ixmeto.android.games.colorfill.enums.GameStatus;
import ixmeto.android.games.colorfill.enums.PieceStatus;
import ixmeto.android.games.colorfill.enums.ScreenTransitionStatus;
import ixmeto.android.games.colorfill.savedata.SaveDataManager;
import ixmeto.android.games.colorfill.savedata.StageLayout;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

/**
 * The Game Screen.
 */
public class TimeTrialGameScreen extends GameScreen {
    /**
     * Area scaled sizes, all sizes and positions based on the screen sizes.
     */
    private Rectangle titleRectangle;
    private Rectangle currentTimeRectangle;
    private Rectangle currentLevelRectangle;

    /**
     * Chosen round length in milliseconds; it is never counted down, and it is the key used to
     * find and update the saved record.
     */
    private float initialTime;
    /**
     * Milliseconds left; passed from screen to screen so the clock keeps running across levels.
     */
    private float currentTime;
    /**
     * 1-based number of the board being played, so currentLevel - 1 boards have been cleared so
     * far.
     */
    private long currentLevel;

    private Label currentTimeLabel;
    private Label currentLevelLabel;

    /**
     * Sets up the screen.
     */
    public TimeTrialGameScreen(ColorFill p_game, long p_pieces, long p_level, float p_initialTime, float p_currentTime, long p_currentLevel) {
        // Run setup from GameScreen
        super(p_game, p_pieces, p_level);

        // These assignments run only after super(...) returns, so anything the base constructor
        // triggers in this class still sees initialTime, currentTime and currentLevel at 0.
        initialTime = p_initialTime;
        currentTime = p_currentTime;
        currentLevel = p_currentLevel;

        // Relies on currentLevelLabel having been created during super(...); it was built while
        // currentLevel was still 0, so its text is rebuilt here with the real level.
        currentLevelLabel.setText(game.textManager.getText("timetrialgamescreen.level") + " " + currentLevel);
    }

    /**
     * Sets up area sizes based on the screen sizes.
     * This allows sizes and positions to be dependent on the screen sizes, otherwise it
     * could end up with assets that are too large, too small, or off-screen for different devices.
     */
    protected void setupAreaSizes() {
        super.setupAreaSizes();

        // Splits the base text area: the title takes the middle 80% of its width, and the
        // right-hand 30% strip is halved, with time on top and level below. Example: a 500 x 100
        // area at y 700 puts the time at (350, 750, 150, 50) and the level at (350, 700, 150, 50).
        titleRectangle = new Rectangle(textRectangle.width * 0.1f, textRectangle.y, textRectangle.width * 0.8f, textRectangle.height);
        currentTimeRectangle = new Rectangle(textRectangle.width * 0.7f, textRectangle.y + (textRectangle.height * 0.5f), textRectangle.width * 0.3f, textRectangle.height * 0.5f);
        currentLevelRectangle = new Rectangle(textRectangle.width * 0.7f, textRectangle.y, textRectangle.width * 0.3f, textRectangle.height * 0.5f);
    }

    /**
     * Sets up the stage.
     * Sets up all the actors on the stage and size and positions them.
     */
    protected void setupStage() {
        super.setupStage();

        // Setup labels
        Label titleLabel = new Label(game.textManager.getText("timetrialgamescreen.title"), skin);
        titleLabel.setBounds(titleRectangle.x, titleRectangle.y, titleRectangle.width, titleRectangle.height);
        titleLabel.setAlignment(Align.center, Align.center);
        titleLabel.setFontScale(0.6f);

        // The first rendered frame overwrites this text with the running clock plus one second.
        currentTimeLabel = new Label(TimeHelper.formatTime3((long) currentTime), skin);
        currentTimeLabel.setBounds(currentTimeRectangle.x, currentTimeRectangle.y, currentTimeRectangle.width, currentTimeRectangle.height);
        currentTimeLabel.setAlignment(Align.center, Align.center);
        currentTimeLabel.setFontScale(0.6f);

        currentLevelLabel = new Label(game.textManager.getText("timetrialgamescreen.level") + " " + currentLevel, skin);
        currentLevelLabel.setBounds(currentLevelRectangle.x, currentLevelRectangle.y, currentLevelRectangle.width, currentLevelRectangle.height);
        currentLevelLabel.setAlignment(Align.center, Align.center);
        currentLevelLabel.setFontScale(0.6f);

        // Add actors to stage
        stage.addActor(titleLabel);
        stage.addActor(currentTimeLabel);
        stage.addActor(currentLevelLabel);
    }

    /**
     * Called when the screen should render itself.
     * @see com.badlogic.gdx.Screen#render(float delta)
     */
    public void render(float delta) {
        super.render(delta);

        if (gameStatus == GameStatus.PLAYING) {
            // delta is in seconds and the clock in milliseconds, so a 0.016 s frame takes 16 ms
            // off.
            currentTime -= (delta * 1000);
            // One second is added before formatting, so the label still shows a 1000 ms value at
            // the moment the clock reaches 0.
            currentTimeLabel.setText(TimeHelper.formatTime3((long) currentTime + 1000L));

            if (currentTime <= 0) {
                // Clamping to -1000 makes the shown value exactly 0, whatever overshoot the last
                // frame had; gameOver then changes the status so this block stops running.
                currentTime = -1000;
                currentTimeLabel.setText(TimeHelper.formatTime3((long) currentTime + 1000L));

                gameOver();
            }
        }
    }

    /**
     * Called when the time has run out.
     */
    private void gameOver() {
        // Changing the status first stops render from counting down any further.
        gameStatus = GameStatus.GAME_OVER;

        // A piece still being dragged is set back to STILL and released, so it does not stay in a
        // dragged state behind the results window.
        if (draggedPiece != null) {
            draggedPiece.status = PieceStatus.STILL;
            draggedPiece = null;
        }

        Window window = new Window("",skin);
        window.setSize(screenWidth * 0.8f, screenWidth * 0.6f);

        Label timeUpLabel = new Label(game.textManager.getText("timetrialgamescreen.timeup"),skin);
        // currentLevel is the board in progress, so one less is the number of boards cleared.
        Label levelsCompletedLabel = new Label(game.textManager.getText("timetrialgamescreen.levelscompleted") + " " + (currentLevel - 1),skin);
        Label newRecordLabel = new Label(game.textManager.getText("timetrialgamescreen.newrecord"),skin);

        Button backButton = new Button(skin, "backButton");

        timeUpLabel.setSize(screenWidth * 0.8f, screenWidth * 0.3f);
        timeUpLabel.setFontScale(0.65f);

        levelsCompletedLabel.setSize(screenWidth * 0.8f, screenWidth * 0.3f);
        levelsCompletedLabel.setFontScale(0.65f);

        newRecordLabel.setSize(screenWidth * 0.8f, screenWidth * 0.3f);
        newRecordLabel.setFontScale(0.65f);

        backButton.setSize(screenWidth * 0.1f, screenWidth * 0.1f);
        backButton.addListener(new ClickListener() {
            public void clicked (InputEvent event, float x, float y) {
                backButtonAction();
            }
        });

        // Stays 0 when no saved entry matches, so clearing even one board shows a new record; if
        // several entries match, the last one wins.
        long previousScore = 0L;

        for (int i = 0; i < game.saveData.timeTrials.length; i++) {
            // initialTime is a float compared with the saved time by exact equality, so it must
            // hold the same value the round started from.
            if (game.saveData.timeTrials[i].pieces == this.pieces && game.saveData.timeTrials[i].time == this.initialTime) {
                previousScore = game.saveData.timeTrials[i].highScore;
            }
        }

        window.add(timeUpLabel);
        window.row();
        window.add(levelsCompletedLabel);
        window.row();

        // The old record is read above, before timeTrialComplete stores the new score, so this
        // compares against the previous best; equalling it shows no message.
        if (currentLevel - 1 > previousScore) {
            window.add(newRecordLabel);
            window.row();
        }

        window.add(backButton).size(backButton.getWidth(), backButton.getHeight());

        window.setPosition(screenWidth / 2.0f - window.getWidth() / 2.0f, screenHeight / 2.0f - window.getHeight() / 2.0f);

        window.setMovable(false);
        // Modal, so touches do not reach the board behind the window.
        window.setModal(true);

        stage.addActor(window);

        // initialTime is cast to long to serve as the record key, alongside the piece count and
        // the number of boards cleared.
        game.timeTrialComplete(pieces, (long) initialTime, (currentLevel - 1));
        game.sendEvent(EventTrackingCategory.LEVEL_ACTION.toString(), EventTrackingAction.TIME_TRIAL_COMPLETE.toString() + "_" + pieces + "_" + initialTime, "", 0L);
    }

    /**
     * Tests to see if the game is complete.
     * Tests the game state array to see if all pieces are set to in play.  If so, the game has been completed.
     */
    public void validateCompleteLevel() {
        // Starts true, so a stage with no pieces counts as complete at once.
        boolean valid = true;

        for (int i = 0; i < stageData.pieces.length; i++) {
            if (stageData.pieces[i].status != PieceStatus.IN_PLAY) {
                valid = false;
            }
        }

        // Only the status, action and fade are set here; the screen switch itself happens later in
        // nextScreenAction, which reads action.
        if (valid == true) {
            gameStatus = GameStatus.COMPLETE;

            action = "nextLevelAction";
            transitionStatus = ScreenTransitionStatus.FADE_OUT;

            game.soundManager.playSound("sounds/stageCleared.mp3");
        }
    }

    /**
     * Called when the back button or next level action is clicked.
     * Opens the selected screen.
     * @see ixmeto.android.games.colorfill.screen.Screen#nextScreenAction()
     */
    public void nextScreenAction() {
        // Back/Menu
        if (action.equals("backButtonAction")) {
            // Leaving from the results window returns to the menu without carrying the time or
            // level on.
            game.setScreen(new TimeTrialMainScreen(game));
        }
        // Next Level
        else if (action.equals("nextLevelAction")) {
            SaveDataManager saveDataManager = new SaveDataManager();
            StageLayout[] stagesLayout = saveDataManager.getStagesLayout();

            long numLevels = 0L;

            // Finds the level count for this piece count; if several layouts match, the last one
            // is used.
            for (int i = 0; i < stagesLayout.length; i++) {
                if (stagesLayout[i].pieces == this.pieces) {
                    numLevels = stagesLayout[i].levels;
                }
            }

            long nextLevel = level;
            // Draws again until the random level differs from the current one, so the same board
            // is never played twice in a row; MathUtils.random(1, n) includes both ends, e.g. n =
            // 5 gives 1 to 5.
            while (nextLevel == level) {
                nextLevel = MathUtils.random(1, (int) numLevels);
            }

            // Passes the remaining currentTime on, so the countdown continues where it stopped,
            // and keeps initialTime unchanged as the record key.
            game.setScreen(new TimeTrialGameScreen(game, this.pieces, nextLevel, this.initialTime, this.currentTime, this.currentLevel + 1));
        }
    }
}
