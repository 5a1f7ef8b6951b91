/*
 * Platform hook the game calls to start a share action.
 */
package ixmeto.android.games.colorfill.common;

public interface ShareInterface {

    void share();
}
