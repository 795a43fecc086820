package info.lanletec.assetmgrutil;

import android.view.View;

/** Opens the picker that fills the time field of the maintenance record. */
final class TimeFieldClickListener implements View.OnClickListener {

    private final ActivityAsmtlDetails activity;

    TimeFieldClickListener(ActivityAsmtlDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showTimePicker(activity.timeField);
    }
}
