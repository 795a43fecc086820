/*
 * On a view click, gives message and the EditText to the activity as its request tag and search
 * input, then calls showTimePicker, so both values are stored before the picker opens.
 */
package info.lanletec.assetmgrutil;

import android.view.View;
import android.widget.EditText;

final class SaveClickListener implements View.OnClickListener {
    final ActivityParent activity;
    final String message;
    final EditText userInput;

    SaveClickListener(ActivityParent activity, String message, EditText userInput) {
        this.activity = activity;
        this.message = message;
        this.userInput = userInput;
    }

    @Override
    public final void onClick(View view) {
        activity.setRequestTag(message);
        activity.setSearchInput(userInput);
        activity.showTimePicker();
    }
}
