/*
 * Shows a scrollable list of stage groups for one level type (normal, special or block), one
 * button per stage layout, with each button showing its piece count, level count, difficulty and
 * completion percentage. The constructor picks the matching save-data levels and stage layouts,
 * computes layout rectangles and builds the stage actors. A click either starts the purchase flow
 * for a locked group or records the chosen row and starts a fade-out. The base class then calls
 * nextScreenAction, which opens the level selection or the title screen. When an ad banner appears
 * or disappears, the rectangles are recomputed and the named actors are moved rather than rebuilt.
 */
package ixmeto.android.games.colorfill.screen;

import ixmeto.android.games.colorfill.ColorFill;
import ixmeto.android.games.colorfill.enums.LevelType;
import ixmeto.android.games.colorfill.enums.ScreenTransitionStatus;
import ixmeto.android.games.colorfill.listener.PiecesSelectScreenInputProcessor;
import ixmeto.android.games.colorfill.savedata.LevelV1;
import ixmeto.android.games.colorfill.savedata.StageLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

public class PiecesSelectScreen extends Screen{
	private TextureRegion backgroundTextureRegion;
	private Skin skin;
	private TextureAtlas.AtlasRegion lockIconAtlasRegion;

	/**
	 * Holds only buttons that got a lock image inserted at child index 0; unlockStagesPurchased
	 * depends on that position.
	 */
	private List<Button> buttonsList;//locked buttons, their lock icon is removed when stages are unlocked
	
	/**
	 * Each on-screen element has one rectangle for when the banner ad is visible and one for when
	 * it is not; the layout code picks between them using game.adVisible.
	 */
	private Rectangle 	titleRectangleWithAd, backButtonRectangleWithAd,
						titleRectangleWithoutAd, backButtonRectangleWithoutAd,
						scrollRectangleWithAd, scrollRectangleWithoutAd,
						scrollPaneItemRectangle, innerScrollRectangle;

	
	private LevelV1[] levels;
	private StageLayout[] stagesLayout;
	private LevelType levelType;
	
	/**
	 * Set by a click listener just before the fade-out starts, and read in nextScreenAction to
	 * decide which screen comes next.
	 */
	public String action;
	/**
	 * Index into stagesLayout, not a piece count; nextScreenAction converts it to a piece count.
	 */
	private int piecesToLoad;
	
	public PiecesSelectScreen(ColorFill game, final LevelType levelType) {
		super(game);
		this.skin = game.getSkin();
		this.backgroundTextureRegion = game.getBackground();
		this.lockIconAtlasRegion = game.getAtlasRegion("lockIcon");
		this.levelType = levelType;
		// If levelType matches none of these three branches, levels and stagesLayout stay null and
		// initRectangles fails on stagesLayout.length.
		if(this.levelType == LevelType.NORMAL){
			levels = game.saveData.levels;
			stagesLayout = game.stagesLayout;
		}else if(this.levelType == LevelType.SPECIAL){
			levels = game.saveData.specialLevels;
			stagesLayout = game.specialStagesLayout;
		}else if(this.levelType == LevelType.BLOCK){
			levels = game.saveData.blockLevels;
			stagesLayout = game.blockStagesLayout;
		}
		// Must run after stagesLayout is set, because the inner scroll height depends on its
		// length, and before buildStage, which reads these rectangles.
		initRectangles();
		buildStage();

		// Input goes through a processor that wraps this screen's stage, so the stage actors
		// receive touches.
		Gdx.input.setInputProcessor(new PiecesSelectScreenInputProcessor(game, stage));
	}
	
	@Override
	public void updateScreenOnAdChange() {
		initRectangles();
		updateStage();
	}
	
