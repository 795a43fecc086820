package info.lanletec.assetmgrutil;

import android.view.View;

/** Opens the picker that fills the expiry field of the maintenance record. */
final class ExpiryFieldClickListener implements View.OnClickListener {

    private final ActivityAsmtlDetails activity;

    ExpiryFieldClickListener(ActivityAsmtlDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showDatePicker(activity.expiryField);
    }
}
