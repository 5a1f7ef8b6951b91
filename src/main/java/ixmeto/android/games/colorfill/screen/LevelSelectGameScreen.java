/*
 * Runs one puzzle level chosen from the level list: it lays out replay, previous and next buttons
 * beside the header, shows the level title, best time and a running timer, and checks for
 * completion. render advances the timer while the game is playing. Once validateCompleteLevel
 * finds every piece in play, it stops the timer, opens a modal result window, records the result
 * and may ask for a rating. Each button only stores an action string and starts a fade-out.
 * nextScreenAction reads that string to pick the next level, the level list or the same level, and
 * it may show an interstitial ad first.
 */
package ixmeto.android.games.colorfill.screen;

import ixmeto.android.games.colorfill.ColorFill;
import ixmeto.android.games.colorfill.common.TimeHelper;
import ixmeto.android.games.colorfill.enums.EventTrackingAction;
import ixmeto.android.games.colorfill.enums.EventTrackingCategory;
import ixmeto.android.games.colorfill.enums.GameStatus;
import ixmeto.android.games.colorfill.enums.LevelType;
import ixmeto.android.games.colorfill.enums.PieceStatus;
import ixmeto.android.games.colorfill.enums.ScreenTransitionStatus;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class LevelSelectGameScreen extends GameScreen {

	/**
	 * A rating prompt is requested each time the completed-stages counter reaches a multiple of
	 * this value.
	 */
	public static final int RATE_US_COUNTER = 31;
	/**
	 * An interstitial ad is shown on leaving the screen when the completed-stages counter is a
	 * multiple of this value and the level was cleared here.
	 */
	public static final int INTERSTITIAL_COUNTER = 10;

	public Rectangle replayButtonRectangle;
	public Rectangle nextButtonRectangle;
	public Rectangle previousButtonRectangle;

	public Rectangle titleRectangle;
	public Rectangle highScoreRectangle;
	public Rectangle elapsedTimeRectangle;

	private Label elapsedTimeLabel;

	/**
	 * Milliseconds spent on this level; render grows it only while the status is PLAYING.
	 */
	private float elapsedTime = 0;

	/**
	 * Set only by a successful completion, so replaying or navigating without clearing never
	 * triggers the interstitial.
	 */
	private boolean levelCleared = false;

	public LevelSelectGameScreen(ColorFill game, String levelFileName,
			LevelType levelType) {
		super(game, levelFileName, levelType);
		// pieces and level are read only after super returns, giving an event such as
		// LEVEL_ENTER_NORMAL_9_20.
		game.sendEvent(EventTrackingCategory.LEVEL_ACTION.toString(),
				EventTrackingAction.LEVEL_ENTER.toString() + "_"
						+ levelType.toString() + "_" + pieces + "_" + level, "",
				0);

	}

	protected void setupAreaSizes() {
		super.setupAreaSizes();
		// With a header height of 200 and a screen width of 1000, each button is 100 by 100 and
		// replay sits 150 to the right of back, on the same row.
		replayButtonRectangle = new Rectangle(backButtonRectangle.x
				+ textRectangle.height / 2 + screenWidth * 0.05f, backButtonRectangle.y, textRectangle.height
				/ 2, textRectangle.height / 2);
		// Previous sits directly below back and next directly below replay, giving a two-by-two
		// button grid.
		previousButtonRectangle = new Rectangle(backButtonRectangle.x,
				backButtonRectangle.y - textRectangle.height / 2,
				textRectangle.height / 2, textRectangle.height / 2);
		nextButtonRectangle = new Rectangle(replayButtonRectangle.x,
				replayButtonRectangle.y - textRectangle.height / 2,
				textRectangle.height / 2, textRectangle.height / 2);

		// The header's width is split into thirds: the title takes the middle third, and the best
		// time (top half) and timer (bottom half) share the right third.
		titleRectangle = new Rectangle(textRectangle.width*0.333f, textRectangle.y, 
				textRectangle.width*0.333f, textRectangle.height);
		highScoreRectangle = new Rectangle(textRectangle.width*0.666f, textRectangle.y+textRectangle.height*0.5f, 
				textRectangle.width*0.333f, textRectangle.height*0.5f);
		elapsedTimeRectangle = new Rectangle(textRectangle.width*0.666f, textRectangle.y, 
				textRectangle.width*0.333f, textRectangle.height*0.5f);

	}

	protected void setupStage() {
		super.setupStage();
		// replay button
		Button replayButton = new Button(skin, "replayButton");
		replayButton.setBounds(replayButtonRectangle.x, replayButtonRectangle.y,
				replayButtonRectangle.width, replayButtonRectangle.height);
		replayButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				replayButtonAction();
			}
		});
		// previous button
		Button previousButton = new Button(skin, "previousButton");
		previousButton.setBounds(previousButtonRectangle.x,
				previousButtonRectangle.y, previousButtonRectangle.width,
				previousButtonRectangle.height);
		previousButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				previousButtonAction();
			}
		});
		// next button
		Button nextButton = new Button(skin, "nextButton");
		nextButton.setBounds(nextButtonRectangle.x,
				nextButtonRectangle.y, nextButtonRectangle.width,
				nextButtonRectangle.height);
		nextButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				nextButtonAction();
			}
		});


		String titleString = "";

		if (levelType == LevelType.NORMAL) {
			titleString = "gamescreen.title";

		} else if (levelType == LevelType.SPECIAL) {
			titleString = "specialgamescreen.title";

		}else if (levelType == LevelType.BLOCK) {
			titleString = "blockgamescreen.title";

		}

		// The localized title template has "#" replaced by the piece count and "%" by the level
		// number.
		Label titleLabel = new Label(game.textManager.getText(titleString)
				.replace("#", pieces+"").replace("%", level+""), skin);
		titleLabel.setBounds(titleRectangle.x, titleRectangle.y, 
				titleRectangle.width, titleRectangle.height);
		titleLabel.setFontScale(0.6f);
		titleLabel.setAlignment(Align.center, Align.center);

		long highScore = 0;
		// The last entry matching this piece count and level wins; if none matches, the label
		// shows a best time of zero.
		for(int i=0; i<levels.length; i++){
			if(levels[i].pieces == pieces && levels[i].level == level){
				highScore = levels[i].highScore;
			}
		}

		Label highScoreLabel = new Label(game.textManager.getText("gamescreen.highscore")
				+TimeHelper.formatTime2(highScore), skin);
		highScoreLabel.setAlignment(Align.center);
		highScoreLabel.setBounds(highScoreRectangle.x, highScoreRectangle.y, 
				highScoreRectangle.width, highScoreRectangle.height);
		highScoreLabel.setFontScale(0.4f);



		// The label is kept in a field so render can rewrite its text each frame.
		elapsedTimeLabel = new Label(game.textManager.getText("gamescreen.elapsedtime")
				+TimeHelper.formatTime2((long) elapsedTime), skin);
		elapsedTimeLabel.setBounds(elapsedTimeRectangle.x, elapsedTimeRectangle.y, 
				elapsedTimeRectangle.width, elapsedTimeRectangle.height);
		elapsedTimeLabel.setAlignment(Align.center);
		elapsedTimeLabel.setFontScale(0.4f);


		stage.addActor(replayButton);
		stage.addActor(previousButton);
		stage.addActor(nextButton);
		stage.addActor(titleLabel);
		stage.addActor(highScoreLabel);
		stage.addActor(elapsedTimeLabel);
	}

	/**
	 * Completion requires every piece to have status IN_PLAY; one piece in any other status leaves
	 * the game running, and an empty piece array counts as complete.
	 */
	public void validateCompleteLevel() {
		boolean valid = true;
		for (int i = 0; i < stageData.pieces.length; i++) {
			if (stageData.pieces[i].status != PieceStatus.IN_PLAY) {
				valid = false;

			}
		}
		if (valid) {
			// Changing the status here is what stops render from adding further time.
			gameStatus = GameStatus.COMPLETE;
			// Create a new dialog
			Window window = new Window("", skin);
			// Window height is 60% of the screen width, exactly the sum of the rows added below:
			// title 30%, time 10% and button row 20%.
			window.setSize(screenWidth * 0.8f, screenWidth * 0.6f);

			Label stageCompleteLabel = new Label(game.textManager.getText("gamescreen.levelcompletewindow.levelcomplete"), skin);
			stageCompleteLabel.setFontScale(0.9f);
			stageCompleteLabel.setWrap(true);
			stageCompleteLabel.setAlignment(Align.center);


			Label scoreLabel = new Label(game.textManager.getText("gamescreen.levelcompletewindow.elapsedtime")
					+TimeHelper.formatTime2((long) elapsedTime), skin);
			scoreLabel.setFontScale(0.5f);
			scoreLabel.setAlignment(Align.center);


			// previous button
			Button previousButton = new Button(skin, "previousButton");
			// next button
			Button nextButton = new Button(skin, "nextButton");
			// back button
			Button backButton = new Button(skin, "backButton");
			// replay button
			Button replayButton = new Button(skin, "replayButton");

			stageCompleteLabel.setSize(screenWidth * 0.8f, screenWidth * 0.3f);
			scoreLabel.setSize(screenWidth * 0.8f, screenWidth * 0.1f);
			previousButton.setSize(screenWidth * 0.1f, screenWidth * 0.1f);
			nextButton.setSize(screenWidth * 0.1f, screenWidth * 0.1f);
			backButton.setSize(screenWidth * 0.1f, screenWidth * 0.1f);
			replayButton.setSize(screenWidth * 0.1f, screenWidth * 0.1f);

			previousButton.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					previousButtonAction();
				}
			});
			nextButton.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					nextButtonAction();
				}
			});
			backButton.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					backButtonAction();
				}
			});
			replayButton.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					replayButtonAction();
				}
			});

			window.add(stageCompleteLabel).size(stageCompleteLabel.getWidth(), 
					stageCompleteLabel.getHeight());
			window.row();

			window.add(scoreLabel).size(scoreLabel.getWidth(), 
					scoreLabel.getHeight());
			window.row();

			Table bottomTable = new Table();
			bottomTable.setSize(screenWidth * 0.8f, screenWidth * 0.2f);

			bottomTable.add(previousButton).size(previousButton.getWidth(), 
					previousButton.getHeight()).uniform().space(screenWidth * 0.05f);
			bottomTable.add(backButton).size(backButton.getWidth(), 
					backButton.getHeight()).uniform().space(screenWidth * 0.05f);
			bottomTable.add(replayButton).size(replayButton.getWidth(), 
					replayButton.getHeight()).uniform().space(screenWidth * 0.05f);
			bottomTable.add(nextButton).size(nextButton.getWidth(), 
					nextButton.getHeight()).uniform().space(screenWidth * 0.05f);

			window.add(bottomTable).size(bottomTable.getWidth(), 
					bottomTable.getHeight());


			window.setPosition(screenWidth * 0.5f - window.getWidth() * 0.5f,
					screenHeight * 0.5f - window.getHeight() * 0.5f);
			window.setMovable(false);
			// Being modal, the window takes input ahead of the board behind it, so only its four
			// buttons remain usable.
			window.setModal(true);
			stage.addActor(window);


			// Save level complete data (high score)
			game.saveData.completedStagesCounter = game.saveData.completedStagesCounter + 1; 


			if(levelType == LevelType.NORMAL){
				// The elapsed milliseconds are passed to the level-type-specific save routine for
				// this piece count and level.
				game.levelComplete(pieces, level, (long) elapsedTime);

			}else if(levelType == LevelType.SPECIAL){
				game.specialLevelComplete(pieces, level, (long) elapsedTime);

			}else if(levelType == LevelType.BLOCK){
				game.blockLevelComplete(pieces, level,(long) elapsedTime);

			}

			levelCleared = true;

			game.soundManager.playSound("sounds/stageCleared.mp3");


			//rate Us request
			boolean rateInsist = false;
			// From the 124th completion onward, the rate request is made insistent; 124 is itself
			// a multiple of 31, so that completion both asks and insists.
			if(game.saveData.completedStagesCounter >= 124){
				rateInsist = true;
			}
			// For example, completions 31, 62 and 93 ask without insisting, and completion 124
			// asks with insisting.
			if((game.saveData.completedStagesCounter)%RATE_US_COUNTER == 0){
				game.rateUs(rateInsist);
			}
			//send event
			game.sendEvent(EventTrackingCategory.LEVEL_ACTION.toString(),
					EventTrackingAction.LEVEL_COMPLETE.toString() + "_"
							+ levelType.toString() + "_" + pieces + "_" + level, "",
							0);







		}
	}

	/**
	 * All three button actions share one pattern: start the fade-out, store the action name that
	 * nextScreenAction matches exactly, and play the click sound.
	 */
	public void previousButtonAction() {
		transitionStatus = ScreenTransitionStatus.FADE_OUT;
		action = "previousButtonAction";	
		game.soundManager.playSound("sounds/button.mp3");

	}

	public void nextButtonAction() {
		transitionStatus = ScreenTransitionStatus.FADE_OUT;
		action = "nextButtonAction";	
		game.soundManager.playSound("sounds/button.mp3");

	}
	
	public void replayButtonAction() {
		transitionStatus = ScreenTransitionStatus.FADE_OUT;
		action = "replayButtonAction";
		game.soundManager.playSound("sounds/button.mp3");

	}


	@Override
	public void render(float delta) {
		super.render(delta);
		
		if(gameStatus == GameStatus.PLAYING){
			// render receives delta in seconds, so it is scaled to milliseconds; a 0.016 frame
			// adds 16.
			elapsedTime += delta * 1000;
			// The label is rebuilt every frame while playing, and it keeps its final value once
			// the status leaves PLAYING.
			elapsedTimeLabel.setText(game.textManager.getText("gamescreen.elapsedtime")
					+TimeHelper.formatTime2((long) elapsedTime));
		}
	}

	/**
	 * Each branch rebuilds a screen; level screens are opened from the path levelsFolderName +
	 * pieces + "/" + level + ".json", such as "9/20.json" under that folder.
	 */
	public void nextScreenAction() {
		if (action.equals("previousButtonAction")) {

			int index = 0;
			int notPurchasedStagesIndex = 0;
			for(int i=0; i<levels.length; i++){
				if(levels[i].pieces == pieces && levels[i].level == level){
					// index becomes the slot just before the current level; if the current level
					// is first, it becomes -1 and is handled below; if no entry matches, it stays
					// 0.
					index = i-1;

				}

				// This records the position of the 9-piece level 20 entry, the target of the
				// backward wrap while extra stages are locked.
				if(levels[i].pieces == 9 && levels[i].level == 20){
					notPurchasedStagesIndex = i;

				}
			}

			if(index < 0){
				//if pack2 has not been purchased, start at piece 9 level 20
				if(game.hasStoreInterface() &&
						!game.saveData.inAppPurchasesData.unlockStagesPurchased){
					// When a store exists and the unlock has not been bought, going back from the
					// first level jumps to the 9-piece level 20 entry.
					index = notPurchasedStagesIndex;

				}else{//start at the end
					// Otherwise going back from the first level wraps around to the last level.
					index = levels.length-1;	
				}
			}

			long prevPieces = levels[index].pieces;
			long prevLevel = levels[index].level;


			// The ad check runs before setScreen, so it appears between leaving this level and
			// opening the next.
			if((game.saveData.completedStagesCounter)%INTERSTITIAL_COUNTER == 0
					&& levelCleared){
				game.showInterstitialAd();
			}


			game.setScreen(new LevelSelectGameScreen(game, levelsFolderName + prevPieces
					+ "/" + prevLevel + ".json", levelType));

		} else if (action.equals("nextButtonAction")) {
			int index = 0;
			for(int i=0; i<levels.length; i++){
				if(levels[i].pieces == pieces && levels[i].level == level){
					// index becomes the slot after the current level, which equals levels.length
					// when the current level is last.
					index = i+1;
				}
			}

			//past the last level, start over at the first one unless pack2 is still locked
			if((!game.hasStoreInterface() ||
					game.saveData.inAppPurchasesData.unlockStagesPurchased) &&
					index > levels.length-1){
				// With no store, or with the unlock bought, stepping past the last level wraps to
				// the first.
				index = 0;
			}

			if(game.hasStoreInterface() &&
					!game.saveData.inAppPurchasesData.unlockStagesPurchased){
				// check for level 9 to 20 - > if they finish level 20, go to the first level of the free normal levels
				if(pieces == 9 && level == 20){
					// While locked, finishing the 9-piece level 20 sends play back to index 0
					// rather than onward.
					index = 0;
				}
			}

			long prevPieces = levels[index].pieces;
			long prevLevel = levels[index].level;



			if((game.saveData.completedStagesCounter)%INTERSTITIAL_COUNTER == 0
					&& levelCleared){
				game.showInterstitialAd();
			}

			game.setScreen(new LevelSelectGameScreen(game, levelsFolderName + prevPieces
					+ "/" + prevLevel + ".json", levelType));


		} else if (action.equals("backButtonAction")) {

			if((game.saveData.completedStagesCounter)%INTERSTITIAL_COUNTER == 0
					&& levelCleared){
				game.showInterstitialAd();
			}
			
			// The back action returns to the level list for the same piece count and level type
			// rather than opening a level.
			game.setScreen(new LevelSelectScreen(game, pieces, levelType));

		} else if (action.equals("replayButtonAction")) {

			if((game.saveData.completedStagesCounter)%INTERSTITIAL_COUNTER == 0
					&& levelCleared){
				game.showInterstitialAd();
			}
			
			// Replay reloads the same level file, so the timer restarts at zero and levelCleared
			// is false again.
			game.setScreen(new LevelSelectGameScreen(game, levelsFolderName + pieces
					+ "/" + level + ".json", levelType));

		}

	}
}
