/*
 * Handles input for the puzzle screen: the player picks a piece from the tray or the grid, drags
 * it over the dot grid with a highlighted preview, and drops it either onto the nearest dot or
 * back to the tray. touchDown chooses a piece, marks it DRAGGING and stores it in
 * screen.draggedPiece. touchDragged moves that piece and sets the lighted blocks and
 * screen.draggedPieceInGridRectangle. touchUp snaps the piece, rejects drops that overlap pieces
 * already IN_PLAY, sets the final status and calls validateCompleteLevel. Events also go to the
 * Stage, except a touchDown that grabs a piece or a touchUp that rejects a drop.
 */
package ixmeto.android.games.colorfill.listener;

import ixmeto.android.games.colorfill.enums.GameStatus;
import ixmeto.android.games.colorfill.enums.PieceStatus;
import ixmeto.android.games.colorfill.enums.ScreenTransitionStatus;
import ixmeto.android.games.colorfill.go.Piece;
import ixmeto.android.games.colorfill.screen.GameScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.ArrayList;
import java.util.List;

public class GameInputProcessor implements InputProcessor
{
	GameScreen screen;
	Stage stage;
	
	float offsetY = Gdx.graphics.getHeight()*.05f;
	
	public GameInputProcessor(GameScreen _screen, Stage _stage)
	{
		screen = _screen;
		stage = _stage;
	}
	
