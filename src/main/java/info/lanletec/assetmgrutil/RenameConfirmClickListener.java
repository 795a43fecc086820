/*
 * On click, it sets the stored tag and input field on a BaseAssetActivity and then calls
 * showDatePicker, with both setters running first.
 */
package info.lanletec.assetmgrutil;

import android.view.View;
import android.widget.EditText;

final class RenameConfirmClickListener implements View.OnClickListener {
    final BaseAssetActivity activity;
    final String name;
    final EditText input;

    RenameConfirmClickListener(BaseAssetActivity activity, String name, EditText input) {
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
