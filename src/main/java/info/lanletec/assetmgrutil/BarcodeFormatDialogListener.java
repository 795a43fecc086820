/*
 * Dialog button handler that reads the barcode format chosen in a spinner. When one is selected,
 * it starts the owner's BarcodeExportTask with the list, sheet name, path and export mode captured
 * at construction. With nothing selected, the click does nothing.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;
import android.widget.Spinner;

import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.List;

final class BarcodeFormatDialogListener implements DialogInterface.OnClickListener {
	final int exportMode;
	final List list;
	final String path;
	final ActivityParent owner;
	final String sheetName;
	final Spinner spinner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		BarcodeFormat selectedFormat = (BarcodeFormat) this.spinner.getSelectedItem();
		if (selectedFormat != null) {
			this.owner.new BarcodeExportTask(this.list, this.sheetName, this.path, selectedFormat, this.exportMode)
					.execute(new Void[0]);
		}

	}

	BarcodeFormatDialogListener(ActivityParent owner, Spinner spinner, ArrayList list, String sheetName, String path, int exportMode) {
		this.owner = owner;
		this.spinner = spinner;
		this.list = list;
		this.sheetName = sheetName;
		this.path = path;
		this.exportMode = exportMode;
	}
}
