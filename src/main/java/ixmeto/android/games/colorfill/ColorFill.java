/*
 * Acts as the root libGDX game: it owns the shared AssetManager, the persisted save data and stage
 * layouts, the localized text and the optional platform services passed into the constructor.
 * create loads save data and text, shows a LoadingScreen, starts the banner unless ad removal was
 * bought, sends a game-enter event and initializes the store with localized strings. Screens then
 * call back into it to queue and fetch assets, record level and time-trial results and reach
 * platform features. Every change to saveData made here is written straight away through
 * SaveDataManager. Most platform wrappers skip the call when their interface is null.
 */
package ixmeto.android.games.colorfill;

import ixmeto.android.games.colorfill.banner.AdBannerInterface;
import ixmeto.android.games.colorfill.common.EventTrackingInterface;
import ixmeto.android.games.colorfill.common.RateUsInterface;
import ixmeto.android.games.colorfill.common.ShareInterface;
import ixmeto.android.games.colorfill.common.SoundManager;
import ixmeto.android.games.colorfill.enums.EventTrackingAction;
import ixmeto.android.games.colorfill.enums.EventTrackingCategory;
import ixmeto.android.games.colorfill.localization.TextManager;
import ixmeto.android.games.colorfill.nativeui.NativeUIInterface;
import ixmeto.android.games.colorfill.promo.PromoInterface;
import ixmeto.android.games.colorfill.savedata.SaveDataManager;
import ixmeto.android.games.colorfill.savedata.SaveDataV1;
import ixmeto.android.games.colorfill.savedata.StageLayout;
import ixmeto.android.games.colorfill.screen.LoadingScreen;
import ixmeto.android.games.colorfill.screen.Screen;
import ixmeto.android.games.colorfill.store.StoreInterface;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.Locale;

public class ColorFill extends Game {
	/**
	 * Created in create; all asset loaders and getters below go through this one manager, so
	 * nothing can be fetched before create runs.
	 */
	public AssetManager assetManager;
	private SaveDataManager saveDataManager;
	public SaveDataV1 saveData;
	private Skin skin;
	/**
	 * Read once in create from SaveDataManager; the completion methods below write only saveData,
	 * never these layouts.
	 */
	public StageLayout[] stagesLayout;
	public StageLayout[] specialStagesLayout;
	public StageLayout[] blockStagesLayout;
	public SoundManager soundManager;
	public TextManager textManager;
	/**
	 * Zeroed together with adVisible when ad removal is purchased.
	 */
	public float bannerHeight;
	/**
	 * Derived in setAdVisible from the reported ad size, so any size above 0 counts as visible.
	 */
	public boolean adVisible;
	
	private AdBannerInterface adInterface;
	private RateUsInterface rateUsInterface;
	private ShareInterface shareInterface;
	private PromoInterface promoInterface;
	private EventTrackingInterface eventTrackingInterface;
	private StoreInterface storeInterface;
	private NativeUIInterface nativeUIInterface;
	
	/**
	 * Any of these may be null; the has*Interface checks and most wrappers below test for null
	 * before calling.
	 */
	public ColorFill(AdBannerInterface p_adInterface, RateUsInterface p_rateUsInterface, ShareInterface p_shareInterface, PromoInterface p_promoInterface, EventTrackingInterface p_eventTrackingInterface, StoreInterface p_storeInterface, NativeUIInterface p_nativeUIInterface){
		adInterface = p_adInterface;
		rateUsInterface = p_rateUsInterface;
		shareInterface = p_shareInterface;
		promoInterface = p_promoInterface;
		eventTrackingInterface = p_eventTrackingInterface;
		storeInterface = p_storeInterface;
		nativeUIInterface = p_nativeUIInterface; 
	}
	
