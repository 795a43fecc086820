/*
 * On click, it passes the stored tag and input field to the activity through its two setters and
 * then opens the activity's date picker.
 */
package info.lanletec.assetmgrutil;

import android.view.View;
import android.widget.EditText;

final class RenameClickListener implements View.OnClickListener {
    final ActivityParent activity;
    final String name;
    final EditText input;

    RenameClickListener(ActivityParent activity, String name, EditText input) {
        this.activity = activity;
        this.name = name;
        this.input = input;
    }

    public final void onClick(View v) {

        activity.setRequestTag(name);
        activity.setSearchInput(input);
        activity.showDatePicker();
    }
}
