package ixmeto.android.games.colorfill.listener;

import ixmeto.android.games.colorfill.ColorFill;
import ixmeto.android.games.colorfill.enums.ScreenTransitionStatus;
import ixmeto.android.games.colorfill.screen.LevelSelectScreen;

import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Forwards every event to the stage; BACK and DEL do what the screen's back button does.
 */
public class LevelSelectScreenInputProcessor extends TitleScreenInputProcessor
{
	public LevelSelectScreenInputProcessor(ColorFill _game, Stage _stage)
	{
		super(_game, _stage);
	}
	
	@Override
	protected void back()
	{
		LevelSelectScreen screen = (LevelSelectScreen) game.getScreen();
		screen.action = "back";
		screen.transitionStatus = ScreenTransitionStatus.FADE_OUT;
		game.soundManager.playSound("sounds/button.mp3");
	}
}
