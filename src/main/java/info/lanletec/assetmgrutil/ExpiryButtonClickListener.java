package info.lanletec.assetmgrutil;

import android.view.View;

/** Opens the picker that fills the expiry field of the maintenance record. */
final class ExpiryButtonClickListener implements View.OnClickListener {

    private final ActivityAsmtlDetails activity;

    ExpiryButtonClickListener(ActivityAsmtlDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showDatePicker(activity.expiryField);
    }
}
