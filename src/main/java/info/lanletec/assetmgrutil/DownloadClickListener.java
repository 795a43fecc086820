package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

/**
 * The "Download" button of the product lookup dialog (a feature the screen always hides). What it
 * was to download is not known from the code; it closes the dialog.
 */
final class DownloadClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
