/*
 * Grid point with screen and virtual positions and a disabled flag.
 */
package ixmeto.android.games.colorfill.go;

import com.badlogic.gdx.math.Vector2;

public class Dot {
	public boolean disabled;
	public Vector2 screenPoint;
	public Vector2 virtualPoint;
}
