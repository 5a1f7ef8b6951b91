/*
 * Runs libGDX's ear-clipping triangulator on one fixed six-vertex polygon and prints the resulting
 * triangle vertex indices.
 */
package ixmeto.android.games.colorfill;

import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ShortArray;

public class TestPolygonregion {

	public static void main(String[] args) {
		FloatArray arrayVertices = new FloatArray();
		
		// Values are x,y pairs, giving vertices (3,0), (2,1), (1,0), (0,0), (2,2) and (3,2).
		arrayVertices.add(3);
		arrayVertices.add(0);
		arrayVertices.add(2);
		arrayVertices.add(1);
		arrayVertices.add(1);
		arrayVertices.add(0);
		arrayVertices.add(0);
		arrayVertices.add(0);
		arrayVertices.add(2);
		arrayVertices.add(2);
		arrayVertices.add(3);
		arrayVertices.add(2);
		EarClippingTriangulator ECT = new EarClippingTriangulator();
        // Each triangle is three indices into those six vertices; a simple six-vertex polygon
        // yields four triangles, so twelve indices.
        ShortArray indices = ECT.computeTriangles(arrayVertices);
        
        System.out.println(indices);
	}

}
