package info.lanletec.assetmgrutil;

import android.view.View;
import android.widget.AdapterView;

/** The picked reminder label is stored with the record; the empty first entry means no reminder. */
final class ReminderSelectedListener implements AdapterView.OnItemSelectedListener {

    private final ActivityAsmtlDetails activity;

    ReminderSelectedListener(ActivityAsmtlDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.reminder = position == 0 ? null : (String) parent.getItemAtPosition(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
