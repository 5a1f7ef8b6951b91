/*
 * Builds a stage from JSON text by reading the grid size and, for each piece, its colour and
 * vertex list. Each piece's vertices are shifted so its lowest x and y sit at zero, then
 * triangulated and wrapped in textured polygon sprites. Pure black pieces become static, use a
 * separate texture and start in play with a white on-screen sprite, while all other pieces start
 * still. The dots grid is allocated at size by size, but its entries are left null here.
 */
package ixmeto.android.games.colorfill.go;

import ixmeto.android.games.colorfill.ColorFill;
import ixmeto.android.games.colorfill.enums.PieceStatus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ShortArray;

import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class StageData {
	public Piece[] pieces;
	/**
	 * Grid side length, parsed from the "size" string and used for both dimensions of dots.
	 */
	public int size;
	public Dot[][] dots;

	public static StageData parse(String p_data, ColorFill game) {
		Texture polygonTexture = game.getTexture("textures/polygonTexture.png");
		Texture staticPolygonTexture = game.getTexture("textures/staticPolygonTexture.png");
		// Repeat wrapping lets texture coordinates past the image edge, produced by vertices
		// scaled by 128, tile the pattern instead of clamping.
		polygonTexture.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		polygonTexture.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		staticPolygonTexture.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		staticPolygonTexture.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		TextureRegion polygonTextureRegion = new TextureRegion(polygonTexture);
		TextureRegion staticPolygonTextureRegion = new TextureRegion(
				staticPolygonTexture);
		StageData stageData = new StageData();
		JSONObject obj = (JSONObject) JSONValue.parse(p_data);
		Map<?, ?> stageMap = (Map<?, ?>) obj.get("stage");
		// Numbers in the JSON arrive as strings, so each is cast to String and parsed; a missing
		// or non-string value throws.
		stageData.size = Integer.valueOf((String) stageMap.get("size"));
		stageData.dots = new Dot[stageData.size][stageData.size];
		JSONArray piecesJson = (JSONArray) stageMap.get("pieces");
		stageData.pieces = new Piece[piecesJson.size()];
		for (int i = 0; i < piecesJson.size(); i++) {
			EarClippingTriangulator triangulator = new EarClippingTriangulator();
			JSONObject pieceJson = (JSONObject) piecesJson.get(i);
			JSONObject pieceColor = (JSONObject) pieceJson.get("color");
			JSONArray pieceVertices = (JSONArray) pieceJson.get("vertices");
			float r = Float.valueOf((String) pieceColor.get("r"));
			float g = Float.valueOf((String) pieceColor.get("g"));
			float b = Float.valueOf((String) pieceColor.get("b"));
			Piece piece = new Piece();
			piece.color = new Color(r, g, b, 1);
			// Only exact black (0,0,0) marks a piece static; any nonzero channel makes it movable.
			if (r == 0 && g == 0 && b == 0)
				piece.isStatic = true;
			else
				piece.isStatic = false;
			FloatArray vertices = new FloatArray();
			FloatArray scaledVertices = new FloatArray();
			// The minimum search starts at 1000 and the maximum at 0, so the bounds reflect
			// vertices within that range; e.g. vertices (2,3),(5,3),(5,7) give origin (2,3).
			float origX = 1000;
			float origY = 1000;
			float virtualWidth = 0;
			float virtualHeight = 0;
			for (int j = 0; j < pieceVertices.size(); j++) {
				JSONObject vertice = (JSONObject) pieceVertices.get(j);
				float verticeX = Float.valueOf((String) vertice.get("x"));
				float verticeY = Float.valueOf((String) vertice.get("y"));
				if (verticeX < origX)
					origX = verticeX;
				if (verticeY < origY)
					origY = verticeY;
				if (verticeX > virtualWidth)
					virtualWidth = verticeX;
				if (verticeY > virtualHeight)
					virtualHeight = verticeY;
			}
			// Turns the raw maxima into extents from the origin; for the example above, width 3
			// and height 4.
			virtualWidth = virtualWidth - origX;
			virtualHeight = virtualHeight - origY;
			// A second pass re-reads the vertices and stores them relative to the origin, once at
			// grid scale and once multiplied by 128 for the sprites.
			for (int j = 0; j < pieceVertices.size(); j++) {
				JSONObject vertice = (JSONObject) pieceVertices.get(j);
				float verticeX = Float.valueOf((String) vertice.get("x"));
				float verticeY = Float.valueOf((String) vertice.get("y"));		
				vertices.add(verticeX - origX);
				vertices.add(verticeY - origY);
				scaledVertices.add((verticeX - origX) * 128);
				scaledVertices.add((verticeY - origY) * 128);
			}
			// Triangles are computed on the unscaled vertices; uniform scaling does not change the
			// triangulation, so the same indices serve the 128x sprite geometry.
			ShortArray scaledIndices = triangulator
					.computeTriangles(vertices.toArray());
			piece.virtualPolygon = new Polygon(vertices.toArray());
			piece.triangleIndices = scaledIndices.toArray();
			// The cast truncates, so a fractional extent such as 2.5 becomes 2.
			piece.virtualWidth = (int)virtualWidth;
			piece.virtualHeight = (int)virtualHeight;
			PolygonRegion polyReg;
			if (piece.isStatic) {
				polyReg = new PolygonRegion(staticPolygonTextureRegion,
						scaledVertices.toArray(), scaledIndices.toArray());
			} else {
				polyReg = new PolygonRegion(polygonTextureRegion,
						scaledVertices.toArray(), scaledIndices.toArray());
			}
			// Both sprites share one PolygonRegion but keep their own position, scale and colour;
			// origin (0,0) makes scaling and rotation pivot at the shifted bounding-box corner.
			piece.onScreenPolygonSprite = new PolygonSprite(polyReg);
			piece.onScreenPolygonSprite.setOrigin(0, 0);
			piece.onScreenPolygonSprite.setColor(piece.color);
			// Keeps the offset that was subtracted from every vertex, so adding it back restores
			// the piece's JSON coordinates.
			piece.polygonOrigin = new Vector2(origX, origY);
			piece.stillPolygonSprite = new PolygonSprite(polyReg);
			piece.stillPolygonSprite.setOrigin(0, 0);
			piece.stillPolygonSprite.setColor(piece.color);
			if (!piece.isStatic)
				piece.status = PieceStatus.STILL;
			else {
				// The on-screen sprite is tinted white here, overriding the black set above, while
				// the still sprite stays black.
				piece.status = PieceStatus.IN_PLAY;
				piece.onScreenPolygonSprite.setColor(Color.WHITE);
			}
			stageData.pieces[i] = piece;
		}
		return stageData;
	}
}
