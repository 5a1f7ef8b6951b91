/*
 * Runs one level of a puzzle in which pieces are dragged from a tray onto a grid of dots. A
 * constructor reads the level's JSON from internal files into StageData. setupAreaSizes then
 * splits the screen into banner, text, grid and tray areas, and setupStage builds the grid dots,
 * cell blocks, tray slots and back button from those areas. The constructor installs a
 * GameInputProcessor that is given this screen, so the public fields are reachable from input
 * handling. render draws fixed layers every frame, and each button action only starts a fade-out
 * and records its name.
 */
package ixmeto.android.games.colorfill.screen;

import ixmeto.android.games.colorfill.ColorFill;
import ixmeto.android.games.colorfill.enums.GameStatus;
import ixmeto.android.games.colorfill.enums.LevelType;
import ixmeto.android.games.colorfill.enums.PieceStatus;
import ixmeto.android.games.colorfill.enums.ScreenTransitionStatus;
import ixmeto.android.games.colorfill.go.Dot;
import ixmeto.android.games.colorfill.go.InPlayBlock;
import ixmeto.android.games.colorfill.go.Piece;
import ixmeto.android.games.colorfill.go.StageData;
import ixmeto.android.games.colorfill.listener.GameInputProcessor;
import ixmeto.android.games.colorfill.savedata.LevelV1;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.List;

public class GameScreen extends Screen {
    
    /**
     * Piece count and level number; in the first constructor they form the level path, e.g. 5 and
     * 12 give stages/5/12.json.
     */
    public long pieces;
    public long level;
    public String action; //name of the last pressed button action

    public StageData stageData;
    public InPlayBlock[][] inPlayBlocks;
    public Dot[][] dots;
    public Piece draggedPiece;
    public GameStatus gameStatus;
    /**
     * Pixel distance between neighbouring grid dots, set by setupStage to the grid width divided
     * by size minus one.
     */
    public float dotSpace;
    /**
     * Maps tray slot k to the stageData.pieces index of the k-th non-static piece, so it lines up
     * slot for slot with stillPiecesRectangles.
     */
    public int[] piecesConversionArray;
    /**
     * Scratch objects reused by render for every polygon edge, so drawing allocates no vectors per
     * frame; their values matter only within one edge.
     */
    private PolygonSprite cachePiece;
    private Vector2 cacheVector1, cacheVector2;
    private float cacheLineWidth, cacheLineAngle;
    private TextureAtlas.AtlasRegion dotAtlasRegion;
    private TextureAtlas.AtlasRegion lineAtlasRegion;
    private TextureAtlas.AtlasRegion line2AtlasRegion;
    private NinePatch shadowNinePatch;
    private TextureRegion backgroundTextureRegion;
    /**
     * Screen-space areas computed by setupAreaSizes; setupStage and the back button depend on
     * them.
     */
    public Rectangle bannerRectangle, gridRectangle, textRectangle, piecesRectangle, backButtonRectangle;
    public Rectangle[] stillPiecesRectangles;
    /**
     * When non-null, render draws the shadow nine-patch in this rectangle beneath the dragged
     * piece; render itself never assigns it.
     */
    public Rectangle draggedPieceInGridRectangle;

    public LevelType levelType;
    public String levelsFolderName;

    /**
     * Field initializers run after super(game) returns, so game and screenWidth are already set
     * when they are read here.
     */
    protected Skin skin = game.getSkin();

    public LevelV1[] levels;

    /**
     * Outline thickness scales with screen width: 1.5% for pieces on the grid or being dragged,
     * 0.5% for tray pieces, e.g. 10.8 and 3.6 px on a 720 px wide screen.
     */
    public final float IN_GAME_LINE_WIDTH = screenWidth * 0.015f;
    public final float STILL_POLYGON_LINE_WIDTH = screenWidth * 0.005f;

