/*
 * Builds the time-trial menu: it reads the available time trials from SaveDataManager, fills one
 * drop-down with the distinct piece counts and one with the distinct time limits, and shows the
 * saved high score for the chosen pair. The constructor's order matters: the rectangles must exist
 * before the stage is laid out, the value arrays before the select boxes are filled, and the boxes
 * before updateLevelSelection reads their indexes. The buttons only set action and start a
 * fade-out. nextScreenAction later reads action and either returns to TitleScreen or opens a
 * TimeTrialGameScreen on a random level with the selected pieces and time.
 */
package ixmeto.android.games.colorfill.screen;

import ixmeto.android.games.colorfill.ColorFill;
import ixmeto.android.games.colorfill.enums.EventTrackingAction;
import ixmeto.android.games.colorfill.enums.EventTrackingCategory;
import ixmeto.android.games.colorfill.enums.ScreenTransitionStatus;
import ixmeto.android.games.colorfill.listener.TimeTrialMainScreenInputProcessor;
import ixmeto.android.games.colorfill.savedata.SaveDataManager;
import ixmeto.android.games.colorfill.savedata.StageLayout;
import ixmeto.android.games.colorfill.savedata.TimeTrialV1;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The Time Trial menu.
 */
public class TimeTrialMainScreen extends Screen {
    /**
     * Area scaled sizes, all sizes and positions based on the screen sizes.
     */
    private Rectangle titleRectangleWithAd;
    /**
     * The title and back button each have a second position lowered by game.bannerHeight;
     * game.adVisible picks between them when the stage is built or updated.
     */
    private Rectangle titleRectangleWithoutAd;
    private Rectangle backButtonRectangleWithAd;
    private Rectangle backButtonRectangleWithoutAd;

    private Rectangle selectPiecesSelectRectangle;
    private Rectangle selectPiecesTextRectangle;
    private Rectangle selectTimeSelectRectangle;
    private Rectangle selectTimeTextRectangle;
    private Rectangle currentRecordRectangle;
    private Rectangle startButtonRectangle;

    private SelectBox piecesSelectBox;
    private SelectBox timeSelectBox;

    private Label currentRecordLabel;

    /**
     * Display strings and their values are parallel arrays: the same index gives the text shown in
     * a select box and the number behind it.
     */
    private String[] piecesList;
    private String[] timesList;

    private Long[] piecesValueList;
    private Long[] timesValueList;

    /**
     * The pair chosen in the menu, kept for nextScreenAction; the time is in milliseconds.
     */
    private Long currentPieceValue;
    private Long currentTimeValue;

    /**
     * Set by the button listeners before the fade-out; nextScreenAction branches on it.
     */
    public String action;

    /**
     * Field initializers run after super(p_game) returns and before the constructor body, so game
     * is read only once Screen's constructor has finished.
     */
    private TextureRegion backgroundTextureRegion = game.getBackground();

    private Skin skin = game.getSkin();

    /**
     * Sets up the screen.
     */
    public TimeTrialMainScreen(ColorFill p_game) {
        // Run setup from Screen
        super(p_game);

        // Setup rectangles for area sizes
        initRectangles();

        // Setup select lists
        initSelectLists();

        // Setup stage
        buildStage();

        // Fills in the record label for the default selections, so it must come after buildStage
        // has created the select boxes.
        updateLevelSelection();

        // Register Screen as input handler
        Gdx.input.setInputProcessor(new TimeTrialMainScreenInputProcessor(game, stage));
    }

