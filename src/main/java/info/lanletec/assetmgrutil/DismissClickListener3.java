/*
 * Dialog button handler that only closes its own dialog.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

final class DismissClickListener3 implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
