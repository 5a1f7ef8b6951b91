/*
 * Sends users to store pages with ACTION_VIEW intents on market URIs. The prompt that recommends
 * another game appears only when the package manager does not list that game as installed. Every
 * method except showLeoDeSolApps posts its work to the activity's UI thread; showLeoDeSolApps
 * starts its intent on the calling thread. Failures to start an activity are caught and printed
 * rather than passed to the caller.
 */
package ixmeto.android.games.colorfill.promo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.badlogic.gdx.Gdx;

import java.util.List;

public class PromoManager implements PromoInterface {
	private Activity activity;

	public PromoManager(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void showPromoWindow() {
        activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Uri uri = Uri.parse("market://details?id=com.example.games.colorfill2");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				// startActivity throws ActivityNotFoundException when no installed app handles the
				// market scheme. Catching it keeps the game running.
				try {
					activity.startActivity(goToMarket);
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void showLeoDeSolApps() {
		Uri uri = Uri.parse("market://search?q=pub:Sample+Studio&referrer=utm_source%3Dcolorfill%26utm_medium%3Dbanner");
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(goToMarket);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showInitialPromoMessage(final String title, final String message, final String okButton, final String cancelButton) {
		activity.runOnUiThread(new Runnable() {
            @Override
			public void run() {
				// The check runs inside the UI-thread task, so users who already have the promoted
				// game never see the dialog.
				boolean gameIsInstalled = packageExist("com.example.games.blocksandshapes.android");
                if (gameIsInstalled == false) {
                    final AlertDialog alert = new AlertDialog.Builder(activity).create();
                    alert.setTitle(title);
                    alert.setMessage(message);
                    alert.setButton(DialogInterface.BUTTON_POSITIVE, okButton, new DialogInterface.OnClickListener() {
                    	@Override
						public void onClick(DialogInterface dialog, int which) {
                    		// Here libGDX's openURI opens the store, instead of an explicit intent
                    		// as the other methods use.
                    		Gdx.net.openURI("market://details?id=com.example.games.blocksandshapes.android");
                    		alert.dismiss();
                    	}
                    });
                    alert.setButton(DialogInterface.BUTTON_NEGATIVE, cancelButton, new DialogInterface.OnClickListener() {
                    	@Override
						public void onClick(DialogInterface dialog, int which) {
                    		alert.dismiss();
                    	}
                    });
                    alert.show();
                }
            }
        });
	}
	
	/**
	 * Scans every installed application; flag 0 asks for basic info only. It returns true at the
	 * first exact package-name match, and false when nothing matches or the list is empty.
	 */
	private boolean packageExist(String targetPackage){
		boolean found = false;
        PackageManager pm=activity.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
        	if(packageInfo.packageName.equals(targetPackage)) {
                found = true;
                break;
            }
        }
        return found;
    }

	@Override
	public void showPromo2Window() {
        activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This opens the same store page that the accept button of the initial prompt
				// opens.
				Uri uri = Uri.parse("market://details?id=com.example.games.blocksandshapes.android");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					activity.startActivity(goToMarket);
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
