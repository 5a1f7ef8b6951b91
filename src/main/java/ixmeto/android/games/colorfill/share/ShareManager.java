/*
 * Opens the Android share chooser with localized text and a bundled promo image. share() posts to
 * the activity's UI thread, builds a plain-text ACTION_SEND intent, copies promo/promo.png into a
 * temp file in the external cache and attaches it by file URI.
 */
package ixmeto.android.games.colorfill.share;

import ixmeto.android.games.colorfill.ColorFillGame;
import ixmeto.android.games.colorfill.common.ShareInterface;

import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.Gdx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ShareManager implements ShareInterface {
	private ColorFillGame activity;
	public ShareManager(final ColorFillGame activity) {
		this.activity = activity;
	}

	@Override
	public void share() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_TEXT,activity.game.textManager.getText("titlescreen.sharepopup.text"));
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT,activity.game.textManager.getText("titlescreen.sharepopup.subject"));

				//add image
				try {
					// The empty suffix leaves the temp file name without a .png extension.
					File outputFile = File.createTempFile("promo", "", activity.getExternalCacheDir());
					try (InputStream inputStream = Gdx.files.internal("promo/promo.png").read();
							FileOutputStream outputStream = new FileOutputStream(outputFile)) {
						byte[] buf = new byte[1024];
						int len;
						while ((len = inputStream.read(buf)) != -1) {
							outputStream.write(buf, 0, len);
						}
					}
					Uri uri = Uri.fromFile(outputFile);
					sharingIntent.putExtra(Intent.EXTRA_STREAM,uri);
				} catch (Exception e) {
					// Any failure while creating or copying the image only drops the attachment;
					// the chooser still opens with the text.
					e.printStackTrace();
				}
				activity.startActivity(Intent.createChooser(sharingIntent, activity.game.textManager.getText("titlescreen.sharepopup.title")));

			}
		});
	}

}