	private void initRectangles(){
		// With the 720-unit virtual width, the title is 288 by 72 at x 216, placed at 86.6% of the
		// height and moved down by the banner height when an ad is shown.
		titleRectangleWithAd = new Rectangle(screenWidth * 0.3f, screenHeight * 0.866f - game.bannerHeight, screenWidth * 0.4f, screenWidth * 0.1f);
		backButtonRectangleWithAd = new Rectangle(screenWidth * 0.05f, screenHeight * 0.866f - game.bannerHeight, screenWidth * 0.1f, screenWidth * 0.1f);
		
		titleRectangleWithoutAd = new Rectangle(screenWidth * 0.3f, screenHeight * 0.866f, screenWidth * 0.4f, screenWidth * 0.1f);
		backButtonRectangleWithoutAd = new Rectangle(screenWidth * 0.05f, screenHeight * 0.866f, screenWidth * 0.1f, screenWidth * 0.1f);

		// Both scroll rectangles start about 100 units up (720 × 0.13888) and reach 80% of the
		// screen height; they are the same whether or not an ad is shown.
		scrollRectangleWithAd = new Rectangle(0f, screenWidth * 0.13888f, screenWidth, screenHeight * 0.8f - (screenWidth * 0.13888f));
		scrollRectangleWithoutAd = new Rectangle(0f, screenWidth * 0.13888f, screenWidth, screenHeight * 0.8f - (screenWidth * 0.13888f));
		
		// Each list item is 648 by 216 (0.9 and 0.3 of 720), inset 36 from the left.
		scrollPaneItemRectangle = new Rectangle(screenWidth * 0.05f, 0, screenWidth * 0.9f, (screenWidth * 0.3f));
		// The inner table is 216 units tall per stage layout, so with 5 layouts it is 1080 tall.
		innerScrollRectangle = new Rectangle(0f, 0f, screenWidth, (screenWidth * 0.3f) * stagesLayout.length);
	}
	
