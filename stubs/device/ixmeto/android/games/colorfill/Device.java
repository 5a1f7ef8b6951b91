// Stand-in for the phone under Robolectric: it starts ColorFillGame, plays the part of the GL thread
// (the Gpu stand-in, the surface size, a frame each 1/60 s with the main looper idled), touches the
// game view, presses keys and dialog buttons, and tells what the phone shows.
// Run: mvn -q test -Dtest=Device [-Ddevice.input=FILE] [-Ddevice.width=480 -Ddevice.height=800]
package ixmeto.android.games.colorfill;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import ixmeto.android.games.colorfill.enums.PieceStatus;
import ixmeto.android.games.colorfill.go.Piece;
import ixmeto.android.games.colorfill.screen.GameScreen;
import ixmeto.android.games.colorfill.screen.Screen;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Drives ColorFillGame on the test thread. start builds the activity, gives its graphics a GL20
 * proxy and the surface size. frame sleeps to keep real 1/60 s spacing, advances the main looper
 * 16 ms, draws once and collects started intents. The touch, key and dialog helpers each play a
 * few frames afterwards so the game can react. describe reports the visible actors, pieces, dialog
 * and intents, and run replays tap, drag, back, wait and dialog lines from an input file.
 */
@RunWith(RobolectricTestRunner.class)
public class Device {
    public static final int WIDTH = Integer.getInteger("device.width", 480);
    public static final int HEIGHT = Integer.getInteger("device.height", 800);

    public ColorFillGame activity;
    public AndroidGraphics graphics;
    /** Every intent the activity started, in order. */
    public final List<Intent> intents = new ArrayList<Intent>();
    private final GL10 gl10 = Gpu.gl10();
    private long lastFrame;
    private long downTime;

    public ColorFillGame start() {
        activity = Robolectric.buildActivity(ColorFillGame.class).setup().get();
        graphics = (AndroidGraphics) activity.getGraphics();
        graphics.setGL20(Gpu.gl20());
        graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
        return activity;
    }

    /** Starts and plays frames until the title screen shows. */
    public ColorFillGame startToTitle() {
        start();
        until(() -> screen() instanceof ixmeto.android.games.colorfill.screen.TitleScreen, 3000);
        return activity;
    }

    public Screen screen() {
        return (Screen) activity.game.getScreen();
    }

