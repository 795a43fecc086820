/*
 * Wraps the generator's current image as a base64 data URI inside a centred HTML block with the
 * caption text under it. The HTML is then passed to the activity's printHtml.
 */
package info.lanletec.assetmgrutil;

import android.view.View;

final class BarcodeHtmlClickListener implements View.OnClickListener
{
	final ActivityBarcodeGenerator activity;

	@Override
	public final void onClick(View v)
	{
		StringBuilder b = new StringBuilder();
		b.append("data:image/jpeg;base64,");
		b.append(activity.encodeImageBase64(null, activity.imageView, null));
		String imageBase64 = b.toString();
		StringBuilder b2 = new StringBuilder();
		b2.append("<div style='padding:10px;text-align:center;'><img src='");
		b2.append(imageBase64);
		b2.append("' /><br/><span>");
		b2.append(activity.captionInput.getText().toString());
		b2.append("</span></div>");
		String imageHtml = b2.toString();
		activity.printHtml(imageHtml);
	}

	BarcodeHtmlClickListener(ActivityBarcodeGenerator a)
	{
		activity = a;
	}
}