	@Override
	public void create () {
		// Order matters: saveData must exist before the ad check below reads removeAdsPurchased,
		// and textManager must exist before the store strings are looked up.
		assetManager = new AssetManager();
		this.saveDataManager = new SaveDataManager();
		this.saveData = this.saveDataManager.getSavedData();
		this.stagesLayout = this.saveDataManager.getStagesLayout();
		this.specialStagesLayout = this.saveDataManager.getSpecialStagesLayout();
		this.blockStagesLayout = this.saveDataManager.getBlockStagesLayout();
		// Text is picked from the device default locale at startup and is not refreshed later.
		this.textManager = new TextManager(Locale.getDefault());
		setScreen(new LoadingScreen(this));
		
		// Banner ads are initialized and shown only when an ad interface exists and ad removal has
		// not been bought.
		if ((this.adInterface != null) && (!this.saveData.inAppPurchasesData.removeAdsPurchased)) {
			adInterface.initialize();
			adInterface.showBanner();
		}
		
		if (eventTrackingInterface != null) {
			EventTrackingAction action = null;
			// Chooses the game-enter action from the running platform type.
			if (Gdx.app.getType() == Application.ApplicationType.Android) {
				action = EventTrackingAction.GAME_ENTER_ANDROID;
			} else if (Gdx.app.getType() == Application.ApplicationType.iOS) {
				action = EventTrackingAction.GAME_ENTER_IOS;
			}
			
			eventTrackingInterface.startTracking();
			// The enter event carries an empty label and a value of 0.
			eventTrackingInterface.sendEvent(EventTrackingCategory.GAME.toString(), action.toString(), "", 0L);
		}
		
		if (storeInterface != null) {
			// Twelve localized strings are passed positionally, so their order must match the
			// parameter order of StoreInterface.init.
			storeInterface.init(this.textManager.getText("storeinterface.purchase"),
					this.textManager.getText("storeinterface.restoretransactions"),
					this.textManager.getText("storeinterface.cancel"),
					this.textManager.getText("storetransactions.productretrieveerror"),
					this.textManager.getText("storetransactions.accept"),
					this.textManager.getText("storetransactions.error"),
					this.textManager.getText("storeinterface.purchasecompletepopup.title"),
					this.textManager.getText("storeinterface.purchasecompletepopup.message"),
					this.textManager.getText("storeinterface.transactionfailedpopup.title"),
					this.textManager.getText("storeinterface.transactionfailedpopup.message"),
					this.textManager.getText("storeinterface.transactionrestoredpopup.title"),
					this.textManager.getText("storeinterface.transactionrestoredpopup.message"));
		}
	}
	
	@Override
	public void resume() {
		super.resume();
	}
	
	@Override
	public void pause() {
		super.pause();
	}
	
	public void update(float p_delta) {
		
	}
	
	/**
	 * Only queues the asset; it becomes available after updateAssetLoadProgress has been called
	 * until getLoadAssetProgress reaches 1.
	 */
	public void loadAsset(String asset,Class<?> type){
		assetManager.load(asset,type);
	}
	
	public void loadAsset(String asset,Class<Texture> type, TextureLoader.TextureParameter params){
		assetManager.load(asset, type, params);
	}
	
	public float getLoadAssetProgress() {
		return assetManager.getProgress();
	}
	
	public void updateAssetLoadProgress() {
		assetManager.update();
	}
	
	/**
	 * AssetManager.get throws if the named asset has not finished loading.
	 */
	public Object getAsset(String assetName) {
		return assetManager.get(assetName);
	}
	
	public NinePatch getNinePatch(String p_name) {
		// Requires the texture atlas to be loaded; createPatch needs a region with nine-patch
		// split data.
		TextureAtlas atlas = assetManager.get("textures/textures.atlas");
		return atlas.createPatch(p_name);
	}
	
	public TextureAtlas.AtlasRegion getAtlasRegion(String p_name) {
		TextureAtlas atlas = assetManager.get("textures/textures.atlas");
		// findRegion returns null when the atlas has no region with that name.
		return atlas.findRegion(p_name);
	}
	
	public Texture getTexture(String p_name) {
		return assetManager.get(p_name);
	}
	
	public TextureRegion getBackground() {
		Texture texture;
		
		// Picks the texture by screen width, taking a region from the top-left corner: at a width
		// of 480 it uses the low-detail texture cut to 342 by 512, while at 720 it uses the
		// high-detail texture cut to 684 by 1024.
		if (Gdx.graphics.getWidth() < 600) {
			texture = assetManager.get("textures/background_ld.jpg");
			return new TextureRegion(texture, 342, 512);
			
		} else {
			texture = assetManager.get("textures/background_hd.jpg");
			return new TextureRegion(texture, 684, 1024);
		}
	}
	
	/**
	 * Get skin
	 * 
	 * @return skin
	 */
	public Skin getSkin() {
		return this.skin;
	}
	
