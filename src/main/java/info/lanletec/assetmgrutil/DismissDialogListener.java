/*
 * Dialog button handler that only dismisses the dialog it was clicked in.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(final DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
