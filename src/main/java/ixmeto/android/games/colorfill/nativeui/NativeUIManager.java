/*
 * This is the Android implementation of the exit confirmation. It builds and shows an AlertDialog
 * inside runOnUiThread, because dialogs must be created on the UI thread and not the game's render
 * thread. The positive button dismisses the dialog and asks the activity's game object to exit.
 */
package ixmeto.android.games.colorfill.nativeui;

import ixmeto.android.games.colorfill.ColorFillGame;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class NativeUIManager implements NativeUIInterface {
	ColorFillGame activity;

	public
	NativeUIManager(ColorFillGame activity){
		this.activity = activity;
	}
	
	@Override
	public void showExitAppDialog(final String title, final String message, final String yes, final String no) {
        activity.runOnUiThread(new Runnable() {
            @Override
			public void run() {
                final AlertDialog alert = new AlertDialog.Builder(activity).create();
                alert.setTitle(title);
                alert.setMessage(message);
                alert.setButton(DialogInterface.BUTTON_POSITIVE, yes, new DialogInterface.OnClickListener() {
                	@Override
					public void onClick(DialogInterface dialog, int which) {
                		alert.dismiss();
                		activity.game.exitApp();
                	}
                });
                // The negative button does nothing else, because an AlertDialog dismisses itself
                // after any button click.
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, no, new DialogInterface.OnClickListener() {
                	@Override
					public void onClick(DialogInterface dialog, int which) {
                	}
                });
                alert.show(); 
            }
        });
	}

}
