/*
 * Builds and runs the game's title menu on a scene2d stage. At construction it counts passed
 * levels in the three save-data level arrays and turns each count into a percentage. It then lays
 * out buttons, labels and icons at positions scaled from the screen size, and installs an input
 * processor built around the stage. Clicks on the navigation buttons store a string in action and
 * set the transition status to FADE_OUT, and nextScreenAction later maps that string to the next
 * screen. Three of those buttons are gated behind an unlock purchase when a store interface
 * exists. The purchase callbacks unlockStagesPurchased and removeAdsPurchased find actors by the
 * names given in buildStage, to drop lock icons or the remove-ads button.
 */
package ixmeto.android.games.colorfill.screen;

import ixmeto.android.games.colorfill.ColorFill;
import ixmeto.android.games.colorfill.enums.EventTrackingAction;
import ixmeto.android.games.colorfill.enums.EventTrackingCategory;
import ixmeto.android.games.colorfill.enums.LevelType;
import ixmeto.android.games.colorfill.enums.ScreenTransitionStatus;
import ixmeto.android.games.colorfill.listener.TitleScreenInputProcessor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class TitleScreen extends Screen
{
	/**
	 * Layout rectangles are x, y, width, height. Every width and height scales with screenWidth
	 * alone, while most y values mix screenHeight with a fixed screenWidth * 0.13888F lift.
	 * Example at 720 by 1280: this logo box starts at x 162, y 768 + 100 = 868, and is 396 by 288.
	 * These initializers run after super(game) returns, so they read screenWidth and screenHeight
	 * as the superclass constructor left them.
	 */
	private Rectangle titleRectangle = new Rectangle(
			screenWidth * 0.225F,
			screenHeight * 0.6F + screenWidth * 0.13888F,
			screenWidth * 0.55F,
			screenWidth * 0.4F
			);
	
	/**
	 * Menu buttons step down the screen in tenths of screenHeight (0.5, 0.4, 0.3, 0.2, 0.1), each
	 * 0.4 screenWidth wide starting at 0.3, so they are centred horizontally. At 720 by 1280 this
	 * one sits at x 216, y 740, size 288 by about 86.
	 */
	private Rectangle playButtonRectangle = new Rectangle(
			screenWidth * 0.3F,
			screenHeight * 0.5F + screenWidth * 0.13888F,
			screenWidth * 0.4F,
			screenWidth * 0.12F
			);
	
	/**
	 * Each percentage label shares the y and height of the button on its row and takes the right
	 * 0.3 of the width, from 0.7 to the screen edge.
	 */
	private Rectangle percentageCompleteLabelRectangle = new Rectangle(
			screenWidth * 0.7F,
			screenHeight * 0.5F + screenWidth * 0.13888F,
			screenWidth * 0.3F,
			screenWidth * 0.12F
			);
	
	private Rectangle specialStagesButtonRectangle = new Rectangle(
			screenWidth * 0.3F,
			screenHeight * 0.4F + screenWidth * 0.13888F,
			screenWidth * 0.4F,
			screenWidth * 0.12F
			);
	
	private Rectangle percentageCompleteSpecialLabelRectangle = new Rectangle(
			screenWidth * 0.7F,
			screenHeight * 0.4F + screenWidth * 0.13888F,
			screenWidth * 0.3F,
			screenWidth * 0.12F
			);
	
	private Rectangle blockStagesButtonRectangle = new Rectangle(
			screenWidth * 0.3F,
			screenHeight * 0.3F + screenWidth * 0.13888F,
			screenWidth * 0.4F,
			screenWidth * 0.12F
			);
	
	private Rectangle percentageCompleteBlockLabelRectangle = new Rectangle(
			screenWidth * 0.7F,
			screenHeight * 0.3F + screenWidth * 0.13888F,
			screenWidth * 0.3F,
			screenWidth * 0.12F
			);
	
	private Rectangle timeTrialButtonRectangle = new Rectangle(
			screenWidth * 0.3F,
			screenHeight * 0.2F + screenWidth * 0.13888F,
			screenWidth * 0.4F,
			screenWidth * 0.12F
			);
	
	private Rectangle highScoreButtonRectangle = new Rectangle(
			screenWidth * 0.3F,
			screenHeight * 0.1F + screenWidth * 0.13888F,
			screenWidth * 0.4F,
			screenWidth * 0.12F
			);
	
	/**
	 * Small square icons sit in a left column at x 0.1 screenWidth, lined up with the 0.4, 0.3 and
	 * 0.2 menu rows: sound, store and share.
	 */
	private Rectangle shareIconRectangle = new Rectangle(
			screenWidth * 0.1F,
			screenHeight * 0.2F + screenWidth * 0.13888F,
			screenWidth * 0.1F,
			screenWidth * 0.1F
			);
	
	private Rectangle googlePlayStoreRectangle = new Rectangle(
			screenWidth * 0.1F,
			screenHeight * 0.3F + screenWidth * 0.13888F,
			screenWidth * 0.1F,
			screenWidth * 0.1F
			);
	
	/**
	 * The two promo boxes base their y on screenWidth only, unlike the rows above, so their height
	 * on screen does not follow screenHeight. They sit side by side, spanning 0.05 to 0.45 and
	 * 0.55 to 0.95 of the width.
	 */
	private Rectangle promoRectangle = new Rectangle(
			screenWidth * 0.05F,
			screenWidth * 0.05F  + screenWidth * 0.13888F,
			screenWidth * 0.4F,
			screenWidth * 0.2F
			);
	
	private Rectangle promo2Rectangle = new Rectangle(
			screenWidth * 0.55F,
			screenWidth * 0.05F  + screenWidth * 0.13888F,
			screenWidth * 0.4F,
			screenWidth * 0.2F
			);
	
	private Rectangle soundButtonRectangle = new Rectangle(
			screenWidth * 0.1F,
			screenHeight * 0.4F + screenWidth * 0.13888F,
			screenWidth * 0.1F,
			screenWidth * 0.1F
			);
	
	private Rectangle quitButtonRectangle = new Rectangle(
			screenWidth * 0.8F,
			screenHeight * 0.05F + screenWidth * 0.13888F,
			screenWidth * 0.1F,
			screenWidth * 0.1F
			);
	
	private Rectangle removeAdsRectangle = new Rectangle(
			screenWidth * 0.05F,
			screenHeight * 0.05F + screenWidth * 0.13888F,
			screenWidth * 0.2F,
			screenWidth * 0.15F
			);
	
	/**
	 * Kept as a field, unlike the other widgets, because soundButtonAction restyles it after
	 * buildStage returns.
	 */
	private Button soundButton;
	
	/**
	 * Set by the *ButtonAction methods to one of five string literals that nextScreenAction
	 * compares against; the two sets of literals must match exactly. It stays null until a
	 * navigation click.
	 */
	private String action;
	/**
	 * Share of passed levels in each category, from 0 to 100 and rounded to two decimals. These
	 * are filled once in the constructor, so the labels do not change while this screen lives.
	 */
	private float percentageComplete;
	private float specialPercentageComplete;
	private float blockPercentageComplete;
	
	/**
	 * Fetched once when the screen is created; render draws the background every frame, and
	 * buildStage wraps the two atlas regions in images.
	 */
	private TextureRegion backgroundTextureRegion = game.getBackground();
	private TextureAtlas.AtlasRegion colorFillLogoAtlasRegion = game.getAtlasRegion("colorFillLogo");
	private TextureAtlas.AtlasRegion lockIconAtlasRegion = game.getAtlasRegion("lockIcon");
	
	private Skin skin = game.getSkin();
	
	/**
	 * Order matters here: the percentages must exist before buildStage writes them into labels,
	 * and the input processor is created only after the stage is filled.
	 */
	public TitleScreen(ColorFill game) 
	{
		super(game);
		
		int passedLevels = 0;
		int specialPassedLevels = 0;
		int blockPassedLevels = 0;
		
		// Counts passed entries; an array of length 0 leaves the count at 0.
		for(int i = 0; i < game.saveData.levels.length; i++)
		{
			if(game.saveData.levels[i].passed)
			{
				passedLevels++;
			}
		}
		
		for(int i = 0; i < game.saveData.specialLevels.length; i++)
		{
			if(game.saveData.specialLevels[i].passed)
			{
				specialPassedLevels++;
			}
		}
		
		for(int i = 0; i < game.saveData.blockLevels.length; i++)
		{
			if(game.saveData.blockLevels[i].passed)
			{
				blockPassedLevels++;
			}
		}
		
		// passedLevels is cast before dividing, so the division is in float; integer division
		// would give 0 until every level is passed. Example: 7 of 30 passed gives 23.3333, times
		// 100 is 2333.33, Math.round gives 2333, and divided by 100 that is 23.33. An empty array
		// gives 0/0 = NaN, which Math.round turns into 0.
		percentageComplete = (float)passedLevels/game.saveData.levels.length * 100;
		percentageComplete = ((float)Math.round(percentageComplete * 100)) / 100;
		specialPercentageComplete = (float)specialPassedLevels/game.saveData.specialLevels.length * 100;
		specialPercentageComplete = ((float)Math.round(specialPercentageComplete * 100)) / 100;
		blockPercentageComplete = (float)blockPassedLevels/game.saveData.blockLevels.length * 100;
		blockPercentageComplete = ((float)Math.round(blockPercentageComplete * 100)) / 100;
		
		buildStage();
		
		// Replaces whatever input processor was active before; the new one is built around this
		// screen's stage.
		Gdx.input.setInputProcessor(new TitleScreenInputProcessor(game, this.stage));
	}
	
	private void buildStage()
	{
		// Clearing first means the stage holds only what this method adds.
		this.stage.clear();
		
		Image colorFillLogoImage = new Image(colorFillLogoAtlasRegion);
		
		// Created with the on style and switched to the off style below if the saved setting has
		// sound disabled, so the icon matches the saved state from the start.
		soundButton = new Button(skin, "soundOnButton");
		soundButton.setBounds(soundButtonRectangle.x, soundButtonRectangle.y, soundButtonRectangle.width, soundButtonRectangle.height);
		soundButton.addListener(new ClickListener()
		{
		    public void clicked(InputEvent event, float x, float y)
		    {
		    	soundButtonAction();
		    }
		});
		
		if(this.game.saveData.soundDisabled)
		{
			soundButton.setStyle(skin.get("soundOffButton", Button.ButtonStyle.class));
		}
		
		colorFillLogoImage.setBounds(titleRectangle.x, titleRectangle.y, titleRectangle.width, titleRectangle.height);
		
		// Three separate lock images are needed because a scene2d actor has only one parent;
		// reusing one would move it from button to button.
		Image lockImage = new Image(lockIconAtlasRegion);
		lockImage.setSize(screenWidth * 0.1F, screenWidth * 0.1F);
		
		Image lockImage2 = new Image(lockIconAtlasRegion);
		lockImage2.setSize(screenWidth * 0.1F, screenWidth * 0.1F);
		
		Image lockImage3 = new Image(lockIconAtlasRegion);
		lockImage3.setSize(screenWidth * 0.1F, screenWidth * 0.1F);
		
		TextButton playButton = new TextButton(this.game.textManager.getText("titlescreen.playbutton"), skin);
		playButton.setBounds(playButtonRectangle.x, playButtonRectangle.y, playButtonRectangle.width, playButtonRectangle.height);
		playButton.getLabel().setFontScale(0.5F);
		
		playButton.addListener(new ClickListener()
		{
		    public void clicked(InputEvent event, float x, float y)
		    {
		    	playButtonAction();
		    }
		});
	
		Button quitButton = new Button(skin, "exitButton");
		quitButton.setBounds(quitButtonRectangle.x, quitButtonRectangle.y, quitButtonRectangle.width, quitButtonRectangle.height);
		quitButton.addListener(new ClickListener()
		{
		    public void clicked(InputEvent event, float x, float y)
		    {
		    	quitButtonAction();
		    }
		});
		
		TextButton highScoreButton = new TextButton(this.game.textManager.getText("titlescreen.highscorebutton"), skin);
		highScoreButton.getLabel().setFontScale(0.5F);
		highScoreButton.getLabel().setAlignment(Align.center, Align.center);
		highScoreButton.setBounds(highScoreButtonRectangle.x, highScoreButtonRectangle.y, highScoreButtonRectangle.width, highScoreButtonRectangle.height);
		
		highScoreButton.addListener(new ClickListener()
		{
		    public void clicked(InputEvent event, float x, float y)
		    {
		    	highScoreButtonAction();
		    }
		});
		
		TextButton timeTrialButton = new TextButton(this.game.textManager.getText("titlescreen.timetrialbutton"), skin);
		timeTrialButton.getLabel().setFontScale(0.5F);
		timeTrialButton.getLabel().setAlignment(Align.center, Align.center);
		timeTrialButton.setBounds(timeTrialButtonRectangle.x, timeTrialButtonRectangle.y, timeTrialButtonRectangle.width, timeTrialButtonRectangle.height);
		
		timeTrialButton.addListener(new ClickListener()
		{
		    public void clicked(InputEvent event, float x, float y)
		    {
		    	// The purchase state is read at click time, not at build time, so once the unlock
		    	// is bought the click navigates without a rebuild. Without a store interface the
		    	// click always navigates.
		    	if(game.hasStoreInterface() && !game.saveData.inAppPurchasesData.unlockStagesPurchased)
		    	{
		    		game.purchaseUnlockStages();
		    	}
		    	else
		    	{
		    		timeTrialButtonAction(); 
		    	}
		    }
		});
		
		if(this.game.hasStoreInterface() && !game.saveData.inAppPurchasesData.unlockStagesPurchased)
		{
			// Inserted at child index 0 because that is the index unlockStagesPurchased removes.
			// Inserting it at any other position would leave the lock in place and remove a
			// different child.
			timeTrialButton.addActorAt(0, lockImage);
		}
		
		TextButton specialStagesButton = new TextButton(this.game.textManager.getText("titlescreen.specialstagesbutton"), skin);
		specialStagesButton.getLabel().setFontScale(0.5F);
		specialStagesButton.getLabel().setAlignment(Align.center, Align.center);
		specialStagesButton.setBounds(specialStagesButtonRectangle.x, specialStagesButtonRectangle.y, specialStagesButtonRectangle.width, specialStagesButtonRectangle.height);
		
		specialStagesButton.addListener(new ClickListener()
		{
		    public void clicked(InputEvent event, float x, float y)
		    {
		    	if(game.hasStoreInterface() && !game.saveData.inAppPurchasesData.unlockStagesPurchased)
		    	{
		    		game.purchaseUnlockStages();
		    	}
		    	else
		    	{
		    		specialLevelsButtonAction();
		    	}
		    }
		});
		
		TextButton blockStagesButton = new TextButton(this.game.textManager.getText("titlescreen.blockstagesbutton"), skin);
		blockStagesButton.getLabel().setFontScale(0.5F);
		blockStagesButton.getLabel().setAlignment(Align.center, Align.center);
		blockStagesButton.setBounds(blockStagesButtonRectangle.x, blockStagesButtonRectangle.y, blockStagesButtonRectangle.width, blockStagesButtonRectangle.height);
		
		blockStagesButton.addListener(new ClickListener()
		{
		    public void clicked(InputEvent event, float x, float y)
		    {
		    	if(game.hasStoreInterface() && !game.saveData.inAppPurchasesData.unlockStagesPurchased)
		    	{
		    		game.purchaseUnlockStages();
		    	}
		    	else
		    	{
		    		blockLevelsButtonAction();
		    	}
		    }
		});
		
		// Same test as the listeners' purchase check, so at build time a button shows a lock
		// exactly when clicking it would start a purchase.
		if(this.game.hasStoreInterface() && !game.saveData.inAppPurchasesData.unlockStagesPurchased)
		{
			specialStagesButton.addActorAt(0, lockImage2);
			blockStagesButton.addActorAt(0, lockImage3);
		}
	
		// The float is concatenated as it is, so it prints as Java float text, for example 23.33
		// or 100.0, followed by the suffix text.
		Label percentageCompleteLabel = new Label(percentageComplete + this.game.textManager.getText("titlescreen.percentagecompleted"), skin);
		percentageCompleteLabel.setBounds(percentageCompleteLabelRectangle.x, percentageCompleteLabelRectangle.y, percentageCompleteLabelRectangle.width, percentageCompleteLabelRectangle.height);
		percentageCompleteLabel.setWrap(false);
		percentageCompleteLabel.setAlignment(Align.center);
		percentageCompleteLabel.setFontScale(0.5F);
		
		Label percentageSpecialCompleteLabel = new Label(specialPercentageComplete + this.game.textManager.getText("titlescreen.percentagecompleted"), skin);
		percentageSpecialCompleteLabel.setBounds(percentageCompleteSpecialLabelRectangle.x, percentageCompleteSpecialLabelRectangle.y, percentageCompleteSpecialLabelRectangle.width, percentageCompleteSpecialLabelRectangle.height);
		percentageSpecialCompleteLabel.setWrap(false);
		percentageSpecialCompleteLabel.setAlignment(Align.center);
		percentageSpecialCompleteLabel.setFontScale(0.5F);
		
		Label percentageBlockCompleteLabel = new Label(blockPercentageComplete + this.game.textManager.getText("titlescreen.percentagecompleted"), skin);
		percentageBlockCompleteLabel.setBounds(percentageCompleteBlockLabelRectangle.x, percentageCompleteBlockLabelRectangle.y, percentageCompleteBlockLabelRectangle.width, percentageCompleteBlockLabelRectangle.height);
		percentageBlockCompleteLabel.setWrap(false);
		percentageBlockCompleteLabel.setAlignment(Align.center);
		percentageBlockCompleteLabel.setFontScale(0.5F);
		
		Image shareImage = new Image(this.game.getAtlasRegion("shareIcon"));
		shareImage.setBounds(shareIconRectangle.x, shareIconRectangle.y, shareIconRectangle.width, shareIconRectangle.height);
		// Each of these icon and promo click handlers plays the button sound, calls the game
		// action, then sends a tracking event in the user-interface category with an empty label
		// and value 0.
		shareImage.addListener(new ClickListener()
		{
		    public void clicked(InputEvent event, float x, float y)
		    {
		    	game.soundManager.playSound("sounds/button.mp3");
		    	game.share();
		    	game.sendEvent(EventTrackingCategory.USER_INTERFACE.toString(), EventTrackingAction.SHARE_BUTTON_PRESS.toString(),"",0L);
		    }
		});
		
		Image googlePlayStoreImage = new Image(this.game.getAtlasRegion("playStoreIcon"));
		googlePlayStoreImage.setBounds(googlePlayStoreRectangle.x, googlePlayStoreRectangle.y, googlePlayStoreRectangle.width, googlePlayStoreRectangle.height);
		googlePlayStoreImage.addListener(new ClickListener()
		{
		    public void clicked(InputEvent event, float x, float y)
		    {
		    	game.soundManager.playSound("sounds/button.mp3");
		    	game.showLeoDeSolApps();
		    	game.sendEvent(EventTrackingCategory.USER_INTERFACE.toString(), EventTrackingAction.STORE_BUTTON_PRESS.toString(),"",0L);
		    }
		});
		
		Image promoImage = new Image(this.game.getAtlasRegion("promoIcon"));
		
		promoImage.setSize(
				screenWidth * 0.15F,
				screenWidth * 0.15F
				);
		
		Label promoLabel = new Label(this.game.textManager.getText("titlescreen.promotext"), skin);
		promoLabel.setFontScale(0.5F);
		promoLabel.setSize(
				screenWidth * 0.2F,
				screenWidth * 0.2F
				);
		
		promoLabel.setAlignment(Align.center);
		
		Button promoButton = new Button(skin);
		
		promoButton.setBounds(
				promoRectangle.x, 
				promoRectangle.y, 
				promoRectangle.width, 
				promoRectangle.height
				);
		
		promoButton.addListener(new ClickListener()
		{
		    public void clicked(InputEvent event, float x, float y)
		    {
		    	game.soundManager.playSound("sounds/button.mp3");
		    	game.showPromo();
		    	game.sendEvent(EventTrackingCategory.USER_INTERFACE.toString(), EventTrackingAction.PROMO_BUTTON_PRESS.toString(),"",0L);
		    }
		});
		
		// Button is a Table, so the two add calls place label and image side by side in one row.
		// Each cell is sized from the sizes set above, 0.2 and 0.15 of screenWidth, inside a
		// button 0.4 screenWidth wide.
		promoButton.add(promoLabel).size(
				promoLabel.getWidth(), 
				promoLabel.getHeight()
				);
		
		promoButton.add(promoImage).size(
				promoImage.getWidth(),
				promoImage.getHeight()
				);
		
		Image promo2Image = new Image(this.game.getAtlasRegion("promoIcon2"));
		promo2Image.setSize(
				screenWidth * 0.15F,
				screenWidth * 0.15F
				);
		
		Label promo2Label = new Label(this.game.textManager.getText("titlescreen.promotext2"), skin);
		promo2Label.setFontScale(0.5F);
		promo2Label.setSize(
				screenWidth * 0.2F,
				screenWidth * 0.2F
				);
		
		promo2Label.setAlignment(Align.center);
		
		Button promo2Button = new Button(skin);
		promo2Button.setBounds(
				promo2Rectangle.x, 
				promo2Rectangle.y, 
				promo2Rectangle.width, 
				promo2Rectangle.height
				);
		
		promo2Button.add(promo2Label).size(
				promo2Label.getWidth(), 
				promo2Label.getHeight()
				);
		
		promo2Button.add(promo2Image).size(
				promo2Image.getWidth(),
				promo2Image.getHeight()
				);
		
		promo2Button.addListener(new ClickListener()
		{
		    public void clicked(InputEvent event, float x, float y)
		    {
		    	game.soundManager.playSound("sounds/button.mp3");
		    	game.showPromo2();
		    	game.sendEvent(EventTrackingCategory.USER_INTERFACE.toString(), EventTrackingAction.PROMO_2_BUTTON_PRESS.toString(),"",0L);
		    }
		});
		
		// The text is a literal rather than a textManager key, unlike the other buttons.
		TextButton removeAdsButton = new TextButton("Remove\nAds", skin);
		removeAdsButton.setBounds(
				removeAdsRectangle.x, 
				removeAdsRectangle.y, 
				removeAdsRectangle.width, 
				removeAdsRectangle.height
				);
		
		removeAdsButton.getLabel().setFontScale(0.5F);
		removeAdsButton.addListener(new ClickListener()
		{
		    public void clicked(InputEvent event, float x, float y)
		    {
		    	game.soundManager.playSound("sounds/button.mp3");
		    	game.purchaseRemoveAds();
		    }
		});
		
		// unlockStagesPurchased and removeAdsPurchased search the stage for these names. Renaming
		// timeTrialButton, specialStagesButton, blockStagesButton or removeAdsButton would break
		// those lookups.
		colorFillLogoImage.setName("colorFillLogoImage");
		playButton.setName("playButton");
		highScoreButton.setName("highScoreButton");
		timeTrialButton.setName("timeTrialButton");
		specialStagesButton.setName("specialStagesButton");
		blockStagesButton.setName("blockStagesButton");
		percentageCompleteLabel.setName("percentageCompleteLabel");
		percentageSpecialCompleteLabel.setName("percentageSpecialCompleteLabel");
		percentageBlockCompleteLabel.setName("percentageBlockCompleteLabel");
		quitButton.setName("quitButton");
		removeAdsButton.setName("removeAdsButton");
		shareImage.setName("shareImage");
		googlePlayStoreImage.setName("googlePlayStoreImage");
		soundButton.setName("soundButton");
		
		// Actors added later draw over earlier ones and are hit-tested first, so the add order
		// sets the stacking.
		this.stage.addActor(colorFillLogoImage);
		this.stage.addActor(playButton);
		this.stage.addActor(timeTrialButton);
		this.stage.addActor(specialStagesButton);
		this.stage.addActor(blockStagesButton);
		this.stage.addActor(highScoreButton);
		this.stage.addActor(percentageCompleteLabel);
		this.stage.addActor(percentageSpecialCompleteLabel);
		this.stage.addActor(percentageBlockCompleteLabel);
		// Shown only when a store interface exists and ads have not been removed;
		// removeAdsPurchased takes it off the stage after a purchase.
		if(this.game.hasStoreInterface() && !game.saveData.inAppPurchasesData.removeAdsPurchased)
		{
			this.stage.addActor(removeAdsButton);
		}
		if(this.game.hasShareInterface())
		{
			this.stage.addActor(shareImage);
		}
		// The store icon and both promo buttons share one gate, while the share icon has its own.
		if(this.game.hasPromoInterface())
		{
			this.stage.addActor(googlePlayStoreImage);
			this.stage.addActor(promoButton);
			this.stage.addActor(promo2Button);
		}
		this.stage.addActor(soundButton);
		// Added last: it overlaps the second promo button and must take the touch.
		this.stage.addActor(quitButton);
	}
	
	/**
	 * Clears to white, then draws the background from the origin at 103% of the screen size, so it
	 * overshoots the right and top edges by 3%.
	 */
	@Override
	public void render(float delta)
	{		
		Gdx.gl.glClearColor(1, 1, 1, 1);
		
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		batcher.begin();
        
		batcher.draw(backgroundTextureRegion, 0, 0, screenWidth * 1.03F, screenHeight * 1.03F);
		
        batcher.end();
		
        // The stage draws before it acts, so each frame shows the actors as the previous frame's
        // act left them.
        stage.draw();
        stage.act();
		
		super.render(delta);
	}
	
	private void playButtonAction()
	{
		// Each navigation action stores its key, sets FADE_OUT and plays the click sound; the
		// screen switch itself happens later, in nextScreenAction.
		this.action = "playButton";
		this.transitionStatus = ScreenTransitionStatus.FADE_OUT; 
		game.soundManager.playSound("sounds/button.mp3");
	}
	
	private void specialLevelsButtonAction()
	{
		// This key ends in ButtonAction, unlike playButton and the others; nextScreenAction checks
		// this exact spelling.
		this.action = "specialLevelsButtonAction";
		this.transitionStatus = ScreenTransitionStatus.FADE_OUT;
		game.soundManager.playSound("sounds/button.mp3");
	}
	
	private void blockLevelsButtonAction()
	{
		this.action = "blockLevelsButtonAction";
		this.transitionStatus = ScreenTransitionStatus.FADE_OUT;
		game.soundManager.playSound("sounds/button.mp3");
	}
	
	private void highScoreButtonAction()
	{
		this.action = "highScoreButton";
		this.transitionStatus = ScreenTransitionStatus.FADE_OUT;
		game.soundManager.playSound("sounds/button.mp3");
	}
	
	private void timeTrialButtonAction()
	{
		this.action = "timeTrialButton";
		this.transitionStatus = ScreenTransitionStatus.FADE_OUT;
		game.soundManager.playSound("sounds/button.mp3");
	}
	
	private void soundButtonAction()
	{
		game.soundManager.playSound("sounds/button.mp3");

		// Flips the saved flag through the game and swaps the button style to match. The sound
		// manager then gets the new state by reading the flag back from saveData.
		if(game.saveData.soundDisabled)
		{
			game.setSoundDisabled(false);
			soundButton.setStyle(skin.get("soundOnButton", Button.ButtonStyle.class));
		}
		else
		{
			game.setSoundDisabled(true);
			soundButton.setStyle(skin.get("soundOffButton", Button.ButtonStyle.class));
		}
		
		game.soundManager.setSoundEnabled(!game.saveData.soundDisabled);
	}
	
	private void quitButtonAction()
	{
		game.soundManager.playSound("sounds/button.mp3");
		// Quitting goes through the game's exit dialog instead of closing directly.
		game.showExitAppDialog();
	}
	
	@Override
	public void nextScreenAction()
	{
		// Each key maps to one screen, and the three level modes share PiecesSelectScreen with a
		// different LevelType. Any key not listed leaves the screen unchanged.
		if(this.action.equals("playButton"))
        {
        	game.setScreen(new PiecesSelectScreen(game, LevelType.NORMAL));
        }
        else if(this.action.equals("highScoreButton"))
        {
        	game.setScreen(new HighScoreScreen(game));
        }
        else if(this.action.equals("timeTrialButton"))
        {
        	game.setScreen(new TimeTrialMainScreen(game));
        }
        else if(this.action.equals("specialLevelsButtonAction"))
        {
        	game.setScreen(new PiecesSelectScreen(game, LevelType.SPECIAL));
        }
        else if(this.action.equals("blockLevelsButtonAction"))
        {
        	game.setScreen(new PiecesSelectScreen(game, LevelType.BLOCK));
        }
	}
	
	/**
	 * Finds the three gated buttons by name and removes child 0 from each. Removing a button's
	 * child does not change the stage's own actor list, so the forward index loop stays valid.
	 */
	@Override
	public void unlockStagesPurchased()
	{
		// the lock icon was added as the first child of each locked button
		for(int i = 0; i < this.stage.getActors().size; i++)
		{
			if("timeTrialButton".equals(stage.getActors().get(i).getName()))
			{
				// The cast relies on the named actor being a Button, which a TextButton is.
				Button timeTrialButton = (Button)stage.getActors().get(i);
				timeTrialButton.removeActor(timeTrialButton.getChildren().get(0));
			}
			else if("specialStagesButton".equals(stage.getActors().get(i).getName()))
			{
				Button specialStagesButton = (Button)stage.getActors().get(i);
				specialStagesButton.removeActor(specialStagesButton.getChildren().get(0));
			}
			else if("blockStagesButton".equals(stage.getActors().get(i).getName()))
			{
				Button blockStagesButton = (Button)stage.getActors().get(i);
				blockStagesButton.removeActor(blockStagesButton.getChildren().get(0));
			}
		}
	}
	
	@Override
	public void removeAdsPurchased()
	{
		// Walks backward so that removeIndex shifts only entries already visited; a forward loop
		// would skip the element right after each removal.
		for(int i = stage.getActors().size - 1; i >= 0; i--)
		{
			if("removeAdsButton".equals(stage.getActors().get(i).getName()))
			{
				stage.getActors().removeIndex(i);
			}
		}
	}
}