	/**
	 * Assign skin
	 * 
	 * @param p_skin Skin
	 */
	public void setSkin(Skin p_skin) {
		this.skin = p_skin;
	}
	
	/**
	 * Level complete.
	 * Update the pieces used to complete the level
	 * 
	 * @param pieces
	 * @param level
	 * @param highScore
	 */
	public void levelComplete(long pieces, long level, long highScore) {
		// Every entry matching both pieces and level is updated, and a lower score counts as
		// better, with 0 meaning unset. Example: stored 0 and new 25 gives 25; stored 25 and new
		// 20 gives 20; stored 25 and new 30 stays 25.
		for (int i=0; i < saveData.levels.length; i++) {
			if (saveData.levels[i].pieces == pieces && saveData.levels[i].level == level) {
				saveData.levels[i].passed = true;
				if (saveData.levels[i].highScore == 0 || highScore < saveData.levels[i].highScore) {
					saveData.levels[i].highScore = highScore;
				}
			}
		}
		
		// Saves even when no entry matched.
		this.saveDataManager.saveData(this.saveData);
	}
	
	/**
	 * Special Level complete.
	 * Update the pieces used to complete the level
	 * 
	 * @param pieces
	 * @param level
	 * @param highScore
	 */
	public void specialLevelComplete(long pieces, long level, long highScore) {
		// Same rule as levelComplete: the entry is marked passed, and a lower non-zero score
		// replaces the stored one.
		for (int i=0; i < saveData.specialLevels.length; i++) {
			if (saveData.specialLevels[i].pieces == pieces && saveData.specialLevels[i].level == level) {
				saveData.specialLevels[i].passed = true;
				if (saveData.specialLevels[i].highScore == 0 || highScore < saveData.specialLevels[i].highScore) {
					saveData.specialLevels[i].highScore = highScore;
				}
			}
		}
		
		this.saveDataManager.saveData(this.saveData);
	}
	
	/**
	 * Block Level complete.
	 * Update the pieces used to complete the level
	 * 
	 * @param pieces
	 * @param level
	 * @param highScore
	 */
	public void blockLevelComplete(long pieces, long level, long highScore) {
		// Same rule as levelComplete, applied to the block levels.
		for (int i=0; i < saveData.blockLevels.length; i++) {
			if (saveData.blockLevels[i].pieces == pieces && saveData.blockLevels[i].level == level) {
				saveData.blockLevels[i].passed = true;
				if (saveData.blockLevels[i].highScore == 0 || highScore < saveData.blockLevels[i].highScore) {
					saveData.blockLevels[i].highScore = highScore;
				}
			}
		}
		
		this.saveDataManager.saveData(this.saveData);
	}
	
	/**
	 * Time Trial complete.
	 * Update the best score of time trial
	 * 
	 * @param pieces
	 * @param time
	 * @param highScore
	 */
	public void timeTrialComplete(long pieces, long time, long highScore) {
		// Unlike levels, a higher score wins here and nothing is marked passed. Example: stored 40
		// and new 55 gives 55; new 30 keeps 40.
		for (int i=0; i < saveData.timeTrials.length; i++) {
			if (saveData.timeTrials[i].pieces == pieces && saveData.timeTrials[i].time == time) {
				if (saveData.timeTrials[i].highScore < highScore) {
					saveData.timeTrials[i].highScore = highScore;
				}
			}
		}
		
		this.saveDataManager.saveData(this.saveData);
	}
	
	/**
	 * Set sound disabled
	 * 
	 * @param p_soundDisabled Boolean
	 */
	public void setSoundDisabled(boolean p_soundDisabled) {
		this.saveData.soundDisabled = p_soundDisabled;
		this.saveDataManager.saveData(this.saveData);
	}
	
	/**
	 * Set ad visible status
	 * 
	 * @param p_adSize int
	 */
	public void setAdVisible(int p_adSize) {
		if (getScreen() != null) {
			// A size of 0 or less hides the ad; then the current screen, cast to Screen, lays
			// itself out again.
			this.adVisible = (p_adSize > 0);
			
			if (getScreen() != null) {
				((Screen)getScreen()).updateScreenOnAdChange();
			}
		}
	}
	
	/**
	 * Show interstitial ad
	 */
	public void showInterstitialAd() {
		if (adInterface != null) {
			adInterface.showInterstitialBanner();
		}	
	}
	
