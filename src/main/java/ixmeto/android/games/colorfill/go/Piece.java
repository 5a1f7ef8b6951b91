/*
 * Holds one stage piece: its virtual polygon and triangulation, bounding size, colour, status and
 * two sprites. StageData.parse fills every field except screenPos, stillScale and onGridScale,
 * which it leaves unset.
 */
package ixmeto.android.games.colorfill.go;

import ixmeto.android.games.colorfill.enums.PieceStatus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;

public class Piece {
	public PolygonSprite stillPolygonSprite;
	public PolygonSprite onScreenPolygonSprite;
	public Vector2 polygonOrigin;
	public Vector2 screenPos;
	public Color color;
	public float stillScale;
	public float onGridScale;
	public boolean isStatic;
	public int virtualWidth;
	public int virtualHeight;
	public Polygon virtualPolygon;
	public short[] triangleIndices;
	public PieceStatus status;
}
