/*
 * Shows the rate-the-game dialog on the UI thread and uses the stronger message when insist is
 * true. Accepting records the choice through the game's saveRateUs and then opens this app's store
 * listing. Declining only closes the dialog. The window is positioned near the top of the screen
 * before the dialog is shown.
 */
package ixmeto.android.games.colorfill.rateus;

import ixmeto.android.games.colorfill.ColorFillGame;
import ixmeto.android.games.colorfill.common.RateUsInterface;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;

public class RateUsManager implements RateUsInterface {
    private ColorFillGame activity;

	public RateUsManager(ColorFillGame activity) {
		this.activity = activity;
	}

	@Override
	public void rateUs(final boolean insist, final String titleString, final String messageString, final String messageInsistString, final String yesString, final String noString) {
		activity.runOnUiThread(new Runnable() {
            @Override
			public void run() {
				AlertDialog alert = new AlertDialog.Builder(activity).create();
                alert.setTitle(titleString);
                if(insist) {
                	alert.setMessage(messageInsistString);
                }
                else {
                	alert.setMessage(messageString);
                }
                alert.setButton(DialogInterface.BUTTON_POSITIVE, yesString, new DialogInterface.OnClickListener() {
                	@Override
					public void onClick(DialogInterface dialog, int which) {
                		// The choice is saved before the store is launched, so it is recorded even
                		// if no store app can open the listing.
                		activity.game.saveRateUs();
                		
                		Uri uri = Uri.parse("market://details?id=ixmeto.android.games.colorfill");
                		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                		try {
							activity.startActivity(goToMarket);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
                	}
                });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, noString, new DialogInterface.OnClickListener() {
                	@Override
					public void onClick(DialogInterface dialog, int which) {
                	}
                });
                
                //set dialog position
                WindowManager.LayoutParams layoutParams = alert.getWindow().getAttributes();
	    		// With TOP gravity, y becomes an offset from the top edge. For example, on a
	    		// screen 1920 px tall, y is (int)(1920 * 0.2) = 384, so the dialog sits 384 px
	    		// down and is centred horizontally.
	    		layoutParams.gravity = android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL;
                layoutParams.y = (int) (Gdx.graphics.getHeight() * 0.2f);
                // The edited attributes must be written back to the window for the new position to
                // take effect.
                alert.getWindow().setAttributes(layoutParams);
                
                alert.show();
            }
        });
	}
}