    /**
     * setupAreaSizes must run before setupStage, because setupStage reads gridRectangle and
     * piecesRectangle; levelType, levels and levelsFolderName stay null with this constructor.
     */
    public GameScreen(ColorFill game, long pieces, long level) {
        super(game);
        gameStatus = GameStatus.PLAYING;
        Gdx.input.setInputProcessor(new GameInputProcessor(this, stage));

        setupAreaSizes();

        this.pieces = pieces;
        this.level = level;
        dotAtlasRegion = this.game.getAtlasRegion("dot");
        lineAtlasRegion = this.game.getAtlasRegion("line");
        line2AtlasRegion = this.game.getAtlasRegion("line2");
        shadowNinePatch = this.game.getNinePatch("shadow");
        backgroundTextureRegion = this.game.getBackground();

        //setup stagedata
        String fileName = "stages/" + this.pieces + "/" + this.level + ".json";
        // The JSON is read synchronously from internal storage and parsed before any layout that
        // depends on the piece list.
        String dataFile = Gdx.files.internal(fileName).readString();
        stageData = StageData.parse(dataFile, this.game);
        setupStage();
        cacheVector1 = new Vector2();
        cacheVector2 = new Vector2();
    }

    /**
     * levelType selects which saved level array and folder prefix are kept; a value other than the
     * three handled leaves levels and levelsFolderName null.
     */
    public GameScreen(ColorFill game, String fileName, LevelType levelType) {
        super(game);
        this.levelType = levelType;

        if (this.levelType == LevelType.NORMAL) {
            this.levels = this.game.saveData.levels;
            this.levelsFolderName = "stages/";
        } else if (this.levelType == LevelType.SPECIAL) {
            this.levels = this.game.saveData.specialLevels;
            this.levelsFolderName = "specialStages/";
        } else if (this.levelType == LevelType.BLOCK) {
            this.levels = this.game.saveData.blockLevels;
            this.levelsFolderName = "blockStages/";
        }

        gameStatus = GameStatus.PLAYING;
        Gdx.input.setInputProcessor(new GameInputProcessor(this, stage));

        setupAreaSizes();

        // The path must have at least three slash-separated parts, e.g. stages/5/12.json splits
        // into stages, 5 and 12.json, giving pieces 5 and level 12 once .json is stripped; a
        // non-numeric part makes Long.valueOf throw NumberFormatException.
        this.pieces = Long.valueOf(fileName.split("/")[1].replace(".json", ""));
        this.level = Long.valueOf(fileName.split("/")[2].replace(".json", ""));
        dotAtlasRegion = this.game.getAtlasRegion("dot");
        lineAtlasRegion = this.game.getAtlasRegion("line");
        line2AtlasRegion = this.game.getAtlasRegion("line2");
        shadowNinePatch = this.game.getNinePatch("shadow");
        backgroundTextureRegion = this.game.getBackground();

        //setup stagedata
        String dataFile = Gdx.files.internal(fileName).readString();
        stageData = StageData.parse(dataFile, this.game);
        setupStage();
        cacheVector1 = new Vector2();
        cacheVector2 = new Vector2();
    }

