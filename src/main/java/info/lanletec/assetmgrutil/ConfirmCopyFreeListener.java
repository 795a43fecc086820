/*
 * Dialog button handler that starts a new ConfirmTask of the host activity each time it is
 * clicked.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

final class ConfirmCopyFreeListener implements DialogInterface.OnClickListener {
	final ActivityParent host;

	ConfirmCopyFreeListener(ActivityParent host){
		this.host = host;
	}

	@Override
	public void onClick(final DialogInterface dialog, int id) {
		host.new ConfirmTask().execute(new Void[0]);
	}

}