    /**
     * Sets up area sizes based on the screen sizes.
     * This allows sizes and positions to be dependent on the screen sizes, otherwise it
     * could end up with assets that are too large, too small, or off-screen for different devices.
     */
    private void initRectangles() {
        // Heights are taken from screenWidth rather than screenHeight, so the boxes keep their
        // proportions on any aspect ratio. Example: on 480 x 800 the title without an ad sits at
        // (144, 692.8) with size 192 x 48, and a 50-pixel banner drops it to y 642.8.
        titleRectangleWithAd = new Rectangle(screenWidth * 0.3f, (screenHeight * 0.866f) - game.bannerHeight, screenWidth * 0.4f, screenWidth * 0.1f);
        backButtonRectangleWithAd = new Rectangle(screenWidth * 0.05f, (screenHeight * 0.866f) - game.bannerHeight, screenWidth * 0.1f, screenWidth * 0.1f);

        titleRectangleWithoutAd = new Rectangle(screenWidth * 0.3f, screenHeight * 0.866f, screenWidth * 0.4f, screenWidth * 0.1f);
        backButtonRectangleWithoutAd = new Rectangle(screenWidth * 0.05f, screenHeight * 0.866f, screenWidth * 0.1f, screenWidth * 0.1f);

        // Each row puts its label on the left (x at 10%) and its select box on the right (x at
        // 55%) at the same height; the record label spans the full width.
        selectPiecesSelectRectangle = new Rectangle(screenWidth * 0.55f, screenHeight * 0.65f, screenWidth * 0.4f, screenWidth * 0.1f);
        selectPiecesTextRectangle = new Rectangle(screenWidth * 0.1f, screenHeight * 0.65f, screenWidth * 0.4f, screenWidth * 0.1f);
        selectTimeSelectRectangle = new Rectangle(screenWidth * 0.55f, screenHeight * 0.5f, screenWidth * 0.4f, screenWidth * 0.1f);
        selectTimeTextRectangle = new Rectangle(screenWidth * 0.1f, screenHeight * 0.5f, screenWidth * 0.4f, screenWidth * 0.1f);
        currentRecordRectangle = new Rectangle(screenWidth * 0.0f, screenHeight * 0.35f, screenWidth, screenWidth * 0.1f);
        // The start button is centred (30% in from the left, 40% wide) and twice as tall as a
        // select row.
        startButtonRectangle = new Rectangle(screenWidth * 0.3f, screenHeight * 0.1f, screenWidth * 0.4f, screenWidth * 0.2f);
    }

    /**
     * Store the lists for the select boxes.
     */
    private void initSelectLists() {
        SaveDataManager saveDataManager = new SaveDataManager();

        // HashMaps keyed and valued by the same number act as sets and remove duplicates across
        // the trial list; e.g. trials (16, 60000) and (16, 120000) give a single 16 entry.
        HashMap<Long, Long> piecesMap = new HashMap<>();
        HashMap<Long, Long> timesMap = new HashMap<>();

        String secondsString = game.textManager.getText("timetrialmainscreen.seconds");
        String minuteString = game.textManager.getText("timetrialmainscreen.minute");
        String minutesString = game.textManager.getText("timetrialmainscreen.minutes");

        TimeTrialV1[] timeTrialList = saveDataManager.getTimeTrialList();

        for (int i = 0; i < timeTrialList.length; i++) {
            piecesMap.put(timeTrialList[i].pieces, timeTrialList[i].pieces);
            timesMap.put(timeTrialList[i].time, timeTrialList[i].time);
        }

        // TreeSet orders the keys ascending, so both select boxes list the smallest first and
        // their indexes line up with the value arrays filled below.
        SortedSet<Long> piecesKeys = new TreeSet<>(piecesMap.keySet());
        SortedSet<Long> timesKeys = new TreeSet<>(timesMap.keySet());

        piecesList = new String[piecesKeys.size()];
        timesList = new String[timesKeys.size()];

        piecesValueList = new Long[piecesKeys.size()];
        timesValueList = new Long[timesKeys.size()];

        int index = 0;

        Iterator<Long> iter = piecesKeys.iterator();
        while (iter.hasNext()) {
            long value = iter.next();
            // The text and the value are written at the same index, which updateLevelSelection
            // depends on.
            piecesList[index] = value + " " + game.textManager.getText("timetrialmainscreen.pieces");
            piecesValueList[index] = value;
            index++;
        }

        index = 0;

        iter = timesKeys.iterator();
        while (iter.hasNext()) {
            long value = iter.next();

            // Times are in milliseconds. Under one minute they show as whole seconds, e.g. 30000
            // gives 30. Otherwise they show as whole minutes rounded down, so 60000 and 90000 both
            // give 1 with the singular word, and 120000 gives 2 with the plural.
            if (value < 60000) {
                timesList[index] = (value / 1000) + " " + secondsString;
            }
            else if ((int) value / 60000 == 1){
                timesList[index] = ((int) value / 60000) + " " + minuteString;
            }
            else {
                timesList[index] = ((int) value / 60000) + " " + minutesString;
            }

            timesValueList[index] = value;

            index++;
        }
    }