	private void buildStage(){
		// Clearing first means a rebuild replaces all actors instead of adding to them.
		stage.clear();
		Table innerScrollTable = new Table();
		buttonsList = new ArrayList<Button>();
		
		for(int i = 0; i < stagesLayout.length; i++){
			final int index = i;
			
			Label topLeftLabel, bottomLeftLabel, topRightLabel, bottomRightLabel;
			Button button;

			topLeftLabel = new Label(stagesLayout[i].pieces + " " + game.textManager.getText("piecesselectscreen.pieces"), skin);
			bottomLeftLabel = new Label(stagesLayout[i].levels + " " + game.textManager.getText("piecesselectscreen.levels"), skin);
			topRightLabel = new Label(game.textManager.getText("difficulty." + stagesLayout[i].difficulty.name()), skin);
			
			int completedLevels = 0;
			// Counts passed levels whose piece count equals this row's, by scanning every saved
			// level once per row.
			for(int j = 0; j < levels.length; j++)
				if(levels[j].pieces == stagesLayout[i].pieces && levels[j].passed)
					completedLevels++;
			// Float division, so a layout with 0 levels gives NaN when none are completed, or
			// Infinity when some are, which then counts as complete.
			float percentageCompleted = ((float) completedLevels / (float) stagesLayout[i].levels) * 100f;
			// Rounds to two decimals: 1 of 3 levels gives 33.333…, then 3333.33, which rounds to
			// 3333 and becomes 33.33.
			percentageCompleted = ((float) Math.round(percentageCompleted * 100)) / 100;
			if(percentageCompleted >= 100)
				button = new Button(skin, "levelCompleteButton");
			else
				button = new Button(skin);
			button.setSize(scrollPaneItemRectangle.width, scrollPaneItemRectangle.height);
			bottomRightLabel = new Label(percentageCompleted + " " + game.textManager.getText("piecesselectscreen.completed"), skin);
			bottomRightLabel.setFontScale(0.5f);
			
			topLeftLabel.setAlignment(Align.center);
			topLeftLabel.setFontScale(0.85f);
			topRightLabel.setAlignment(Align.center);
			topRightLabel.setFontScale(0.85f);
			bottomLeftLabel.setAlignment(Align.center);
			bottomLeftLabel.setFontScale(0.5f);
			bottomRightLabel.setAlignment(Align.center);
			
			// Two rows of two cells, each half the item's width and half its height, form a 2×2
			// grid on the button.
			button.add(topLeftLabel).uniform().size(scrollPaneItemRectangle.width * 0.5f, scrollPaneItemRectangle.height * 0.5f);
			button.add(topRightLabel).uniform().size(scrollPaneItemRectangle.width * 0.5f, scrollPaneItemRectangle.height * 0.5f);
			button.row();
			button.add(bottomLeftLabel).uniform().size(scrollPaneItemRectangle.width * 0.5f, scrollPaneItemRectangle.height * 0.5f);
			button.add(bottomRightLabel).uniform().size(scrollPaneItemRectangle.width * 0.5f, scrollPaneItemRectangle.height * 0.5f);
			
			button.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Locked status is checked again at click time, so a purchase made after the
					// list was built takes effect without a rebuild.
					if(lockedPiece(stagesLayout[index].pieces))
						game.purchaseUnlockStages();
					else{
						action = "levelSelect";
						piecesToLoad = index;
						transitionStatus= ScreenTransitionStatus.FADE_OUT;
						game.soundManager.playSound("sounds/button.mp3");
					}
				}
			});
			
			if(lockedPiece(stagesLayout[i].pieces)){
				Image lockImage = new Image(lockIconAtlasRegion);
				lockImage.setSize(screenWidth * 0.1f, screenWidth * 0.1f);
				// Inserting at index 0 makes the lock image the first child, which
				// unlockStagesPurchased removes.
				button.addActorAt(0, lockImage);
				buttonsList.add(button);
			}

			innerScrollTable.add(button).size(scrollPaneItemRectangle.width, scrollPaneItemRectangle.height).spaceBottom(10);
			innerScrollTable.row();
		}
		innerScrollTable.setBounds(innerScrollRectangle.x, innerScrollRectangle.y, innerScrollRectangle.width, innerScrollRectangle.height);
		
        // Flick scrolling lets the list be dragged with momentum.
        ScrollPane scrollPane = new ScrollPane(innerScrollTable);
        scrollPane.setFlickScroll(true);
		
		String titleString = "";
		if(levelType == LevelType.NORMAL)
			titleString = "piecesselectscreen.title";
		else if(levelType == LevelType.SPECIAL)
			titleString = "specialpiecesselectscreen.title";
		else if(levelType == LevelType.BLOCK)
			titleString = "blockpiecesselectscreen.title";
		Label titleLabel = new Label(game.textManager.getText(titleString), skin);
		titleLabel.setAlignment(Align.center);
		titleLabel.setFontScale(0.6f);
		
		Button backButton = new Button(skin, "backButton");
		backButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				action = "back";
				transitionStatus = ScreenTransitionStatus.FADE_OUT;
				game.soundManager.playSound("sounds/button.mp3");
			}
		});
		
		// The same ad-visible choice is repeated in updateStage, which runs whenever the ad state
		// changes.
		if(!game.adVisible){
			scrollPane.setBounds(scrollRectangleWithoutAd.x, scrollRectangleWithoutAd.y, scrollRectangleWithoutAd.width, scrollRectangleWithoutAd.height);
			titleLabel.setBounds(titleRectangleWithoutAd.x, titleRectangleWithoutAd.y, titleRectangleWithoutAd.width, titleRectangleWithoutAd.height);
			backButton.setBounds(backButtonRectangleWithoutAd.x, backButtonRectangleWithoutAd.y, backButtonRectangleWithoutAd.width, backButtonRectangleWithoutAd.height);
		}else{
			scrollPane.setBounds(scrollRectangleWithAd.x, scrollRectangleWithAd.y, scrollRectangleWithAd.width, scrollRectangleWithAd.height);
			titleLabel.setBounds(titleRectangleWithAd.x, titleRectangleWithAd.y, titleRectangleWithAd.width, titleRectangleWithAd.height);
			backButton.setBounds(backButtonRectangleWithAd.x, backButtonRectangleWithAd.y, backButtonRectangleWithAd.width, backButtonRectangleWithAd.height);			
		}

		// updateStage finds these actors again by these names, so they must match.
		scrollPane.setName("scrollPane");
		titleLabel.setName("titleLabel");
		backButton.setName("backButton");

		stage.addActor(scrollPane);
		stage.addActor(titleLabel);
		stage.addActor(backButton);
	}
	
	private boolean lockedPiece(long pieceNumber){
		// Stage groups with 10 or more pieces are locked only when a store interface exists and
		// the unlock purchase has not been recorded.
		return (pieceNumber >= 10 && game.hasStoreInterface() && !game.saveData.inAppPurchasesData.unlockStagesPurchased);
	}
	
	@Override
	public void nextScreenAction() {
		// action is always set by a click listener before FADE_OUT begins, and that is the only
		// time the base render calls this method.
		if(this.action.equals("levelSelect")){			
			game.setScreen(new LevelSelectScreen(game, stagesLayout[piecesToLoad].pieces, levelType));
		}else if(this.action.equals("back")){
			game.setScreen(new TitleScreen(game));
		}
	}
	
	private void updateStage(){
		for(int i = 0; i< stage.getActors().size; i++){
			// Moves the existing actors rather than rebuilding them, so the scroll position and
			// the buttons stay as they are.
			if(stage.getActors().get(i).getName().equals("scrollPane")){
				if(!game.adVisible)
					stage.getActors().get(i).setBounds(scrollRectangleWithoutAd.x, scrollRectangleWithoutAd.y, scrollRectangleWithoutAd.width, scrollRectangleWithoutAd.height);
				else
					stage.getActors().get(i).setBounds(scrollRectangleWithAd.x, scrollRectangleWithAd.y, scrollRectangleWithAd.width, scrollRectangleWithAd.height);
				((ScrollPane)stage.getActors().get(i)).invalidate();
			}else if(stage.getActors().get(i).getName().equals("titleLabel")){
				if(!game.adVisible)
					stage.getActors().get(i).setBounds(titleRectangleWithoutAd.x, titleRectangleWithoutAd.y, titleRectangleWithoutAd.width, titleRectangleWithoutAd.height);
				else
					stage.getActors().get(i).setBounds(titleRectangleWithAd.x, titleRectangleWithAd.y, titleRectangleWithAd.width, titleRectangleWithAd.height);
			}else if(stage.getActors().get(i).getName().equals("backButton")){
				if(!game.adVisible)
					stage.getActors().get(i).setBounds(backButtonRectangleWithoutAd.x, backButtonRectangleWithoutAd.y, backButtonRectangleWithoutAd.width, backButtonRectangleWithoutAd.height);
				else
					stage.getActors().get(i).setBounds(backButtonRectangleWithAd.x, backButtonRectangleWithAd.y, backButtonRectangleWithAd.width, backButtonRectangleWithAd.height);			
			}
		}
	}
	
	@Override
	public void render(float delta) {		
		Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        
		batcher.begin();
		// The background is drawn 3% larger than the virtual screen in each direction.
		batcher.draw(backgroundTextureRegion, 0, 0, screenWidth * 1.03f, screenHeight * 1.03f);
	    batcher.end();

		stage.draw();
		stage.act();
		// The base render runs last, so its fade overlay is drawn over the background and the
		// stage.
		super.render(delta);
	}

	
	@Override
	public void unlockStagesPurchased() {
		for(int i = 0; i < buttonsList.size(); i++){
			Button button = buttonsList.get(i);
			// Removes the lock image from each button that was locked when the list was built.
			button.removeActor(button.getChildren().get(0));
		}
	}

}
