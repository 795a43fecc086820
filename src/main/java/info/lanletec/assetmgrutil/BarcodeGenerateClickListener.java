/*
 * Copies the chosen barcode format and the entered text into the generator activity's fields. It
 * starts a GenerateBarcodeTask only when a format is selected and the text is non-empty. The
 * fields are updated even when no task starts.
 */
package info.lanletec.assetmgrutil;

import android.view.View;

import com.google.zxing.BarcodeFormat;

final class BarcodeGenerateClickListener implements View.OnClickListener
{
	final ActivityBarcodeGenerator generator;

	@Override
	public final void onClick(View v)
	{
		generator.selectedFormat = (BarcodeFormat)generator.formatSpinner.getSelectedItem();
		generator.dataText = generator.dataInput.getText().toString();

		if (generator.selectedFormat != null && generator.dataText.length() > 0) {
			generator.new GenerateBarcodeTask(generator.dataText, generator.selectedFormat).execute(new Void[0]);
		}
	}

	BarcodeGenerateClickListener(ActivityBarcodeGenerator activity)
	{
		generator = activity;
	}
}