    /**
     * Sets up the stage.
     * Sets up all the actors on the stage and size and positions them.
     */
    private void buildStage() {
        // Clears any actors first, so building again does not stack a second set on the stage.
        stage.clear();

        // Create Screen elements

        // Create title label
        Label titleLabel = new Label(game.textManager.getText("timetrialmainscreen.title"), skin);
        titleLabel.setAlignment(Align.center);
        titleLabel.setFontScale(0.75f);

        // Create back button
        Button backButton = new Button(skin, "backButton");
        backButton.setScale(0.75f);

        // Add back button listener
        backButton.addListener(new ClickListener() {
            public void clicked (InputEvent event, float x, float y) {
                // The string "back" set here is the one nextScreenAction matches.
                action = "back";
                transitionStatus = ScreenTransitionStatus.FADE_OUT;

                game.soundManager.playSound("sounds/button.mp3");
            }
        });

        // Create pieces select box
        piecesSelectBox = new SelectBox(skin);
        // Items come from the sorted arrays, so a select box index maps straight into
        // piecesValueList.
        piecesSelectBox.setItems(piecesList);
        piecesSelectBox.setBounds(selectPiecesSelectRectangle.x, selectPiecesSelectRectangle.y, selectPiecesSelectRectangle.width, selectPiecesSelectRectangle.height);

        // Add pieces select box listener
        piecesSelectBox.addListener(new ChangeListener() {
            // A change in either box recomputes the record shown.
            public void changed (ChangeEvent event, Actor actor) {
                updateLevelSelection();
            }
        });

        // Create pieces select box label
        Label piecesSelectLabel = new Label(game.textManager.getText("timetrialmainscreen.piecesselect"), skin);
        piecesSelectLabel.setBounds(selectPiecesTextRectangle.x, selectPiecesTextRectangle.y, selectPiecesTextRectangle.width, selectPiecesTextRectangle.height);
        piecesSelectLabel.setFontScale(0.7f);

        // Create time select box
        timeSelectBox = new SelectBox(skin);
        timeSelectBox.setItems(timesList);
        timeSelectBox.setBounds(selectTimeSelectRectangle.x, selectTimeSelectRectangle.y, selectTimeSelectRectangle.width, selectTimeSelectRectangle.height);

        // Add time select box listener
        timeSelectBox.addListener(new ChangeListener() {
            public void changed (ChangeEvent event, Actor actor) {
                updateLevelSelection();
            }
        });

        // Create time select box label
        Label timeSelectLabel = new Label(game.textManager.getText("timetrialmainscreen.timeselect"), skin);
        timeSelectLabel.setBounds(selectTimeTextRectangle.x, selectTimeTextRectangle.y, selectTimeTextRectangle.width, selectTimeTextRectangle.height);
        timeSelectLabel.setFontScale(0.7f);

        // Create current record label
        currentRecordLabel = new Label(game.textManager.getText("timetrialmainscreen.currentrecord"), skin);
        currentRecordLabel.setBounds(currentRecordRectangle.x, currentRecordRectangle.y, currentRecordRectangle.width, currentRecordRectangle.height);
        currentRecordLabel.setAlignment(Align.center);
        currentRecordLabel.setFontScale(0.7f);

        // Create start button
        Button startButton = new Button(skin);
        startButton.setBounds(startButtonRectangle.x, startButtonRectangle.y, startButtonRectangle.width, startButtonRectangle.height);

        // Create start label
        Label startLabel = new Label(game.textManager.getText("timetrialmainscreen.start"), skin);
        startLabel.setFontScale(0.7f);
        startButton.add(startLabel);

        startButton.setScale(0.75f);

        // Add start button listener
        startButton.addListener(new ClickListener() {
            public void clicked (InputEvent event, float x, float y) {
                startButtonAction();
            }
        });

        // Set location based on ad
        if (game.adVisible) {
            titleLabel.setBounds(titleRectangleWithAd.x, titleRectangleWithAd.y, titleRectangleWithAd.width, titleRectangleWithAd.height);
            backButton.setBounds(backButtonRectangleWithAd.x, backButtonRectangleWithAd.y, backButtonRectangleWithAd.width, backButtonRectangleWithAd.height);
        }
        else {
            titleLabel.setBounds(titleRectangleWithoutAd.x, titleRectangleWithoutAd.y, titleRectangleWithoutAd.width, titleRectangleWithoutAd.height);
            backButton.setBounds(backButtonRectangleWithoutAd.x, backButtonRectangleWithoutAd.y, backButtonRectangleWithoutAd.width, backButtonRectangleWithoutAd.height);
        }

        // Set actor names
        titleLabel.setName("titleLabel");
        backButton.setName("backButton");
        piecesSelectBox.setName("piecesSelectBox");
        piecesSelectLabel.setName("piecesSelectLabel");
        timeSelectBox.setName("timeSelectBox");
        timeSelectLabel.setName("timeSelectLabel");
        currentRecordLabel.setName("currentRecordLabel");
        startButton.setName("startButton");

        // Add actors to stage
        stage.addActor(titleLabel);
        stage.addActor(backButton);
        stage.addActor(piecesSelectBox);
        stage.addActor(piecesSelectLabel);
        stage.addActor(timeSelectBox);
        stage.addActor(timeSelectLabel);
        stage.addActor(currentRecordLabel);
        stage.addActor(startButton);
    }