    /**
     * All sizes derive from screen width except the grid, which is also capped by height. For
     * example, with 720x1280, the banner is 111 px high, the text area 135 and the tray 180,
     * leaving about 854 px, so the grid is min(648, 768.6) = 648 px wide at x = 36.
     */
    protected void setupAreaSizes() {
        bannerRectangle = new Rectangle(0, screenHeight - screenWidth * 0.1542f, screenWidth, screenWidth * 0.1542f);
        textRectangle = new Rectangle(0, screenHeight - screenWidth * 0.1542f - screenWidth * 0.1875f + screenWidth * 0.13888f, screenWidth, screenWidth * 0.1875f);
        piecesRectangle = new Rectangle(0, screenWidth * 0.13888f, screenWidth, screenWidth * 0.25f);

        float x, y, finalGridWidth;

        finalGridWidth = screenWidth * 0.9f;
        // The grid is square, so on short, wide screens its side becomes 90% of the height left
        // after the banner, text and tray areas, not 90% of the width.
        if (finalGridWidth > (screenHeight - bannerRectangle.getHeight() - textRectangle.getHeight() - piecesRectangle.getHeight()) * 0.9f) {
            finalGridWidth = (screenHeight - bannerRectangle.getHeight() - textRectangle.getHeight() - piecesRectangle.getHeight()) * 0.9f;
        }
        x = (screenWidth - finalGridWidth) / 2.0f;
        // Centres the grid vertically in the space between the tray and the text area, then lifts
        // it by the same 0.13888 width margin that raises the tray; in the 720x1280 example y is
        // about 383.
        y = (screenWidth * 0.25f + (screenHeight - screenWidth * 0.25f - screenWidth * 0.1875f - screenWidth * 0.1542f - finalGridWidth) / 2.0f + screenWidth * 0.13888f);
        gridRectangle = new Rectangle(x, y, finalGridWidth, finalGridWidth);

        // Square button with side half the text area's height, placed 5% of the width from the
        // left, with its bottom at the text area's vertical middle.
        backButtonRectangle = new Rectangle(screenWidth * 0.05f, (textRectangle.y + textRectangle.height * 0.5f), textRectangle.height / 2.0f, textRectangle.height / 2.0f);

    }