	/**
	 * Rate us
	 */
	public void rateUs(boolean insist) {
		// Prompts only until saveRateUs sets appRated, after which every call does nothing.
		if (!this.saveData.appRated) {
			if (rateUsInterface != null) {
				rateUsInterface.rateUs(insist, this.textManager.getText("gamescreen.rateuspopup.title"),
						this.textManager.getText("gamescreen.rateuspopup.message"),
						this.textManager.getText("gamescreen.rateuspopup.message.insist"),
						this.textManager.getText("gamescreen.rateuspopup.button.ok"),
						this.textManager.getText("gamescreen.rateuspopup.button.cancel"));
			}
		}
	}
	
	/**
	 * Save Rate us
	 */
	public void saveRateUs() {
		this.saveData.appRated = true;
		this.saveDataManager.saveData(this.saveData);
	}
	
	/**
	 * Share
	 */
	public void share() {
		if (shareInterface != null) {
			shareInterface.share();
		}
	}
	
	/**
	 * Show promo window
	 */
	public void showPromo() {
		if (promoInterface != null) {
			promoInterface.showPromoWindow();
		}
	}
	
	/**
	 * Show second promo window
	 */
	public void showPromo2() {
		if (promoInterface != null) {
			promoInterface.showPromo2Window();
		}
	}
	
	public void showLeoDeSolApps() {
		if (promoInterface != null) {
			promoInterface.showLeoDeSolApps();
		}
	}
	
	/**
	 * Send Event
	 * 
	 * @param p_category String
	 * @param p_action String
	 * @param p_label String
	 * @param p_value long
	 */
	public void sendEvent(String p_category, String p_action, String p_label, long p_value) {
		if(eventTrackingInterface != null) {
			eventTrackingInterface.sendEvent(p_category, p_action, p_label, p_value);
		}
	}
	
	/**
	 * Has a Share Interface
	 */
	public boolean hasShareInterface() {
		return (shareInterface != null);
	}
	
	/**
	 * Has a Promo Interface
	 */
	public boolean hasPromoInterface() {
		return (promoInterface != null);
	}
	
	public boolean hasStoreInterface() {
		return (storeInterface != null);
	}
	
	public void purchaseUnlockStages(){
		// Calls the store directly, with no null check.
		storeInterface.purchaseUnlockStages();
	}
	
	public void purchaseRemoveAds() {
		storeInterface.purchaseRemoveAds();
	}
	
	public void unlockStagesPurchased() {
		// The flag is persisted first, then the current screen is cast to Screen and told to
		// unlock.
		this.saveData.inAppPurchasesData.unlockStagesPurchased = true;
		this.saveDataManager.saveData(this.saveData);
		Screen screen = (Screen)this.getScreen();
		screen.unlockStagesPurchased();
	}
	
	public void removeAdsPurchased() {
		// The purchase is persisted and the banner hidden. adVisible and bannerHeight are cleared
		// before updateScreenOnAdChange, so the screen lays itself out with no banner space.
		this.saveData.inAppPurchasesData.removeAdsPurchased = true;
		this.saveDataManager.saveData(this.saveData);
		adInterface.hideBanner();
		this.adVisible = false;
		this.bannerHeight = 0;
		Screen screen = (Screen)this.getScreen();
		screen.updateScreenOnAdChange();	
		screen.removeAdsPurchased();
	}
	
	/**
	 * Show initial promo message
	 */
	public void showInitialPromoMessage() {
		if (promoInterface != null) {
			String title = this.textManager.getText("titlescreen.initialpromotext.title");
			String message = this.textManager.getText("titlescreen.initialpromotext.message");
			String yesButton = this.textManager.getText("titlescreen.initialpromotext.yes");
			String noButton = this.textManager.getText("titlescreen.initialpromotext.no");
			promoInterface.showInitialPromoMessage(title, message, yesButton, noButton);
		}
	}
	
	public void showExitAppDialog() {
		// Without a native UI the game exits at once, with no confirmation.
		if (nativeUIInterface != null) {
			nativeUIInterface.showExitAppDialog(this.textManager.getText("titlescreen.quitpopup.title"),
					this.textManager.getText("titlescreen.quitpopup.message"),
					this.textManager.getText("titlescreen.quitpopup.yes"),
					this.textManager.getText("titlescreen.quitpopup.no"));
		} else {
			Gdx.app.exit();
		}
	}
	
	public void exitApp() {
		Gdx.app.exit();
	}
	
}
