/*
 * Plays the four game sound effects, looked up by their asset path, when sound is on. The
 * constructor takes already loaded sounds from the AssetManager, so those paths must have finished
 * loading before it runs. Sound starts disabled until setSoundEnabled(true) is called.
 */
package ixmeto.android.games.colorfill.common;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;

public class SoundManager {

    public static final String BUTTON = "sounds/button.mp3";
    public static final String PIECE_DROP = "sounds/pieceDrop.wav";
    public static final String PIECE_GRAB = "sounds/pieceGrab.wav";
    public static final String STAGE_CLEARED = "sounds/stageCleared.mp3";
    private Sound buttonSound;
    private Sound pieceDropSound;
    private Sound pieceGrabSound;
    private Sound stageClearedSound;
    private boolean soundEnabled;

    public SoundManager(AssetManager assetManager) {
        buttonSound = assetManager.get(BUTTON);
        pieceDropSound = assetManager.get(PIECE_DROP);
        pieceGrabSound = assetManager.get(PIECE_GRAB);
        stageClearedSound = assetManager.get(STAGE_CLEARED);
    }

    /**
     * Matches name against the four path constants; any other string plays nothing, and a null
     * name throws because equals is called on it.
     */
    public void playSound(String name) {
        if (soundEnabled) {
            if (name.equals(BUTTON)) {
                buttonSound.play();
            } else if (name.equals(PIECE_DROP)) {
                pieceDropSound.play();
            } else if (name.equals(PIECE_GRAB)) {
                pieceGrabSound.play();
            } else if (name.equals(STAGE_CLEARED)) {
                stageClearedSound.play();
            }
        }
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }
}
