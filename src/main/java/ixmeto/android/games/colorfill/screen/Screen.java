/*
 * Base class for every game screen: it sets up a fixed 720-unit-wide virtual coordinate space
 * whose height follows the device aspect ratio, plus a camera, shared batches and a stage. Each
 * render calls game.update and then draws a black fade overlay. The overlay fades in when a screen
 * opens; a subclass starts the fade-out by setting transitionStatus to FADE_OUT, and once it
 * finishes, render calls the subclass's nextScreenAction. The ad and purchase hooks do nothing
 * here, and subclasses override them.
 */
package ixmeto.android.games.colorfill.screen;

import ixmeto.android.games.colorfill.ColorFill;
import ixmeto.android.games.colorfill.enums.ScreenTransitionStatus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Screen implements com.badlogic.gdx.Screen {
	static final public float TRANSITION_TIME = 0.25f;
	
	public int screenDensity;
	public float screenRatio, screenWidth, screenHeight;
	public OrthographicCamera camera;
	
	public ColorFill game;

	SpriteBatch batcher;
	public PolygonSpriteBatch polybatch;
	ShapeRenderer shapeRenderer;
	public Stage stage;

	public Color transitionSquareColor;
	public ScreenTransitionStatus transitionStatus;
	public float transitionTime;
	
	public Screen(ColorFill game) {
		transitionSquareColor = new Color(0f, 0f, 0f, 1f);
		
		this.game = game;
		screenRatio = Gdx.graphics.getHeight() /(float) Gdx.graphics.getWidth();
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        screenRatio = screenHeight / screenWidth;
        //virtual width is fixed, height follows the device aspect ratio
        screenWidth = 720;
        // On a 1080×1920 device, the ratio is 1.777…, so the virtual height is 1280.
        screenHeight = screenWidth * screenRatio;
        camera = new OrthographicCamera(screenWidth, screenHeight);
        camera.position.set(screenWidth / 2, screenHeight / 2, 0);
        camera.update();
        batcher = new SpriteBatch();
        polybatch = new PolygonSpriteBatch();
        shapeRenderer = new ShapeRenderer();
        batcher.setProjectionMatrix(camera.combined);
        polybatch.setProjectionMatrix(camera.combined);
        shapeRenderer.setProjectionMatrix(camera.combined);

		// The stage shares batcher, so it draws with the same SpriteBatch. StretchViewport scales
		// the virtual size to the real window.
		stage = new Stage(new StretchViewport(screenWidth, screenHeight), batcher);

		transitionStatus = ScreenTransitionStatus.FADE_IN;
		transitionTime = 0;
		
		// With the back key caught, the system does not close the app on back, and the game
		// handles it instead.
		Gdx.input.setCatchBackKey(true);
	}

	public void updateScreenOnAdChange(){
				
	}

	public void render(float delta) {
		game.update(delta);
		
		//transition
		if(transitionStatus == ScreenTransitionStatus.FADE_IN){
			transitionTime += delta;
			// The alpha drops from 1 to 0: after 0.1 s it is (0.25 − 0.1) / 0.25 = 0.6.
			transitionSquareColor.a = (Screen.TRANSITION_TIME - transitionTime) / Screen.TRANSITION_TIME;
			if(transitionTime >= Screen.TRANSITION_TIME){
				transitionSquareColor.a = 1f;
				transitionStatus = ScreenTransitionStatus.STILL;
				transitionTime = 0;
			}
		}else if(transitionStatus == ScreenTransitionStatus.FADE_OUT){
			transitionTime += delta;
			// The alpha rises from 0 to 1: after 0.1 s it is 0.4.
			transitionSquareColor.a = transitionTime / Screen.TRANSITION_TIME;
			if(transitionTime >= Screen.TRANSITION_TIME){
				transitionSquareColor.a = 1f;
				// The status stays FADE_OUT here, so nextScreenAction must switch screens, or it
				// is called again on every later frame.
				nextScreenAction();
			}
		}
		
		// The overlay is drawn only while fading, with alpha blending so that partial alpha lets
		// the scene show through.
		if(transitionStatus != ScreenTransitionStatus.STILL){
			GL20 gl = Gdx.gl;
			gl.glEnable(GL20.GL_BLEND);
			gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			shapeRenderer.setColor(transitionSquareColor);
			shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			shapeRenderer.rect(0, 0, screenWidth * 1.05f, screenHeight * 1.05f);
			shapeRenderer.end();
			gl.glDisable(GL20.GL_BLEND);
		}
	}

	public void resize(int width, int height) {
	}

	public void show() {
		Gdx.input.setCatchBackKey(true);
	}

	public void hide() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void dispose() {
	}
	
	public void back(){
	}
	
	public void nextScreenAction(){
		
	}
	
	public void unlockStagesPurchased(){
		
	}
	
	public void removeAdsPurchased(){
		
	}
}
