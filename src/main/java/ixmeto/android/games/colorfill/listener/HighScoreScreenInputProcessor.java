package ixmeto.android.games.colorfill.listener;

import ixmeto.android.games.colorfill.ColorFill;
import ixmeto.android.games.colorfill.enums.ScreenTransitionStatus;
import ixmeto.android.games.colorfill.screen.HighScoreScreen;

import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Forwards every event to the stage; BACK and DEL do what the screen's back button does.
 */
public class HighScoreScreenInputProcessor extends TitleScreenInputProcessor
{
	public HighScoreScreenInputProcessor(Stage _stage, ColorFill _game)
	{
		super(_game, _stage);
	}
	
	@Override
	protected void back()
	{
		HighScoreScreen screen = (HighScoreScreen) game.getScreen();
		screen.action = "backButton";
		screen.transitionStatus = ScreenTransitionStatus.FADE_OUT;
		game.soundManager.playSound("sounds/button.mp3");
	}
}
