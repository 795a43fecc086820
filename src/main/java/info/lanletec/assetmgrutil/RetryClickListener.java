/*
 * On a dialog button tap, calls printHtml on info.owner with info.html, so the print runs again
 * from the data held in the RetryInfo.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
    final RetryInfo info;

    RetryClickListener(RetryInfo info) {
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        info.owner.printHtml(info.html);
    }
}