    /**
     * Called when a select box changes value.
     * Updates the current record based on the selected pieces and time.
     */
    private void updateLevelSelection() {
        // The select box index is used directly in the value arrays; this holds because both were
        // filled from the same sorted keys.
        this.currentPieceValue = piecesValueList[piecesSelectBox.getSelectedIndex()];
        this.currentTimeValue = timesValueList[timeSelectBox.getSelectedIndex()];

        // Looks for the saved record with exactly this piece count and time, and replaces the
        // template's # with its high score. If none matches, the label keeps its previous text,
        // which at start is the unreplaced template. If several match, the last one wins.
        for (int i = 0; i < game.saveData.timeTrials.length; i++) {
            if (currentPieceValue.longValue() == game.saveData.timeTrials[i].pieces && currentTimeValue.longValue() == game.saveData.timeTrials[i].time) {
                String text = game.textManager.getText("timetrialmainscreen.currentrecord");
                text = text.replace("#", "" + game.saveData.timeTrials[i].highScore);
                currentRecordLabel.setText(text);
            }
        }
    }

    /**
     * Called when an ad has been displayed or removed.
     * @see ixmeto.android.games.colorfill.screen.Screen#updateScreenOnAdChange()
     */
    public void updateScreenOnAdChange() {
        // Re-initialise rectangles
        initRectangles();

        // Update stage
        updateStage();
    }

