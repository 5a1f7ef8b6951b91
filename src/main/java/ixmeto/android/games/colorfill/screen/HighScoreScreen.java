/*
 * Shows a scrollable list of best times read from the save data, with one row per normal, special
 * and block level, plus a title label and a back button. The layout comes from rectangles kept in
 * pairs, one for when a banner ad is shown and one for when it is not. initRectangles must fill
 * those rectangles before buildStage creates the actors or updateStage moves them. When the ad
 * changes, updateStage moves the same actors, finding them again by the names buildStage gave
 * them. The back button sets action and starts a fade-out, and nextScreenAction reads action to
 * choose the next screen.
 */
package ixmeto.android.games.colorfill.screen;

import ixmeto.android.games.colorfill.ColorFill;
import ixmeto.android.games.colorfill.common.TimeHelper;
import ixmeto.android.games.colorfill.enums.EventTrackingAction;
import ixmeto.android.games.colorfill.enums.EventTrackingCategory;
import ixmeto.android.games.colorfill.enums.ScreenTransitionStatus;
import ixmeto.android.games.colorfill.listener.HighScoreScreenInputProcessor;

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
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class HighScoreScreen extends Screen
{
	/**
	 * Field initializers run after super(game) returns, so the inherited game field is already set
	 * when the skin and background are read here.
	 */
	private Skin skin = game.getSkin();
	
	/**
	 * The WithAd rectangles sit lower by game.bannerHeight so that the banner does not cover them;
	 * the WithoutAd ones use the full screen height.
	 */
	private Rectangle titleRectangleWithAd;
	private Rectangle backButtonRectangleWithAd;
	private Rectangle titleRectangleWithoutAd;
	private Rectangle backButtonRectangleWithoutAd;
	private Rectangle scrollRectangleWithAd;
	private Rectangle scrollRectangleWithoutAd;
	/**
	 * Bounds given to the table inside the scroll pane, sized from the row counts in
	 * initRectangles.
	 */
	private Rectangle innerScrollRectangle;
	/**
	 * Size of one row: 90% of the screen width with a 5% inset, and one tenth of the screen width
	 * in height.
	 */
	private Rectangle scrollPaneItemRectangle;
	/**
	 * Set only by the back button's click listener and read by nextScreenAction.
	 */
	public String action;
	private TextureRegion backgroundTextureRegion = game.getBackground();

	/**
	 * The rectangles are built before the stage because buildStage reads them to place every
	 * actor.
	 */
	public HighScoreScreen (final ColorFill game)
	{
		super(game);
		initRectangles();
		buildStage();
		// The new input processor gets this screen's stage, so stage actors such as the back
		// button can receive touches.
		Gdx.input.setInputProcessor(new HighScoreScreenInputProcessor(stage, game));
		game.sendEvent(EventTrackingCategory.USER_INTERFACE.toString(), EventTrackingAction.HIGH_SCORE_SCREEN_ENTER.toString(), "", 0);
	}
	
	/**
	 * Keeps the existing actors and only recomputes the rectangles and moves the actors, so the
	 * rows are not rebuilt when the ad is shown or hidden.
	 */
	@Override
	public void updateScreenOnAdChange()
	{
		initRectangles();
		updateStage();
	}
	
	private void initRectangles()
	{
		// Example: with screenHeight 1920 and bannerHeight 150, the title's y is 1920 * 0.866 -
		// 150 = 1512.72. Its width is 40% of the screen width, and its height depends on the
		// width, not the height.
		titleRectangleWithAd = new Rectangle(screenWidth * 0.3f, screenHeight * 0.866f - game.bannerHeight, screenWidth * 0.4f, screenWidth * 0.1f);
		backButtonRectangleWithAd = new Rectangle(screenWidth * 0.05f, screenHeight * 0.866f - game.bannerHeight, screenWidth * 0.1f, screenWidth * 0.1f);
		titleRectangleWithoutAd = new Rectangle(screenWidth * 0.3f, screenHeight * 0.866f, screenWidth * 0.4f, screenWidth * 0.1f);
		backButtonRectangleWithoutAd = new Rectangle(screenWidth * 0.05f, screenHeight * 0.866f, screenWidth * 0.1f, screenWidth * 0.1f);
		// The scroll area starts at the bottom and reaches 80% of the height, less the banner,
		// which leaves room for the title and back button at 86.6%.
		scrollRectangleWithAd = new Rectangle(0, 0, screenWidth, screenHeight * 0.8f - game.bannerHeight);
		scrollRectangleWithoutAd = new Rectangle(0, 0, screenWidth, screenHeight * 0.8f);
		scrollPaneItemRectangle = new Rectangle(screenWidth * 0.05f, 0, screenWidth * 0.9f, screenWidth * 0.1f);
		// Height is one tenth of the screen width for each normal and special level. Example: with
		// width 1080, 20 levels and 5 special levels, 108 * 25 = 2700.
		innerScrollRectangle = new Rectangle(0, 0, screenWidth, screenWidth * 0.1f * game.saveData.levels.length  + screenWidth * 0.1f * game.saveData.specialLevels.length);
	}
	
	private void buildStage()
	{
		// Clearing first means a second call does not stack a copy of the actors on top of the old
		// ones.
		stage.clear();
		Table innerScrollTable = new Table();
		
		// Each normal level gives one row of three cells: pieces, level number and formatted best
		// time, at font scale 0.6.
		for (int i = 0; i < game.saveData.levels.length; i++)
		{
			Table table = new Table();
			table.setBounds(scrollPaneItemRectangle.x, scrollPaneItemRectangle.y, scrollPaneItemRectangle.width, scrollPaneItemRectangle.height);
			Label pieces = new Label(game.saveData.levels[i].pieces + " " + game.textManager.getText("highscorescreen.pieces"), skin);
			pieces.setFontScale(0.6f);
			Label level = new Label(game.textManager.getText("highscorescreen.level") + " " + game.saveData.levels[i].level, skin);
			level.setFontScale(0.6f);
			Label highScore = new Label(TimeHelper.formatTime2(game.saveData.levels[i].highScore), skin);
			highScore.setFontScale(0.6f);
			
			pieces.setAlignment(Align.center);
			level.setAlignment(Align.center);
			highScore.setAlignment(Align.center);
			// The cell widths 0.333, 0.333 and 0.334 add up to the full row width.
			table.add(pieces).uniform().size(scrollPaneItemRectangle.width * 0.333f, scrollPaneItemRectangle.height);
			table.add(level).uniform().size(scrollPaneItemRectangle.width * 0.333f, scrollPaneItemRectangle.height);
			table.add(highScore).uniform().size(scrollPaneItemRectangle.width * 0.334f, scrollPaneItemRectangle.height);
			
			// Passed levels get the levelCompleteButton drawable and all others get the plain
			// button drawable.
			if (game.saveData.levels[i].passed)
			{
				table.setBackground(skin.getDrawable("levelCompleteButton"));
			}
			
			else
			{
				table.setBackground(skin.getDrawable("button"));
			}
			
			// Each row takes exactly the item size, with a gap of 5% of the screen width below it;
			// row() starts a new line so rows stack downward.
			innerScrollTable.add(table).size(scrollPaneItemRectangle.width, scrollPaneItemRectangle.height).spaceBottom(screenWidth * 0.05f);
			innerScrollTable.row();
		}
		
		// Special rows add a leading label, which gives four quarter-width cells at the smaller
		// font scale 0.5.
		for (int i = 0; i < game.saveData.specialLevels.length; i++)
		{
			Table table = new Table();
			table.setBounds(scrollPaneItemRectangle.x, scrollPaneItemRectangle.y, scrollPaneItemRectangle.width, scrollPaneItemRectangle.height);
			Label special = new Label(game.textManager.getText("highscorescreen.special"), skin);
			special.setFontScale(0.5f);
			Label pieces = new Label(game.saveData.specialLevels[i].pieces + " " + game.textManager.getText("highscorescreen.pieces"), skin);
			pieces.setFontScale(0.5f);
			Label level = new Label(game.textManager.getText("highscorescreen.level") + " " + game.saveData.specialLevels[i].level, skin);
			level.setFontScale(0.5f);
			Label highScore = new Label(TimeHelper.formatTime2(game.saveData.specialLevels[i].highScore), skin);
			highScore.setFontScale(0.5f);
			
			special.setAlignment(Align.center);
			pieces.setAlignment(Align.center);
			level.setAlignment(Align.center);
			highScore.setAlignment(Align.center);
			table.add(special).uniform().size(scrollPaneItemRectangle.width * 0.25f, scrollPaneItemRectangle.height);
			table.add(pieces).uniform().size(scrollPaneItemRectangle.width * 0.25f, scrollPaneItemRectangle.height);
			table.add(level).uniform().size(scrollPaneItemRectangle.width * 0.25f, scrollPaneItemRectangle.height);
			table.add(highScore).uniform().size(scrollPaneItemRectangle.width * 0.25f, scrollPaneItemRectangle.height);
			
			if (game.saveData.specialLevels[i].passed)
			{
				table.setBackground(skin.getDrawable("levelCompleteButton"));
			}
			
			else
			{
				table.setBackground(skin.getDrawable("button"));
			}
			
			innerScrollTable.add(table).size(scrollPaneItemRectangle.width, scrollPaneItemRectangle.height).spaceBottom(screenWidth * 0.05f);
			innerScrollTable.row();
		}
		
		// Block rows use the same four-cell layout as special rows, with a block label in the
		// first cell.
		for (int i = 0; i < game.saveData.blockLevels.length; i++)
		{
			Table table = new Table();
			table.setBounds(scrollPaneItemRectangle.x, scrollPaneItemRectangle.y, scrollPaneItemRectangle.width, scrollPaneItemRectangle.height);
			Label block = new Label(game.textManager.getText("highscorescreen.block"), skin);
			block.setFontScale(0.5f);
			Label pieces = new Label(game.saveData.blockLevels[i].pieces + " " + game.textManager.getText("highscorescreen.pieces"), skin);
			pieces.setFontScale(0.5f);
			Label level = new Label(game.textManager.getText("highscorescreen.level") + " " + game.saveData.blockLevels[i].level, skin);
			level.setFontScale(0.5f);
			Label highScore = new Label(TimeHelper.formatTime2(game.saveData.blockLevels[i].highScore), skin);
			highScore.setFontScale(0.5f);
			
			block.setAlignment(Align.center);
			pieces.setAlignment(Align.center);
			level.setAlignment(Align.center);
			highScore.setAlignment(Align.center);
			table.add(block).uniform().size(scrollPaneItemRectangle.width * 0.25f, scrollPaneItemRectangle.height);
			table.add(pieces).uniform().size(scrollPaneItemRectangle.width * 0.25f, scrollPaneItemRectangle.height);
			table.add(level).uniform().size(scrollPaneItemRectangle.width * 0.25f, scrollPaneItemRectangle.height);
			table.add(highScore).uniform().size(scrollPaneItemRectangle.width * 0.25f, scrollPaneItemRectangle.height);
			
			if (game.saveData.blockLevels[i].passed)
			{
				table.setBackground(skin.getDrawable("levelCompleteButton"));
			}
			
			else
			{
				table.setBackground(skin.getDrawable("button"));
			}
			
			innerScrollTable.add(table).size(scrollPaneItemRectangle.width, scrollPaneItemRectangle.height).spaceBottom(screenWidth * 0.05f);
			innerScrollTable.row();
		}
		
		innerScrollTable.setBounds(innerScrollRectangle.x, innerScrollRectangle.y, innerScrollRectangle.width, innerScrollRectangle.height);
		ScrollPane scrollPane = new ScrollPane(innerScrollTable);
		// Flick scrolling lets a drag move the list, and smooth scrolling eases the jump to the
		// new position.
		scrollPane.setFlickScroll(true);
		scrollPane.setSmoothScrolling(true);
		
		Label titleLabel = new Label(game.textManager.getText("highscorescreen.title"), skin);
		titleLabel.setFontScale(0.75f);
		titleLabel.setAlignment(Align.center);
		
		// Uses the skin's button style named backButton.
		Button backButton = new Button(skin, "backButton");
		
		backButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// action is set before the fade-out starts, so nextScreenAction has a value to
				// test once the transition moves on.
				action = "backButton";
				transitionStatus = ScreenTransitionStatus.FADE_OUT;
				game.soundManager.playSound("sounds/button.mp3");
			}
		});
		
		// Chooses which rectangle in each pair to use from whether the ad is visible right now.
		if (!game.adVisible)
		{
			scrollPane.setBounds(scrollRectangleWithoutAd.x, scrollRectangleWithoutAd.y, scrollRectangleWithoutAd.width, scrollRectangleWithoutAd.height);
			titleLabel.setBounds(titleRectangleWithoutAd.x, titleRectangleWithoutAd.y, titleRectangleWithoutAd.width, titleRectangleWithoutAd.height);
			backButton.setBounds(backButtonRectangleWithoutAd.x, backButtonRectangleWithoutAd.y, backButtonRectangleWithoutAd.width, backButtonRectangleWithoutAd.height);
		}
		
		else
		{
			scrollPane.setBounds(scrollRectangleWithAd.x, scrollRectangleWithAd.y, scrollRectangleWithAd.width, scrollRectangleWithAd.height);
			titleLabel.setBounds(titleRectangleWithAd.x, titleRectangleWithAd.y, titleRectangleWithAd.width, titleRectangleWithAd.height);
			backButton.setBounds(backButtonRectangleWithAd.x, backButtonRectangleWithAd.y, backButtonRectangleWithAd.width, backButtonRectangleWithAd.height);
		}
		
		// names let updateStage find the actors again
		scrollPane.setName("scrollPane");
		titleLabel.setName("titleLabel");
		backButton.setName("backButton");
		
		// The scroll pane is added first, so the title and back button are drawn above it where
		// they overlap.
		stage.addActor(scrollPane);
		stage.addActor(titleLabel);
		stage.addActor(backButton);
	}

	@Override
	public void nextScreenAction()
	{
		// Only the backButton action leads to a new screen; any other value leaves the screen as
		// it is.
		if (action.equals("backButton"))
		{
			game.setScreen(new TitleScreen(game));
		}
		
	}
	
	/**
	 * Goes through every stage actor and matches each one by the name set in buildStage. After the
	 * scroll pane gets new bounds it is invalidated so its layout is worked out again for the new
	 * size. Actors with any other name are left alone.
	 */
	private void updateStage()
	{
		for (int i = 0; i < stage.getActors().size; i++)
		{
			if (stage.getActors().get(i).getName().equals("scrollPane"))
			{
				if (!game.adVisible)
				{
					stage.getActors().get(i).setBounds(scrollRectangleWithoutAd.x, scrollRectangleWithoutAd.y, scrollRectangleWithoutAd.width, scrollRectangleWithoutAd.height);
				}
				
				else
				{
					stage.getActors().get(i).setBounds(scrollRectangleWithAd.x, scrollRectangleWithAd.y, scrollRectangleWithAd.width, scrollRectangleWithAd.height);
				}
				
				((ScrollPane) stage.getActors().get(i)).invalidate();
			}
			
			else if (stage.getActors().get(i).getName().equals("titleLabel"))
			{
				if (!game.adVisible)
				{
					stage.getActors().get(i).setBounds(titleRectangleWithoutAd.x, titleRectangleWithoutAd.y, titleRectangleWithoutAd.width, titleRectangleWithoutAd.height);
				}
				
				else
				{
					stage.getActors().get(i).setBounds(titleRectangleWithAd.x, titleRectangleWithAd.y, titleRectangleWithAd.width, titleRectangleWithAd.height);
				}
			}
			
			else if (stage.getActors().get(i).getName().equals("backButton"))
			{
				if (!game.adVisible)
				{
					stage.getActors().get(i).setBounds(backButtonRectangleWithoutAd.x, backButtonRectangleWithoutAd.y, backButtonRectangleWithoutAd.width, backButtonRectangleWithoutAd.height);
				}
				
				else
				{
					stage.getActors().get(i).setBounds(backButtonRectangleWithAd.x, backButtonRectangleWithAd.y, backButtonRectangleWithAd.width, backButtonRectangleWithAd.height);
				}
			}
		}
	}
	
	@Override
	public void render(float delta)
	{
		// Clears to opaque white before the background is drawn.
		Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        
        batcher.begin();
		// The background is drawn 3% larger than the screen in both directions, starting from the
		// origin, so any overflow is off the top and right edges.
		batcher.draw(backgroundTextureRegion, 0, 0, screenWidth * 1.03f, screenHeight * 1.03f);
		batcher.end();
        
		// Drawing comes before act, so each frame shows actor state from the previous act call.
		stage.draw();
		stage.act();

		// The base class render runs last, after the background and stage have been drawn.
		super.render(delta);
	}

}
