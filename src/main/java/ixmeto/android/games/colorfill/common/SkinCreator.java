/*
 * Builds the libGDX Skin that styles the game's widgets, using one texture atlas and two fonts.
 * The atlas regions are registered first, so every later getDrawable call looks up a region by
 * name, and a name missing from the atlas makes that lookup fail. Styles are registered under a
 * name plus a style class. That is why "default" can be reused for buttons, text buttons, labels,
 * windows, lists, scroll panes and select boxes without clashing. Widgets built with this skin
 * pick a style by that name, or "default" when none is given.
 */
package ixmeto.android.games.colorfill.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

public class SkinCreator {

    /**
     * Builds the UI skin from the texture atlas and fonts.
     *
     * @param atlas    atlas holding the UI drawables
     * @param font     font for buttons, labels and windows
     * @param listFont font for lists and select boxes
     * @return the generated skin
     */
    public static Skin generateSkin(TextureAtlas atlas, BitmapFont font, BitmapFont listFont) {
        Skin skin = new Skin();
        skin.addRegions(atlas);
        // Registered as the skin's default font; the fonts are also set directly on each style
        // below.
        skin.add("default-font", font, BitmapFont.class);

        // Button styles
        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        // The icon button styles use the same region for up and down, so these buttons show no
        // pressed image.
        buttonStyle.down = skin.getDrawable("undoIcon");
        buttonStyle.up = skin.getDrawable("undoIcon");
        skin.add("backButton", buttonStyle, Button.ButtonStyle.class);

        // skin.add stores the style object itself, which is why a new ButtonStyle is created
        // before each registration instead of this one being changed.
        buttonStyle = new Button.ButtonStyle();
        buttonStyle.down = skin.getDrawable("refreshIcon");
        buttonStyle.up = skin.getDrawable("refreshIcon");
        skin.add("replayButton", buttonStyle, Button.ButtonStyle.class);

        buttonStyle = new Button.ButtonStyle();
        buttonStyle.down = skin.getDrawable("nextIcon");
        buttonStyle.up = skin.getDrawable("nextIcon");
        skin.add("nextButton", buttonStyle, Button.ButtonStyle.class);

        buttonStyle = new Button.ButtonStyle();
        buttonStyle.down = skin.getDrawable("previousIcon");
        buttonStyle.up = skin.getDrawable("previousIcon");
        skin.add("previousButton", buttonStyle, Button.ButtonStyle.class);

        // The default button style
        buttonStyle = new Button.ButtonStyle();
        // Unlike the icon styles, the default style swaps to a separate pressed region while
        // touched.
        buttonStyle.down = skin.getDrawable("buttonPressed");
        buttonStyle.up = skin.getDrawable("button");
        skin.add("default", buttonStyle, Button.ButtonStyle.class);

        buttonStyle = new Button.ButtonStyle();
        buttonStyle.down = skin.getDrawable("levelCompleteButtonPressed");
        buttonStyle.up = skin.getDrawable("levelCompleteButton");
        skin.add("levelCompleteButton", buttonStyle, Button.ButtonStyle.class);

        buttonStyle = new Button.ButtonStyle();
        buttonStyle.down = skin.getDrawable("soundOn");
        buttonStyle.up = skin.getDrawable("soundOn");
        skin.add("soundOnButton", buttonStyle, Button.ButtonStyle.class);

        buttonStyle = new Button.ButtonStyle();
        buttonStyle.down = skin.getDrawable("soundOff");
        buttonStyle.up = skin.getDrawable("soundOff");
        skin.add("soundOffButton", buttonStyle, Button.ButtonStyle.class);

        buttonStyle = new Button.ButtonStyle();
        buttonStyle.down = skin.getDrawable("exitIcon");
        buttonStyle.up = skin.getDrawable("exitIcon");
        skin.add("exitButton", buttonStyle, Button.ButtonStyle.class);

        // Text buttons reuse the default and level-complete button regions and add white text in
        // the main font.
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.down = skin.getDrawable("buttonPressed");
        textButtonStyle.up = skin.getDrawable("button");
        textButtonStyle.font = font;
        textButtonStyle.fontColor = Color.WHITE;
        skin.add("default", textButtonStyle, TextButton.TextButtonStyle.class);

        textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.down = skin.getDrawable("levelCompleteButtonPressed");
        textButtonStyle.up = skin.getDrawable("levelCompleteButton");
        textButtonStyle.font = font;
        textButtonStyle.fontColor = Color.WHITE;
        skin.add("levelCompleteButton", textButtonStyle, TextButton.TextButtonStyle.class);

        // Default label style
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = font;
        labelStyle.fontColor = Color.WHITE;
        skin.add("default", labelStyle, Label.LabelStyle.class);

        // Windows (for dialogs)
        Window.WindowStyle windowStyle = new Window.WindowStyle();
        // Dialog windows draw the plain button region as their background.
        windowStyle.background = skin.getDrawable("button");
        windowStyle.titleFont = font;
        windowStyle.titleFontColor = Color.WHITE;
        skin.add("default", windowStyle, Window.WindowStyle.class);

        // List style
        List.ListStyle listStyle = new List.ListStyle();
        // Lists and select boxes use the second font, while every other style uses the main one.
        listStyle.font = listFont;
        listStyle.selection = skin.getDrawable("listSelection");
        skin.add("default", listStyle, List.ListStyle.class);

        // Scroll pane style
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        scrollPaneStyle.background = skin.getDrawable("buttonPressed");
        // One scroll track region and one knob region serve both the horizontal and vertical
        // scroll bars.
        scrollPaneStyle.hScroll = skin.getDrawable("scroll");
        scrollPaneStyle.hScrollKnob = skin.getDrawable("scrollKnob");
        scrollPaneStyle.vScroll = skin.getDrawable("scroll");
        scrollPaneStyle.vScrollKnob = skin.getDrawable("scrollKnob");
        skin.add("default", scrollPaneStyle, ScrollPane.ScrollPaneStyle.class);

        // Select box style
        SelectBox.SelectBoxStyle selectBoxStyle = new SelectBox.SelectBoxStyle();
        // The select box's drop-down reuses the list and scroll pane style objects built above, so
        // those must exist first, and any later change to them also shows in the drop-down.
        selectBoxStyle.listStyle = listStyle;
        selectBoxStyle.scrollStyle = scrollPaneStyle;
        selectBoxStyle.font = listFont;
        selectBoxStyle.background = skin.getDrawable("selectListBackground");
        skin.add("default", selectBoxStyle, SelectBox.SelectBoxStyle.class);

        return skin;
    }
}