    /**
     * updates the stage.
     * Updates all the actors on the stage and size and positions them.
     */
    private void updateStage() {
        // Search actors for title label and update size
        for (int i = 0; i != stage.getActors().size; i++) {
            // Actors without a name are skipped by the null check. Only titleLabel and backButton
            // are moved, using the freshly computed rectangles, with game.adVisible picking the
            // variant; the select boxes keep their selections.
            if (stage.getActors().get(i).getName() != null && stage.getActors().get(i).getName().equals("titleLabel")) {
                // Set location based on ad
                if (game.adVisible) {
                    stage.getActors().get(i).setBounds(titleRectangleWithAd.x, titleRectangleWithAd.y, titleRectangleWithAd.width, titleRectangleWithAd.height);
                }
                else {
                    stage.getActors().get(i).setBounds(titleRectangleWithoutAd.x, titleRectangleWithoutAd.y, titleRectangleWithoutAd.width, titleRectangleWithoutAd.height);
                }
            }
            // Search actors for back button and update size
            else if (stage.getActors().get(i).getName() != null && stage.getActors().get(i).getName().equals("backButton")) {
                // Set location based on ad
                if (game.adVisible) {
                    stage.getActors().get(i).setBounds(backButtonRectangleWithAd.x, backButtonRectangleWithAd.y, backButtonRectangleWithAd.width, backButtonRectangleWithAd.height);
                }
                else {
                    stage.getActors().get(i).setBounds(backButtonRectangleWithoutAd.x, backButtonRectangleWithoutAd.y, backButtonRectangleWithoutAd.width, backButtonRectangleWithoutAd.height);
                }
            }
        }
    }

    /**
     * Called when the screen should render itself.
     * @see com.badlogic.gdx.Screen#render(float delta)
     */
    public void render (float delta) {
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batcher.begin();
        batcher.setColor(new Color(1f, 1f, 1f, 1f));
        // The background is drawn 3% larger than the screen in both directions from the origin, so
        // its edges lie past the right and top borders.
        batcher.draw(backgroundTextureRegion, 0, 0, screenWidth * 1.03f, 1.03f * screenHeight);
        batcher.end();

        // The stage is drawn before act, so changes made during this frame's act appear on the
        // next frame.
        stage.draw();
        stage.act();

        super.render(delta);
    }

    /**
     * Called when the "Start" button is clicked.
     * Transitions to the selected level playing screen.
     */
    private void startButtonAction() {
        // Only flags the fade and the action; the game screen is opened in nextScreenAction.
        transitionStatus = ScreenTransitionStatus.FADE_OUT;
        action = "startButtonAction";

        game.soundManager.playSound("sounds/button.mp3");
    }

    /**
     * Called when the "back" or "start" button is clicked.
     * Opens the selected screen.
     * @see ixmeto.android.games.colorfill.screen.Screen#nextScreenAction()
     */
    public void nextScreenAction() {
        // Back button
        if (action.equals("back")) {
            game.setScreen(new TitleScreen(game));
        }
        // Start a random level with the selected pieces and time
        else if (action.equals("startButtonAction")) {
            SaveDataManager saveDataManager = new SaveDataManager();
            StageLayout[] stagesLayout = saveDataManager.getStagesLayout();

            long numLevels = 0L;

            for (int i = 0; i < stagesLayout.length; i++) {
                // Uses the level count of the last layout whose piece count matches the selection.
                if (stagesLayout[i].pieces == this.currentPieceValue.longValue()) {
                    numLevels = stagesLayout[i].levels;
                }
            }

            // MathUtils.random includes both ends, so with 20 levels any of 1 to 20 can be chosen.
            int newLevel = MathUtils.random(1, (int) numLevels);

            // The event action joins the enum name, the piece count and the time, e.g. 16 pieces
            // and 60000 ms give the suffix _16_60000.
            game.sendEvent(EventTrackingCategory.LEVEL_ACTION.toString(), EventTrackingAction.TIME_TRIAL_ENTER.toString() + "_" + this.currentPieceValue + "_" + this.currentTimeValue, "", 0L);

            // The chosen time is passed twice, as initialTime (the record key) and as currentTime
            // (the countdown start), and the level counter starts at 1.
            game.setScreen(new TimeTrialGameScreen(game, this.currentPieceValue, newLevel, this.currentTimeValue.longValue(), this.currentTimeValue.longValue(), 1L));
        }
    }
}
