package info.lanletec.assetmgrutil;

import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;

final class BarcodeScanClickListener implements View.OnClickListener {
	final ActivityAssetList activity;

	@Override
	public final void onClick(View view) {
		// scanScreenCode is set to 1 before the ZXing scan intent starts.
		this.activity.scanScreenCode = 1;
		(new IntentIntegrator(this.activity)).initiateScan();
	}

	BarcodeScanClickListener(ActivityAssetList activity) {
		this.activity = activity;
	}
}