    /** One frame, 1/60 s after the last in real time: libGDX times its frames by the real clock. */
    public void frame() {
        long wait = lastFrame + 16_666_667L - System.nanoTime();
        if (wait > 0) {
            try {
                Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        lastFrame = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        // onDrawFrame runs here on the test thread between looper idles, whereas a real
        // GLSurfaceView calls it on its own GL thread, so game and UI work never overlap.
        graphics.onDrawFrame(gl10);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            intents.add(intent);
        }
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    public void waitSeconds(float seconds) {
        frames(Math.round(seconds * 60));
    }

    /** Plays frames until the condition holds, at most maxFrames; true when it held. */
    public boolean until(BooleanSupplier condition, int maxFrames) {
        for (int i = 0; i < maxFrames && !condition.getAsBoolean(); i++) {
            frame();
        }
        return condition.getAsBoolean();
    }

    private void touch(int action, float x, float y) {
        // Each event has one pointer and meta state 0, so multi-touch and modifier keys are not
        // produced.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
    }

    public void tap(float x, float y) {
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frames(2);
    }

    public void drag(float x1, float y1, float x2, float y2) {
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frame();
        for (int i = 1; i <= 10; i++) {
            // A drag is sent as ten evenly spaced moves, one per frame, rather than the denser
            // stream a finger produces.
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
            frame();
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(2);
    }

    public void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(2);
    }

    public AlertDialog dialogShowing() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public void dialog(boolean yes) {
        dialogShowing().getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        frames(2);
    }

    /** Screen pixels (origin top left) of a point in the current screen's virtual coordinates. */
    public Vector2 toScreen(float x, float y) {
        Vector3 v = screen().camera.project(new Vector3(x, y, 0));
        return new Vector2(v.x, HEIGHT - v.y);
    }

    /** The visible actor whose text or name this is, searched through the current stage. */
    public Actor find(String textOrName) {
        for (Actor actor : visibleActors(screen().stage.getRoot(), new ArrayList<Actor>())) {
            if (textOrName.equals(actor.getName()) || textOrName.equals(text(actor))) {
                return actor;
            }
        }
        return null;
    }

    public void tap(String textOrName) {
        Actor actor = find(textOrName);
        if (actor == null) {
            throw new AssertionError("nothing shows '" + textOrName + "'\n" + describe());
        }
        float[] r = bounds(actor);
        tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
    }

    private static List<Actor> visibleActors(Group group, List<Actor> out) {
        for (Actor actor : group.getChildren()) {
            if (actor.isVisible()) {
                out.add(actor);
                if (actor instanceof Group && !(actor instanceof TextButton)) {
                    visibleActors((Group) actor, out);
                }
            }
        }
        return out;
    }

    private static String text(Actor actor) {
        if (actor instanceof Label) {
            return ((Label) actor).getText().toString();
        }
        if (actor instanceof TextButton) {
            return ((TextButton) actor).getText().toString();
        }
        return null;
    }

    /** x, y (top left), width and height in screen pixels. */
    public static float[] bounds(Actor actor) {
        Stage stage = actor.getStage();
        Vector2 a = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(0, 0)));
        Vector2 b = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth(), actor.getHeight())));
        return new float[] {Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x - a.x), Math.abs(b.y - a.y)};
    }

    /** What the phone shows: the screen, its actors, the dialog and the intents started. */
    public String describe() {
        StringBuilder out = new StringBuilder("screen: " + screen().getClass().getSimpleName() + "\n");
        for (Actor actor : visibleActors(screen().stage.getRoot(), new ArrayList<Actor>())) {
            String what = text(actor) != null ? "'" + text(actor).replace("\n", "\\n") + "'" : actor.getName();
            if (what == null && actor instanceof Button) {
                what = "-";
            }
            if (what != null) {
                float[] r = bounds(actor);
                out.append(String.format("  %s %s at %.0f,%.0f size %.0fx%.0f%n", actor.getClass().getSimpleName(), what, r[0], r[1], r[2], r[3]));
            }
        }
        if (screen() instanceof GameScreen) {
            GameScreen game = (GameScreen) screen();
            for (int i = 0; i < game.stageData.pieces.length; i++) {
                Piece piece = game.stageData.pieces[i];
                PolygonSprite sprite = piece.status == PieceStatus.STILL ? piece.stillPolygonSprite : piece.onScreenPolygonSprite;
                Rectangle r = sprite.getBoundingRectangle();
                Vector2 a = toScreen(r.x, r.y + r.height);
                Vector2 b = toScreen(r.x + r.width, r.y);
                out.append(String.format("  piece %d %s%s at %.0f,%.0f size %.0fx%.0f%n", i, piece.status, piece.isStatic ? " fixed" : "", a.x, a.y, b.x - a.x, b.y - a.y));
            }
        }
        AlertDialog dialog = dialogShowing();
        if (dialog != null) {
            out.append("dialog: '" + shadowOf(dialog).getTitle() + "' '" + shadowOf(dialog).getMessage() + "' buttons '"
                    + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "' '"
                    + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "'\n");
        }
        for (Intent intent : intents) {
            out.append("intent: " + describe(intent) + "\n");
        }
        return out.toString();
    }

    private static String describe(Intent intent) {
        StringBuilder out = new StringBuilder(intent.getAction() + " " + intent.getData());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                out.append(" " + key + "=" + (value instanceof Intent ? "{" + describe((Intent) value) + "}" : value));
            }
        }
        return out.toString();
    }

    @Test
    public void run() throws IOException {
        ShadowLog.stream = System.out;
        startToTitle();
        String input = System.getProperty("device.input");
        if (input != null) {
            for (String line : Files.readAllLines(Paths.get(input))) {
                String[] w = line.trim().split("\\s+");
                if (w[0].isEmpty() || w[0].startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line.trim());
                if (w[0].equals("tap")) {
                    tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
                } else if (w[0].equals("drag")) {
                    drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]));
                } else if (w[0].equals("back")) {
                    back();
                } else if (w[0].equals("wait")) {
                    waitSeconds(Float.parseFloat(w[1]));
                } else if (w[0].equals("dialog")) {
                    dialog(w[1].equals("yes"));
                } else {
                    throw new IllegalArgumentException("unknown input line: " + line);
                }
                waitSeconds(0.5f);
                System.out.print(describe());
            }
        }
        System.out.print(describe());
    }
}
