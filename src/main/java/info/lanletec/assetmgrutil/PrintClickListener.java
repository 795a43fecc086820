/*
 * Dialog button handler that passes the HTML built by a SubAssetsPreviewTask to its activity's
 * printHtml, reading the content at click time.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

class PrintClickListener implements DialogInterface.OnClickListener {

    final SubAssetsPreviewTask outer ;

    PrintClickListener(SubAssetsPreviewTask outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.activity.printHtml(outer.mHTMLContent);
    }
}
