package info.lanletec.assetmgrutil;

import android.view.View;

/** Opens the picker that fills the date field of the maintenance record. */
final class DateFieldClickListener implements View.OnClickListener {

    private final ActivityAsmtlDetails activity;

    DateFieldClickListener(ActivityAsmtlDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showDatePicker(activity.dateField);
    }
}
