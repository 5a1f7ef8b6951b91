/*
 * Pairs a rectangle with a flag recording whether it is lighted.
 */
package ixmeto.android.games.colorfill.go;

import com.badlogic.gdx.math.Rectangle;

public class InPlayBlock {
	public Rectangle rectangle;
	public boolean lighted;

	public InPlayBlock(Rectangle p_rect) {
		rectangle = p_rect;
	}
}
