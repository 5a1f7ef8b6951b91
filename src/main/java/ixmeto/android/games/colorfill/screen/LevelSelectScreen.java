/*
 * Shows a scrollable grid of level buttons for one level type and piece count, with a title and a
 * back button, and leads either into a level or back to piece selection. The constructor picks the
 * saved level array and asset folder from the level type, computes layout rectangles, builds the
 * stage actors and installs the input processor. A click only records an action and starts the
 * fade-out; nextScreenAction later reads that action and the chosen index to build the next
 * screen. When the ad banner changes, the rectangles are recomputed and the existing named actors
 * are moved rather than rebuilt.
 */
package ixmeto.android.games.colorfill.screen;

import ixmeto.android.games.colorfill.ColorFill;
import ixmeto.android.games.colorfill.enums.LevelType;
import ixmeto.android.games.colorfill.enums.ScreenTransitionStatus;
import ixmeto.android.games.colorfill.listener.LevelSelectScreenInputProcessor;
import ixmeto.android.games.colorfill.savedata.LevelV1;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class LevelSelectScreen extends Screen {
	
	/**
	 * Index into levels (not the level number) of the button last clicked; read by
	 * nextScreenAction.
	 */
	private int levelToLoad;
	/**
	 * Refers to one of the three saved level arrays, so the passed flags shown come straight from
	 * save data.
	 */
	private LevelV1[] levels;
	/**
	 * Only levels whose pieces value equals this are shown; it also fills the "#" in the title and
	 * the folder part of the level path.
	 */
	long pieces;
	private LevelType levelType;

	/**
	 * Folder prefix ending in a slash, joined with the piece count and level number in
	 * nextScreenAction.
	 */
	private String levelFolderName;
	/**
	 * Either "levelSelect" or "back", set only by the click listeners, telling nextScreenAction
	 * which screen follows.
	 */
	public String action;
	
	  /**
	   * These initializers run after super(game) returns and before the constructor body.
	   */
	  private Skin skin = game.getSkin();
	  private TextureRegion backgroundTextureRegion = game.getBackground();
	  
	  /**
	   * Each with/without pair describes the same element; the with-ad title and back button sit
	   * lower by game.bannerHeight.
	   */
	  private Rectangle titleRectangleWithAd;
	  private Rectangle backButtonRectangleWithAd;
	  private Rectangle scrollRectangleWithAd;
	  
	  private Rectangle titleRectangleWithoutAd;
	  private Rectangle backButtonRectangleWithoutAd;
	  private Rectangle scrollRectangleWithoutAd;
	  
	  private Rectangle scrollPaneItemRectangle;
	  
	
	    
	    public LevelSelectScreen(ColorFill game, long pieces, LevelType levelType) {
	        super(game);
	        this.pieces = pieces;
	        this.levelType = levelType;
	        // A level type other than these three leaves levels and levelFolderName unset.
	        if (levelType == LevelType.NORMAL){
	        	levels = game.saveData.levels;
	        	levelFolderName = "stages/";
	        }else if (levelType == LevelType.SPECIAL){
	        	levels = game.saveData.specialLevels;
	        	levelFolderName = "specialStages/";
	        }else if (levelType == LevelType.BLOCK){
	        	levels = game.saveData.blockLevels;
	        	levelFolderName = "blockStages/";
	        }
	        // Rectangles must exist before buildStage, which copies their values into actor
	        // bounds.
	        initRectangles();
	        buildStage();
	        // The processor is given the stage so touches reach the buttons built above.
	        Gdx.input.setInputProcessor(new LevelSelectScreenInputProcessor(game, stage));
	    }
	    
	    @Override
	    public void updateScreenOnAdChange(){
	    	initRectangles();
	    	updateStage();
	    }

	    /**
	     * Sizes are fractions of the screen, and the back button is square since both sides use
	     * screenWidth; e.g. on 720x1280 with bannerHeight 100 the with-ad title sits at
	     * y=0.866*1280-100≈1008 with size 288x72. Both scroll rectangles hold the same values, so
	     * only the title and back button move with the banner.
	     */
	    private void initRectangles(){
		    titleRectangleWithAd = new Rectangle(0.3f*screenWidth, 0.866f*screenHeight - game.bannerHeight, 0.4f*screenWidth, 0.1f*screenWidth);
		    backButtonRectangleWithAd = new Rectangle(0.05f*screenWidth, 0.866f*screenHeight - game.bannerHeight, 0.1f*screenWidth, 0.1f*screenWidth);
		    
		    titleRectangleWithoutAd = new Rectangle(0.3f*screenWidth, 0.866f*screenHeight, 0.4f*screenWidth, 0.1f*screenWidth);
		    backButtonRectangleWithoutAd = new Rectangle(0.05f*screenWidth, 0.866f*screenHeight, 0.1f*screenWidth, 0.1f*screenWidth);
		    
	    	scrollRectangleWithAd = new Rectangle(0, 0.13888f*screenWidth, screenWidth, 0.8f*screenHeight - 0.13888f*screenWidth);
	    	scrollRectangleWithoutAd = new Rectangle(0, 0.13888f*screenWidth, screenWidth, 0.8f*screenHeight - 0.13888f*screenWidth);
	    	scrollPaneItemRectangle = new Rectangle(0.0f*screenWidth, 0, 0.2f*screenWidth, 0.2f*screenWidth);
	    }
	    
	    private void buildStage() {
	        
	        // Clearing first keeps a rebuild from stacking a second set of actors.
	        stage.clear();
	        
	        Table innerScrollTable = new Table();
	        
	        int actorsCount = 0;
	        // Buttons are added in save-data order, skipping levels with another piece count.
	        for (int i = 0; i < levels.length; i++){
	        	if (levels[i].pieces == pieces){
	        		actorsCount++;
	        		// Final copy of i for the listener, since the loop variable itself cannot be
	        		// captured.
	        		final int index = i;
	        		TextButton b;
	        		// Passed levels use the "levelCompleteButton" style; others use the skin
	        		// default.
	        		if (levels[i].passed){
	        			b = new TextButton(""+levels[i].level, skin, "levelCompleteButton");
	        		}else{
	        			b = new TextButton(""+levels[i].level, skin);
	        		}
	        		    b.addListener(new ClickListener(){
	        				@Override
	        				public void clicked(InputEvent event, float x, float y) {
	        					// The click only records the choice and starts the fade; the
	        					// screen change happens in nextScreenAction.
	        					levelToLoad = index;
	        					action = "levelSelect";
	        					transitionStatus = ScreenTransitionStatus.FADE_OUT;
	        					game.soundManager.playSound("sounds/button.mp3");
	        				}
	        			});
	        		     // add button to table

	        		    innerScrollTable.add(b).size(scrollPaneItemRectangle.width, scrollPaneItemRectangle.height).uniform().space(0.5f*scrollPaneItemRectangle.width);
	        		    
	        		    // Counts only matching levels, so each row holds three buttons: seven
	        		    // matches give rows of 3, 3 and 1.
	        		    if (actorsCount%3 == 0){
	        		    	innerScrollTable.row(); // move to next row
	        		    }
	        		
	        	}
	        }
	        
	        // create scroll pane
	        ScrollPane scroller = new ScrollPane(innerScrollTable);
	        // Flick scrolling lets a drag-and-release keep the list moving on touch screens.
	        scroller.setFlickScroll(true);

	        Label titleLabel;
	        String titleString = "";
	        // Picks the text key by type; every "#" in the fetched text is then replaced by
	        // pieces, so with pieces 5 it reads "5".
	        if (levelType == LevelType.NORMAL){
	        	titleString = "levelselectscreen.title";
	        }else if (levelType == LevelType.SPECIAL){
	        	titleString = "speciallevelselectscreen.title";
	        }else if (levelType == LevelType.BLOCK){
	        	titleString = "blocklevelselectscreen.title";
	        }
	        titleLabel = new Label(game.textManager.getText(titleString).replace("#", ""+pieces), skin);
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
	    
	        // Initial placement follows the current banner state; updateStage repeats this choice
	        // later.
	        if (!game.adVisible){
	        	scroller.setBounds(scrollRectangleWithoutAd.x, scrollRectangleWithoutAd.y, scrollRectangleWithoutAd.width, scrollRectangleWithoutAd.height);
	        	titleLabel.setBounds(titleRectangleWithoutAd.x, titleRectangleWithoutAd.y, titleRectangleWithoutAd.width, titleRectangleWithoutAd.height);
	        	backButton.setBounds(backButtonRectangleWithoutAd.x, backButtonRectangleWithoutAd.y, backButtonRectangleWithoutAd.width, backButtonRectangleWithoutAd.height);
	        }else{
	        	scroller.setBounds(scrollRectangleWithAd.x, scrollRectangleWithAd.y, scrollRectangleWithAd.width, scrollRectangleWithAd.height);        	
	        	titleLabel.setBounds(titleRectangleWithAd.x, titleRectangleWithAd.y, titleRectangleWithAd.width, titleRectangleWithAd.height);
	        	backButton.setBounds(backButtonRectangleWithAd.x, backButtonRectangleWithAd.y, backButtonRectangleWithAd.width, backButtonRectangleWithAd.height);
	        }
	        
	     
	        // updateStage finds actors by these names and calls equals on getName(), so every
	        // actor added to the stage needs a name.
	        scroller.setName("scrollPane");
	        titleLabel.setName("titleLabel");
	        backButton.setName("backButton");
		    
	        stage.addActor(scroller);
	        stage.addActor(titleLabel);
	        stage.addActor(backButton);	      
	    }
	    
	    @Override
	    public void nextScreenAction(){
	    	// levelToLoad indexes levels, and the path uses that entry's level number, e.g.
	    	// "stages/" with pieces 5 and level 12 gives "stages/5/12.json".
	    	if (action.equals("levelSelect")){
	    		game.setScreen(new LevelSelectGameScreen(game, levelFolderName + pieces + "/" + levels[levelToLoad].level + ".json", levelType));
	    	}else if (action.equals("back")){
	    		// Back returns to piece selection for the same level type.
	    		game.setScreen(new PiecesSelectScreen(game, levelType));   		
	    	}    	
	    }
	    
	    private void updateStage(){
	    	// Moves the existing actors in place, so the buttons and pane built earlier are kept
	    	// across a banner change.
	    	for (int i = 0; i < stage.getActors().size; i++){
	    		if (stage.getActors().get(i).getName().equals("scrollPane")){  
	    		    if (!game.adVisible){
	    		    	stage.getActors().get(i).setBounds(scrollRectangleWithoutAd.x, scrollRectangleWithoutAd.y, scrollRectangleWithoutAd.width, scrollRectangleWithoutAd.height);
	    		    }else{
	    		    	stage.getActors().get(i).setBounds(scrollRectangleWithAd.x, scrollRectangleWithAd.y, scrollRectangleWithAd.width, scrollRectangleWithAd.height);
	    		    }
	    		    ((ScrollPane)stage.getActors().get(i)).invalidate();
	    		}else if (stage.getActors().get(i).getName().equals("titleLabel")){
	    		    if (!game.adVisible){
	    		    	stage.getActors().get(i).setBounds(titleRectangleWithoutAd.x, titleRectangleWithoutAd.y, titleRectangleWithoutAd.width, titleRectangleWithoutAd.height);
	    		    }else{
	    		    	stage.getActors().get(i).setBounds(titleRectangleWithAd.x, titleRectangleWithAd.y, titleRectangleWithAd.width, titleRectangleWithAd.height);
	    		    }
	    		}else if (stage.getActors().get(i).getName().equals("backButton")){
	    		    if (!game.adVisible){
	    		    	stage.getActors().get(i).setBounds(backButtonRectangleWithoutAd.x, backButtonRectangleWithoutAd.y, backButtonRectangleWithoutAd.width, backButtonRectangleWithoutAd.height);
	    		    }else{
	    		    	stage.getActors().get(i).setBounds(backButtonRectangleWithAd.x, backButtonRectangleWithAd.y, backButtonRectangleWithAd.width, backButtonRectangleWithAd.height);
	    		    }
	    		}
	    	}
	    }
	    
	    @Override
	    public void render(float deltaTime) {
	        // Clears to white, then draws the background 3% larger than the screen in each
	        // direction from the origin.
	        Gdx.gl.glClearColor(1, 1, 1, 1);
	        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

	        batcher.begin();
	        batcher.draw(backgroundTextureRegion, 0, 0, 1.03f*screenWidth, 1.03f*screenHeight);
	        batcher.end(); 
	        
	        // The stage is drawn before act, so changes from this frame's act appear on the next
	        // frame.
	        stage.draw();
	        stage.act();
	        
	    	// The superclass render runs last, after the stage is drawn.
	    	super.render(deltaTime);
	    }
}