	@Override
	public boolean keyDown(int keycode) 
	{
		// The stage receives the key before the back check, so its actors see it too.
		stage.keyDown(keycode);
		if(keycode == Keys.BACK || keycode == Keys.DEL)
		{
			// This handler only sets the action name, starts the fade-out and plays the click
			// sound.
			screen.action = "backButtonAction";
			screen.transitionStatus = ScreenTransitionStatus.FADE_OUT;
			screen.game.soundManager.playSound("sounds/button.mp3");
		}
		// Returning false marks the event as unhandled, so later processors in a multiplexer still
		// receive it.
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		stage.keyUp(keycode);
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		stage.keyTyped(character);
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) 
	{
		// Only the first pointer starts a grab, and only while the game is in PLAYING; any other
		// touch goes straight to the stage.
		if(pointer == 0 && screen.gameStatus == GameStatus.PLAYING)
		{
			Vector3 touchPoint = new Vector3(screenX, screenY, 0);
			// Unprojecting turns screen pixels into camera world coordinates, the same space as
			// the sprite rectangles.
			screen.camera.unproject(touchPoint);
			List<Integer> touchedPolygonsList = new ArrayList<Integer>(); 
			
			//check to see if we touched on a polygon that had been dropped to grid
			for(int j = 0; j < screen.stageData.pieces.length; j++)
			{
				// Candidates are pieces already taken out of the tray (any status but STILL) that
				// are not static.
				if(screen.stageData.pieces[j].status != PieceStatus.STILL && !screen.stageData.pieces[j].isStatic)
				{
					// The test uses the bounding box, so several pieces can match one touch; the
					// nearest centre decides below.
					if(screen.stageData.pieces[j].onScreenPolygonSprite.getBoundingRectangle().contains(touchPoint.x, touchPoint.y))
					{
						touchedPolygonsList.add(j);
					}
				}
			}
			int touchedPolygonIndex = -1;
			if(touchedPolygonsList.size() > 0)
			{
				//pick the touched piece whose center is closest to the touch point
				double minDistance = Double.MAX_VALUE;
				for(int l = 0; l < touchedPolygonsList.size(); l++)
				{
					PolygonSprite currentPolygonSprite = screen.stageData.pieces[touchedPolygonsList.get(l)].onScreenPolygonSprite;
					// Example: a box at (100,200) of size 60x40 has its centre at (130,220), so a
					// touch at (130,250) is 30 away.
					Vector2 centerOfCurrentPolygon = new Vector2(currentPolygonSprite.getBoundingRectangle().getX()+(currentPolygonSprite.getBoundingRectangle().getWidth()/2f), currentPolygonSprite.getBoundingRectangle().getY()+(currentPolygonSprite.getBoundingRectangle().getHeight()/2f));
					double currentDistance = Math.sqrt((centerOfCurrentPolygon.x - touchPoint.x)*(centerOfCurrentPolygon.x - touchPoint.x)
							                          +(centerOfCurrentPolygon.y - touchPoint.y)*(centerOfCurrentPolygon.y - touchPoint.y));
					// Strict comparison means that on a tie the piece found first wins.
					if(currentDistance < minDistance)
					{
						touchedPolygonIndex = touchedPolygonsList.get(l);
						minDistance = currentDistance;
					}
				}
				Piece touchedPiece = screen.stageData.pieces[touchedPolygonIndex];
				// The sprite's bottom-left corner moves so the piece sits centred horizontally
				// above the finger; touchDragged uses the same offset.
				float x = touchPoint.x-(touchedPiece.onScreenPolygonSprite.getBoundingRectangle().getWidth()/2f);
				float y = touchPoint.y;
				touchedPiece.onScreenPolygonSprite.setPosition(x, y);
				// The DRAGGING status is what touchUp looks for; draggedPiece is what touchDragged
				// moves.
				touchedPiece.status = PieceStatus.DRAGGING;
				screen.draggedPiece = touchedPiece;
				screen.game.soundManager.playSound("sounds/pieceGrab.wav");
				// Returning here keeps the grab touch from also reaching the stage's actors.
				return false;
			}
			else if(screen.piecesRectangle.contains(touchPoint.x, touchPoint.y))
			{
				// Tray slot j maps through piecesConversionArray to a piece index; a slot whose
				// piece is no longer STILL cannot be grabbed.
				for(int j = 0; j < screen.stillPiecesRectangles.length; j++)
				{
					int polygonIndex = screen.piecesConversionArray[j];
					if(screen.stillPiecesRectangles[j].contains(touchPoint.x, touchPoint.y) && screen.stageData.pieces[polygonIndex].status == PieceStatus.STILL)
					{
						float x = touchPoint.x - (screen.stageData.pieces[polygonIndex].onScreenPolygonSprite.getBoundingRectangle().getWidth()/2f);
						float y = touchPoint.y;
						screen.stageData.pieces[polygonIndex].onScreenPolygonSprite.setPosition(x, y);
						screen.stageData.pieces[polygonIndex].status = PieceStatus.DRAGGING;
						screen.draggedPiece = screen.stageData.pieces[polygonIndex];
						screen.game.soundManager.playSound("sounds/pieceGrab.wav");
						return false;
					}
				}
			}
		}
		// This is reached only when no piece was grabbed.
		stage.touchDown(screenX, screenY, pointer, button);
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) 
	{
		// This runs only when a drag that touchDown started is in progress.
		if(pointer == 0 && screen.gameStatus == GameStatus.PLAYING && screen.draggedPiece != null && screen.draggedPiece.onScreenPolygonSprite != null)
		{
			// The preview highlight and rectangle from touchDragged are cleared before the drop is
			// resolved.
			for(int j = 0; j < screen.inPlayBlocks.length; j++)
				for(int k = 0; k < screen.inPlayBlocks[j].length; k++)
					screen.inPlayBlocks[j][k].lighted = false;
			
			screen.draggedPieceInGridRectangle = null;
			
			for(int j = 0; j < screen.stageData.pieces.length; j++)
				if(screen.stageData.pieces[j].status == PieceStatus.DRAGGING)
				{
					int xIndex = -1;
					int yIndex = -1;
					double minDistance = Double.MAX_VALUE;
					// A brute-force search finds the dot nearest the sprite's bottom-left corner.
					for(int k = 0; k < screen.stageData.dots.length; k++)
						for(int l = 0; l < screen.stageData.dots[k].length; l++)
						{
							double currentDistance = Math.sqrt((screen.draggedPiece.onScreenPolygonSprite.getX()-screen.stageData.dots[k][l].screenPoint.x)*(screen.draggedPiece.onScreenPolygonSprite.getX()-screen.stageData.dots[k][l].screenPoint.x)
													+ (screen.draggedPiece.onScreenPolygonSprite.getY() - screen.stageData.dots[k][l].screenPoint.y)*(screen.draggedPiece.onScreenPolygonSprite.getY() - screen.stageData.dots[k][l].screenPoint.y));
							if(currentDistance < minDistance)
							{
								xIndex = k;
								yIndex = l;
								minDistance = currentDistance;
							}
						}
					// The drop is snapped only if a dot exists, the corner is outside the tray
					// area and x is positive; otherwise the piece returns to STILL.
					if(minDistance < Double.MAX_VALUE && !screen.piecesRectangle.contains(screen.draggedPiece.onScreenPolygonSprite.getX(), screen.draggedPiece.onScreenPolygonSprite.getY()) && screen.draggedPiece.onScreenPolygonSprite.getX() > 0)
					{
						screen.draggedPiece.onScreenPolygonSprite.setPosition(screen.stageData.dots[xIndex][yIndex].screenPoint.x, screen.stageData.dots[xIndex][yIndex].screenPoint.y);
						// Tolerance box: the origin is scaled by 0.95 and the size by 1.1. A grid
						// at (100,200) of size 400x400 becomes (95,190) 440x440, reaching 535 on
						// the right and 630 at the top.
						Rectangle gridRect = new Rectangle(screen.gridRectangle);
						gridRect.setX(gridRect.x*.95f);
						gridRect.setY(gridRect.y*.95f);
						gridRect.setWidth(gridRect.getWidth()*1.1f);
						gridRect.setHeight(gridRect.getHeight()*1.1f);
						// The whole snapped bounding box must fit; if it does not, the piece goes
						// back to STILL.
						if(gridRect.contains(screen.draggedPiece.onScreenPolygonSprite.getBoundingRectangle()))
						{
							// The virtual polygon is positioned in dot-index units (column, row),
							// so the overlap test runs in grid coordinates, not pixels.
							screen.draggedPiece.virtualPolygon.setPosition(xIndex, yIndex);
							//reject the drop if any triangle overlaps a piece already in play
							for(int k = 0; k < screen.stageData.pieces.length; k++)
								if(screen.stageData.pieces[k].status == PieceStatus.IN_PLAY)
								{
									// triangleIndices holds vertex indices in groups of three;
									// each vertex takes two floats in the transformed array, so
									// vertex 3 reads floats 6 and 7.
									for(int l = 0; l < screen.draggedPiece.triangleIndices.length; l+=3)
										for(int m = 0; m < screen.stageData.pieces[k].triangleIndices.length; m+=3)
										{
											float draggedTriangle[] = new float[6];
											draggedTriangle[0] = screen.draggedPiece.virtualPolygon.getTransformedVertices()[screen.draggedPiece.triangleIndices[l]*2];
											draggedTriangle[1] = screen.draggedPiece.virtualPolygon.getTransformedVertices()[screen.draggedPiece.triangleIndices[l]*2+1];
											draggedTriangle[2] = screen.draggedPiece.virtualPolygon.getTransformedVertices()[screen.draggedPiece.triangleIndices[l+1]*2];
											draggedTriangle[3] = screen.draggedPiece.virtualPolygon.getTransformedVertices()[screen.draggedPiece.triangleIndices[l+1]*2+1];
											draggedTriangle[4] = screen.draggedPiece.virtualPolygon.getTransformedVertices()[screen.draggedPiece.triangleIndices[l+2]*2];
											draggedTriangle[5] = screen.draggedPiece.virtualPolygon.getTransformedVertices()[screen.draggedPiece.triangleIndices[l+2]*2+1];
											
											float existingTriangle[] = new float[6];
											existingTriangle[0] = screen.stageData.pieces[k].virtualPolygon.getTransformedVertices()[screen.stageData.pieces[k].triangleIndices[m]*2];
											existingTriangle[1] = screen.stageData.pieces[k].virtualPolygon.getTransformedVertices()[screen.stageData.pieces[k].triangleIndices[m]*2+1];
											existingTriangle[2] = screen.stageData.pieces[k].virtualPolygon.getTransformedVertices()[screen.stageData.pieces[k].triangleIndices[m+1]*2];
											existingTriangle[3] = screen.stageData.pieces[k].virtualPolygon.getTransformedVertices()[screen.stageData.pieces[k].triangleIndices[m+1]*2+1];
											existingTriangle[4] = screen.stageData.pieces[k].virtualPolygon.getTransformedVertices()[screen.stageData.pieces[k].triangleIndices[m+2]*2];
											existingTriangle[5] = screen.stageData.pieces[k].virtualPolygon.getTransformedVertices()[screen.stageData.pieces[k].triangleIndices[m+2]*2+1];
											
											Intersector.MinimumTranslationVector mtv = new Intersector.MinimumTranslationVector();
			
											// A separating-axis test; mtv.depth gives how far the
											// two triangles penetrate.
											boolean overlap = Intersector.overlapConvexPolygons(draggedTriangle, existingTriangle, mtv);
											// Depths up to 0.1 are ignored so pieces that only
											// share an edge can sit side by side. A rejected drop
											// returns early, skipping the drop sound, level
											// validation and the stage.
											if(overlap && mtv.depth > .1f)
											{
												screen.draggedPiece.status = PieceStatus.STILL;
												screen.draggedPiece = null;
												return false;
											}
										}
								}
							// This is reached only when no triangle pair overlapped.
							screen.draggedPiece.status = PieceStatus.IN_PLAY;
						}
						else
							screen.draggedPiece.status = PieceStatus.STILL;
						screen.draggedPiece = null;
					}
					else
					{
						// Returns the piece to the tray.
						screen.stageData.pieces[j].status = PieceStatus.STILL;
						screen.draggedPiece = null;
					}
					// The drop sound plays for both a grid placement and a return to the tray.
					screen.game.soundManager.playSound("sounds/pieceDrop.wav");
				}
			
			// Completion is checked after every release that ended a drag.
			screen.validateCompleteLevel();
		}
		stage.touchUp(screenX, screenY, pointer, button);
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// The stage sees every drag, whether or not a piece is being moved.
		stage.touchDragged(screenX, screenY, pointer);
		if(pointer == 0 && screen.gameStatus == GameStatus.PLAYING)
		{
			// The highlight is rebuilt on each move, so stale blocks never stay lit.
			for(int j = 0; j < screen.inPlayBlocks.length; j++)
				for(int k = 0; k < screen.inPlayBlocks[j].length; k++)
					screen.inPlayBlocks[j][k].lighted = false;
			
			if(screen.draggedPiece != null)
			{
				Vector3 touchPoint = new Vector3(screenX, screenY, 0);
				screen.camera.unproject(touchPoint);
				
				float x = touchPoint.x-(screen.draggedPiece.onScreenPolygonSprite.getBoundingRectangle().getWidth()/2f);
				float y = touchPoint.y;
				
				screen.draggedPiece.onScreenPolygonSprite.setPosition(x, y);
				
				//find the nearest grid column to the piece position
				int nearestColumn = -1;

				// The two dot columns around x are found and the closer one is taken; a tie goes
				// to l+1. With columns at 100 and 140, x=115 gives l and x=120 gives l+1.
				for(int l = 0; l < screen.stageData.dots.length-1; l++)
				{
					if(screen.stageData.dots[l][0].screenPoint.x <= x && screen.stageData.dots[l+1][0].screenPoint.x >= x)
					{
						if(x-screen.stageData.dots[l][0].screenPoint.x < screen.stageData.dots[l+1][0].screenPoint.x-x)
						{
							nearestColumn = l;
						}
						else
						{
							nearestColumn = l+1;
						}
					}
				}
				// Left of the first column but not off screen, x snaps to column 0.
				if(nearestColumn == -1)
				{
					if(x >= 0)
					{
						if(x <= screen.stageData.dots[0][0].screenPoint.x)
						{
							nearestColumn = 0;
						}
					}
				}
				
				//find the nearest grid row to the piece position
				int nearestRow = -1;
	
				// Rows are found the same way, using the y-values of dots[0][l].
				for(int l = 0; l < screen.stageData.dots[0].length-1; l++)
				{
					if(screen.stageData.dots[0][l].screenPoint.y <= y && screen.stageData.dots[0][l+1].screenPoint.y >= y)
					{
						if(y-screen.stageData.dots[0][l].screenPoint.y < screen.stageData.dots[0][l+1].screenPoint.y-y)
						{
							nearestRow = l;
						}
						else
						{
							nearestRow = l+1;
						}
					}
				}
				if(nearestRow == -1)
				{
					if(y >= 0)
					{
						if(y <= screen.stageData.dots[0][0].screenPoint.y)
						{
							nearestRow = 0;
						}
					}
				}
				
				if(nearestColumn >= 0 && nearestRow >= 0)
				{
					// The virtual polygon's size is in dot units, truncated to whole blocks.
					int draggedWidth = (int)screen.draggedPiece.virtualPolygon.getBoundingRectangle().getWidth();
					int draggedHeight = (int)screen.draggedPiece.virtualPolygon.getBoundingRectangle().getHeight();
					
					// The piece must fit inside the dot grid: with 6 dot columns, a piece 2 wide
					// fits at column 3 (6 ≥ 6) but not at column 4.
					if(screen.stageData.dots.length >= nearestColumn + draggedWidth + 1 &&
					   screen.stageData.dots[0].length >= nearestRow + draggedHeight + 1 &&
					   !screen.piecesRectangle.contains(screen.draggedPiece.onScreenPolygonSprite.getBoundingRectangle().getX(), screen.draggedPiece.onScreenPolygonSprite.getBoundingRectangle().getY()))
					{
						// The preview sits at the snapped dot with the sprite's pixel size; the
						// blocks under it are then lit.
						screen.draggedPieceInGridRectangle = new Rectangle(screen.stageData.dots[nearestColumn][nearestRow].screenPoint.x, screen.stageData.dots[nearestColumn][nearestRow].screenPoint.y, screen.draggedPiece.onScreenPolygonSprite.getBoundingRectangle().getWidth(), screen.draggedPiece.onScreenPolygonSprite.getBoundingRectangle().getHeight());
						
						//light the grid blocks the piece would cover
						for(int l = nearestColumn; l < nearestColumn+draggedWidth; l++)
							for(int k = nearestRow; k < nearestRow+draggedHeight; k++)
								screen.inPlayBlocks[l][k].lighted = true;
					}
					else
						screen.draggedPieceInGridRectangle = null;
				}
				else
					screen.draggedPieceInGridRectangle = null;
			}
		}
		// Always false, even while a piece is moving.
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		// Mouse movement only matters to the stage.
		stage.mouseMoved(screenX, screenY);
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		// Scrolling is forwarded to the stage unchanged.
		stage.scrolled(amountX, amountY);
		return false;
	}

}