    /**
     * Needs stageData parsed and the area rectangles set; it lays out grid dots, cell blocks,
     * static pieces and tray slots, then adds the back button and builds piecesConversionArray.
     */
    protected void setupStage() {
        float screenDotOffsetX = gridRectangle.x;
        float screenDotOffsetY = gridRectangle.y;
        // Spacing spreads size dots edge to edge across the grid, e.g. size 5 on a 648 px grid
        // gives 162 px between dots.
        float spaceX = gridRectangle.width / (float) (stageData.size - 1);
        float spaceY = gridRectangle.height / (float) (stageData.size - 1);

        dotSpace = spaceX;

        // Dots held in stageData get 1-based virtual points, while the dots array below uses
        // 0-based ones; Y restarts at the grid bottom for each column.
        for (int i = 0; i < stageData.dots.length; i++) {
            for (int j = 0; j < stageData.dots[i].length; j++) {
                stageData.dots[i][j] = new Dot();
                stageData.dots[i][j].virtualPoint = new Vector2(i + 1, j + 1);
                stageData.dots[i][j].screenPoint = new Vector2(screenDotOffsetX, screenDotOffsetY);
                screenDotOffsetY += spaceY;
            }
            screenDotOffsetX += spaceX;
            screenDotOffsetY = gridRectangle.y;
        }

        // There is one block fewer than dots in each direction because each block is the cell
        // between four neighbouring dots.
        inPlayBlocks = new InPlayBlock[stageData.dots.length - 1][stageData.dots[0].length - 1];
        dots = new Dot[stageData.dots.length][stageData.dots[0].length];

        float inPlayBlockOffsetX = gridRectangle.x;
        float inPlayBlockOffsetY = gridRectangle.y;

        for (int i = 0; i < inPlayBlocks.length; i++) {
            for (int j = 0; j < inPlayBlocks.length; j++) {
                inPlayBlocks[i][j] = new InPlayBlock(new Rectangle(inPlayBlockOffsetX + i * spaceX, inPlayBlockOffsetY + j * spaceY, spaceX, spaceY));
            }
        }

        for (int i = 0; i < dots.length; i++) {
            for (int j = 0; j < dots[i].length; j++) {
                dots[i][j] = new Dot();
                dots[i][j].virtualPoint = new Vector2(i, j);
                dots[i][j].screenPoint = new Vector2(inPlayBlockOffsetX + i * spaceX, inPlayBlockOffsetY + j * spaceY);
            }
        }

        float stillWidth = 0, stillHeight = 0;
        int piecesAmount = 0;
        for (int i = 0; i < stageData.pieces.length; i++) {
            if (stillWidth < stageData.pieces[i].onScreenPolygonSprite.getBoundingRectangle().width) {
                stillWidth = stageData.pieces[i].onScreenPolygonSprite.getBoundingRectangle().width;
            }

            if (stillHeight < stageData.pieces[i].onScreenPolygonSprite.getBoundingRectangle().height) {
                stillHeight = stageData.pieces[i].onScreenPolygonSprite.getBoundingRectangle().height;
            }

            // A scale of spaceY/128 makes 128 sprite units span one grid cell, e.g. 162/128 ≈
            // 1.27.
            stageData.pieces[i].onGridScale = spaceY / 128.0f;
            stageData.pieces[i].onScreenPolygonSprite.setScale(spaceY / 128.0f);

            // Static pieces are placed on the grid at once, at the dot given by their
            // polygonOrigin; only non-static pieces are counted for the tray.
            if (stageData.pieces[i].isStatic) {
                Vector2 orig = stageData.pieces[i].polygonOrigin;
                stageData.pieces[i].onScreenPolygonSprite.setPosition(dots[(int)orig.x][(int)orig.y].screenPoint.x, dots[(int)orig.x][(int)orig.y].screenPoint.y);
                stageData.pieces[i].virtualPolygon.setPosition(orig.x, orig.y);
            } else {
                piecesAmount++;
            }
        }

        float stillScreenWidth = 0, stillScreenHeight = 0;

        // Up to 8 tray pieces share one row equally; beyond that the tray uses 8 columns and
        // splits its height into 2, 3 or 4 rows for up to 16, 24 or 32 pieces.
        if (piecesAmount <= 8) {
            stillScreenWidth = piecesRectangle.width / piecesAmount;
            stillScreenHeight = piecesRectangle.height;
        } else if (piecesAmount <= 16) {
            stillScreenWidth = piecesRectangle.width / 8.0f;
            stillScreenHeight = piecesRectangle.height / 2.0f;
        } else if (piecesAmount <= 24) {
            stillScreenWidth = piecesRectangle.width / 8.0f;
            stillScreenHeight = piecesRectangle.height / 3.0f;
        } else if (piecesAmount <= 32) {
            stillScreenWidth = piecesRectangle.width / 8.0f;
            stillScreenHeight = piecesRectangle.height / 4.0f;
        }

        stillPiecesRectangles = new Rectangle[piecesAmount];

        for (int i = 0; i < stageData.pieces.length; i++) {
            // Each still sprite is scaled by the smaller of the height and width ratios to its
            // slot, times 0.9 for a margin, e.g. a 100x50 sprite in a 90x180 slot gets min(3.6,
            // 0.9) × 0.9 = 0.81.
            stillWidth = stageData.pieces[i].stillPolygonSprite.getBoundingRectangle().width;
            stillHeight = stageData.pieces[i].stillPolygonSprite.getBoundingRectangle().height;

            //scale the still pieces as required to fit
            float stillScale1 = stillScreenHeight / stillHeight;
            float stillScale2 = stillScreenWidth / stillWidth;
            if (stillScale1 < stillScale2) {
                stageData.pieces[i].stillScale = stillScale1 * 0.9f;
            } else {
                stageData.pieces[i].stillScale = stillScale2 * 0.9f;
            }
            stageData.pieces[i].stillPolygonSprite.setScale(stageData.pieces[i].stillScale);
        }

        float offsetX = piecesRectangle.getX();
        // Starts at the top row of the tray; the added width margin equals piecesRectangle.y, and
        // later rows step downward.
        float offsetY = (piecesRectangle.height - stillScreenHeight) + screenWidth * 0.13888f;
        float posX, posY;
        int index = 0;
        for (int i = 0; i < stageData.pieces.length; i++) {
            if (!stageData.pieces[i].isStatic) {
                // Centres the scaled sprite inside its slot, and the slot rectangle itself is
                // stored for hit testing under the same index.
                posX = offsetX + ((stillScreenWidth - stageData.pieces[i].stillPolygonSprite.getBoundingRectangle().getWidth()) / 2.0f);
                posY = offsetY + ((stillScreenHeight - stageData.pieces[i].stillPolygonSprite.getBoundingRectangle().getHeight()) / 2.0f);
                stageData.pieces[i].stillPolygonSprite.setPosition(posX, posY);

                stillPiecesRectangles[index] = new Rectangle(offsetX, offsetY, stillScreenWidth, stillScreenHeight);

                //update offset, starting a new row every 8 pieces
                offsetX += stillScreenWidth;
                // After every eighth placed piece, X returns to the tray's left edge and Y drops
                // by one row.
                if ((index + 1) % 8 == 0) {
                    offsetX = piecesRectangle.getX();
                    offsetY -= stillScreenHeight;
                }
                index++;
            }
        }

        // The button is a stage actor, so clicks reach it through the stage that was passed to
        // GameInputProcessor.
        Button backButton = new Button(skin, "backButton");
        backButton.setBounds(backButtonRectangle.x, backButtonRectangle.y, backButtonRectangle.width, backButtonRectangle.height);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                backButtonAction();
            }
        });
        stage.addActor(backButton);

        //maps still piece positions to indices of non-static pieces
        List<Integer> piecesConversionList = new ArrayList<Integer>();
        // Lists non-static indices in order, e.g. static flags true, false, false give [1, 2];
        // tray slot 0 then refers to piece 1.
        for (int i = 0; i < stageData.pieces.length; i++) {
            if (!stageData.pieces[i].isStatic) {
                piecesConversionList.add(i);
            }
        }
        piecesConversionArray = new int[piecesConversionList.size()];
        for (int i = 0; i < piecesConversionList.size(); i++) {
            piecesConversionArray[i] = piecesConversionList.get(i);
        }

        shapeRenderer.setColor(new Color(0.0f, 0.0f, 0.0f, 1.0f));
    }

    /**
     * Marks the level complete only when every piece, static ones included, has status IN_PLAY; it
     * never sets the status back to PLAYING, and an empty piece list counts as complete.
     */
    public void validateCompleteLevel() {
        boolean valid = true;
        for (int i = 0; i < stageData.pieces.length; i++) {
            if (stageData.pieces[i].status != PieceStatus.IN_PLAY) {
                valid = false;
            }
        }

        if (valid) {
            gameStatus = GameStatus.COMPLETE;
        }
    }


    /**
     * Each button action only starts the fade-out, stores its name in action and plays the click
     * sound; no screen is switched here.
     */
    public void previousButtonAction() {
        this.transitionStatus = ScreenTransitionStatus.FADE_OUT;
        action = "previousButtonAction";
        game.soundManager.playSound("sounds/button.mp3");
    }

    public void nextButtonAction() {
        this.transitionStatus = ScreenTransitionStatus.FADE_OUT;
        action = "nextButtonAction";
        game.soundManager.playSound("sounds/button.mp3");
    }

    public void backButtonAction() {
        this.transitionStatus = ScreenTransitionStatus.FADE_OUT;
        action = "backButtonAction";
        game.soundManager.playSound("sounds/button.mp3");
    }

    public void replayButtonAction() {
        this.transitionStatus = ScreenTransitionStatus.FADE_OUT;
        action = "replayButtonAction";
        game.soundManager.playSound("sounds/button.mp3");
    }

    @Override
    public void render(float delta) {
        // Actors are updated before drawing so the back button reflects this frame's input.
        stage.act();

        Gdx.gl.glLineWidth(1);
        Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batcher.begin();
        // The background is drawn 3% larger than the screen on both axes from the origin, covering
        // the right and top edges.
        batcher.draw(backgroundTextureRegion, 0, 0, screenWidth * 1.03f, screenHeight * 1.03f);
        for (int i = 0; i < dots.length; i++) {
            for (int j = 0; j < dots[i].length; j++) {
                // Each dot image is a square 5% of screen width wide, centred on the dot's screen
                // point by subtracting half its size.
                batcher.draw(dotAtlasRegion, dots[i][j].screenPoint.x - screenWidth* 0.025f, dots[i][j].screenPoint.y - screenWidth* 0.025f, screenWidth* 0.05f, screenWidth* 0.05f);
            }
        }
        batcher.end();

        //fill the still pieces and the pieces placed on the grid
        polybatch.begin();
        // Fills come first so that the outlines drawn next lie on top of them; pieces with any
        // status other than STILL or IN_PLAY are not filled here.
        for (int i = 0; i < stageData.pieces.length; i++) {
            if (stageData.pieces[i].status == PieceStatus.STILL) {
                stageData.pieces[i].stillPolygonSprite.draw(polybatch);
            } else if (stageData.pieces[i].status == PieceStatus.IN_PLAY) {
                stageData.pieces[i].onScreenPolygonSprite.draw(polybatch);
            }
        }
        polybatch.end();

        //outline the still pieces, one stretched line texture per polygon edge
        batcher.begin();
        for (int i = 0; i < stageData.pieces.length; i++) {
            if (stageData.pieces[i].status == PieceStatus.STILL) {
                cachePiece = stageData.pieces[i].stillPolygonSprite;
                // PolygonSprite vertices hold 5 floats each (x, y, color, u, v), so stepping by 5
                // visits each corner; for the last corner the next point wraps to indices 0 and 1,
                // closing the outline.
                for (int j = 0; j < cachePiece.getVertices().length; j += 5) {
                    cacheVector1.set(cachePiece.getVertices()[j], cachePiece.getVertices()[j + 1]);
                    cacheVector2.set(cachePiece.getVertices()[(j + 5 < cachePiece.getVertices().length ? j + 5 : 0)], cachePiece.getVertices()[(j + 6 < cachePiece.getVertices().length ? j + 6 : 1)]);

                    // Each edge's length and angle come from its two corners, e.g. from (0,0) to
                    // (30,40) gives length 50 and about 53.13 degrees.
                    cacheLineWidth = (float) Math.sqrt(((cacheVector1.x - cacheVector2.x) * (cacheVector1.x - cacheVector2.x)) + ((cacheVector1.y - cacheVector2.y) * (cacheVector1.y - cacheVector2.y)));
                    cacheLineAngle = (float) Math.toDegrees(Math.atan2(cacheVector2.y - cacheVector1.y, cacheVector2.x - cacheVector1.x));

                    // The line image is stretched to the edge length and rotated about an origin
                    // at its left end, half its height up, so it stays centred on the edge.
                    batcher.draw(lineAtlasRegion, cacheVector1.x, cacheVector1.y - STILL_POLYGON_LINE_WIDTH * 0.5f, 0.0f, STILL_POLYGON_LINE_WIDTH * 0.5f, cacheLineWidth, STILL_POLYGON_LINE_WIDTH, 1.0f, 1.0f, cacheLineAngle);

                }
            }
        }
        batcher.end();

        batcher.begin();
        for (int i = 0; i < stageData.pieces.length; i++) {
            // Every piece not in the tray gets the thicker outline from the second line image.
            if (stageData.pieces[i].status != PieceStatus.STILL) {
                cachePiece = stageData.pieces[i].onScreenPolygonSprite;
                for (int j = 0; j < cachePiece.getVertices().length; j += 5) {
                    cacheVector1.set(cachePiece.getVertices()[j], cachePiece.getVertices()[j + 1]);
                    cacheVector2.set(cachePiece.getVertices()[(j + 5 < cachePiece.getVertices().length ? j + 5 : 0)], cachePiece.getVertices()[(j + 6 < cachePiece.getVertices().length ? j + 6 : 1)]);
                    cacheLineWidth = (float) Math.sqrt(((cacheVector1.x - cacheVector2.x) * (cacheVector1.x - cacheVector2.x)) + ((cacheVector1.y - cacheVector2.y) * (cacheVector1.y - cacheVector2.y)));
                    cacheLineAngle = (float) Math.toDegrees(Math.atan2(cacheVector2.y - cacheVector1.y, cacheVector2.x - cacheVector1.x));
                    batcher.draw(line2AtlasRegion, cacheVector1.x, cacheVector1.y - IN_GAME_LINE_WIDTH * 0.5f, 0.0f, IN_GAME_LINE_WIDTH * 0.5f, cacheLineWidth, IN_GAME_LINE_WIDTH, 1.0f, 1.0f, cacheLineAngle);
                }
            }
        }
        batcher.end();

        //round off the outline corners
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(new Color(0.0f, 0.0f, 0.0f, 1.0f));
        // Filled circles of the outline's half-width at each corner cover the gaps where two
        // rotated line rectangles meet.
        for (int i = 0; i < stageData.pieces.length; i++) {
            if (stageData.pieces[i].status != PieceStatus.STILL) {
                cachePiece = stageData.pieces[i].onScreenPolygonSprite;
                for (int j = 0; j < cachePiece.getVertices().length; j += 5) {
                    shapeRenderer.circle(cachePiece.getVertices()[j], cachePiece.getVertices()[j + 1], IN_GAME_LINE_WIDTH * 0.5f);
                }

            }
        }
        shapeRenderer.end();

        // The stage is drawn after the grid pieces but before the dragged piece, so the dragged
        // piece appears above the back button.
        stage.draw();

        //DRAGGED DRAW
        if (draggedPiece != null) {
            //draw shadow/snap indicator
            if (draggedPieceInGridRectangle != null) {
                batcher.begin();
                shadowNinePatch.draw(batcher, draggedPieceInGridRectangle.x, draggedPieceInGridRectangle.y, draggedPieceInGridRectangle.width, draggedPieceInGridRectangle.height);
                batcher.end();
            }
            polybatch.begin();
            draggedPiece.onScreenPolygonSprite.draw(polybatch);
            polybatch.end();

            batcher.begin();
            // Same closed-edge outline as for grid pieces, but only for the dragged piece.
            for (int i = 0; i < draggedPiece.onScreenPolygonSprite.getVertices().length; i += 5) {
                cacheVector1.set(draggedPiece.onScreenPolygonSprite.getVertices()[i], draggedPiece.onScreenPolygonSprite.getVertices()[i + 1]);
                cacheVector2.set(draggedPiece.onScreenPolygonSprite.getVertices()[(i + 5 < draggedPiece.onScreenPolygonSprite.getVertices().length ? i + 5 : 0)], draggedPiece.onScreenPolygonSprite.getVertices()[(i + 6 < draggedPiece.onScreenPolygonSprite.getVertices().length ? i + 6 : 1)]);
                cacheLineWidth = (float) Math.sqrt(((cacheVector1.x - cacheVector2.x) * (cacheVector1.x - cacheVector2.x)) + ((cacheVector1.y - cacheVector2.y) * (cacheVector1.y - cacheVector2.y)));
                cacheLineAngle = (float) Math.toDegrees(Math.atan2(cacheVector2.y - cacheVector1.y, cacheVector2.x - cacheVector1.x));
                batcher.draw(line2AtlasRegion, cacheVector1.x, cacheVector1.y - IN_GAME_LINE_WIDTH * 0.5f, 0.0f, IN_GAME_LINE_WIDTH * 0.5f, cacheLineWidth, IN_GAME_LINE_WIDTH, 1.0f, 1.0f, cacheLineAngle);
            }
            batcher.end();

            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            // Rounds the dragged piece's corners the same way; the shape renderer still has the
            // black colour set earlier in this frame.
            for (int i = 0; i < stageData.pieces.length; i++) {
                for (int j = 0; j < draggedPiece.onScreenPolygonSprite.getVertices().length; j += 5) {
                    shapeRenderer.circle(draggedPiece.onScreenPolygonSprite.getVertices()[j], draggedPiece.onScreenPolygonSprite.getVertices()[j + 1], IN_GAME_LINE_WIDTH * 0.5f);
                }

            }
            shapeRenderer.end();
        }

        // The superclass render runs last, after all of this screen's layers are drawn.
        super.render(delta);
    }
}
