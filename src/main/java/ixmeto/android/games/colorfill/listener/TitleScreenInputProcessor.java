package ixmeto.android.games.colorfill.listener;

import ixmeto.android.games.colorfill.ColorFill;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Forwards every event to the title screen's stage. BACK and DEL ask to quit, as the quit button
 * does. Every handler returns false.
 */
public class TitleScreenInputProcessor implements InputProcessor
{
	ColorFill game;
	Stage stage;
	
	public TitleScreenInputProcessor(ColorFill _game, Stage _stage)
	{
		game = _game;
		stage = _stage;
	}
	
	/**
	 * What the screen's back button does; the menus below the title override it.
	 */
	protected void back()
	{
		game.soundManager.playSound("sounds/button.mp3");
		game.showExitAppDialog();
	}
	
	@Override
	public boolean keyDown(int keycode)
	{
		stage.keyDown(keycode);
		if(keycode == Keys.BACK || keycode == Keys.DEL)
		{
			back();
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		stage.keyUp(keycode);
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		stage.keyTyped(character);
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		stage.touchDown(screenX, screenY, pointer, button);
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		stage.touchUp(screenX, screenY, pointer, button);
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		stage.touchDragged(screenX, screenY, pointer);
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		stage.mouseMoved(screenX, screenY);
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		stage.scrolled(amountX, amountY);
		return false;
	}
}
