/*
 * Queues every texture, atlas and sound through the game's asset loading, then each frame advances
 * that loading until progress reaches 1. Once complete it builds two fonts from the loaded font
 * texture, creates the skin and sound manager, applies the saved sound setting and switches to the
 * title screen.
 */
package ixmeto.android.games.colorfill.screen;

import ixmeto.android.games.colorfill.ColorFill;
import ixmeto.android.games.colorfill.common.SkinCreator;
import ixmeto.android.games.colorfill.common.SoundManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class LoadingScreen extends Screen {
	
	/**
	 * Typed reference to the game kept by this class and used in render.
	 */
	ColorFill game;
	
	public LoadingScreen(ColorFill game) {
		super(game);
		this.game = game;

		// Mipmaps with linear filtering, passed only for the two polygon textures and the font
		// texture; the atlas, backgrounds and sounds load with defaults.
		TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
		param.genMipMaps = true;
		param.magFilter = TextureFilter.Linear;
		param.minFilter = TextureFilter.MipMapLinearLinear;

        game.loadAsset("textures/textures.atlas", TextureAtlas.class);
        game.loadAsset("textures/polygonTexture.png", Texture.class, param);
        game.loadAsset("textures/staticPolygonTexture.png", Texture.class, param);
        
        // Screens narrower than 600 pixels get the smaller background; e.g. a 480-wide screen
        // loads background_ld.jpg.
        if (Gdx.graphics.getWidth() < 600){
        	game.loadAsset("textures/background_ld.jpg", Texture.class);
        }else{
        	game.loadAsset("textures/background_hd.jpg", Texture.class);
        }
        
        // Loaded as a plain texture because render builds the fonts itself from it and the .fnt
        // file.
        game.loadAsset("textures/script1ToonCasual.png", Texture.class, param);
        
        game.loadAsset("sounds/button.mp3", Sound.class);
        game.loadAsset("sounds/pieceDrop.wav", Sound.class);
        game.loadAsset("sounds/pieceGrab.wav", Sound.class);
        game.loadAsset("sounds/stageCleared.mp3", Sound.class);   
	}
	
	@Override
    public void render(float v) {
        // While progress is below 1, a frame only advances loading and draws nothing.
        if (game.getLoadAssetProgress() < 1) {
        	game.updateAssetLoadProgress();
        } else {
        	BitmapFont font = new BitmapFont(Gdx.files.internal("textures/script1ToonCasual.fnt"), new TextureRegion((Texture) game.getAsset("textures/script1ToonCasual.png")), false);
        	// A second font from the same files, so scaling it to half size leaves the first one
        	// unchanged.
        	BitmapFont smallFont = new BitmapFont(Gdx.files.internal("textures/script1ToonCasual.fnt"), new TextureRegion((Texture) game.getAsset("textures/script1ToonCasual.png")), false);
        	smallFont.getData().setScale(0.5f);
        	Skin skin =  SkinCreator.generateSkin((TextureAtlas) game.getAsset("textures/textures.atlas"), font, smallFont);
            game.setSkin(skin);   
        	
            game.soundManager = new SoundManager(game.assetManager);
        	// Save data stores a disabled flag, so it is negated here.
        	game.soundManager.setSoundEnabled(!game.saveData.soundDisabled);
            game.setScreen(new TitleScreen(game));
            game.showInitialPromoMessage();

        }
    }
	
	
}
