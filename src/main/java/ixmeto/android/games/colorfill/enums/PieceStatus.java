/*
 * Piece states; parsing starts movable pieces as STILL and static ones as IN_PLAY.
 */
package ixmeto.android.games.colorfill.enums;

public enum PieceStatus {
	STILL,
	DRAGGING,
	IN_PLAY
}
