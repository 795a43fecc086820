/*
 * Builds an alert dialog at runtime from a vertical form of five inputs, each prefilled from the
 * field given in the arguments. Save writes the inputs back into that same field object and hands
 * it, with the FOR_WHICH value, to the activity's saveField. Cancel closes the dialog with no
 * change. The host must be an ActivityParent and the arguments must hold the field, or building
 * the dialog throws.
 */
package info.lanletec.assetmgrutil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.assetdb.AppConstants;
import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asfld.vo.Asfld;

import java.util.Arrays;

/**
 * Edits one custom field (arguments: SCREEN_MODE, FOR_WHICH = "FIELD_ASREC" or "FIELD_ASMTL",
 * EXTRA_PARCELABLE_KEY = the field): its name, whether it is shown, its type, rank and drop-down values.
 */
public class FragmentDialogDetailsAsfld extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ActivityParent activity = (ActivityParent) getActivity();
        final String forWhich = getArguments().getString("FOR_WHICH");
        // This field object is changed in place on Save, so the activity receives the same
        // instance.
        final Asfld field = getArguments().getParcelable("EXTRA_PARCELABLE_KEY");

        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(activity);
        name.setHint(R.string.asfld_name_hint);
        name.setText(field.getAsfld_nnam());
        final CheckBox visible = new CheckBox(activity);
        visible.setText(R.string.asfld_visible);
        // Only "Y", in any case, checks the box. Anything else, null included, leaves it
        // unchecked.
        visible.setChecked("Y".equalsIgnoreCase(field.getAsfld_iuse()));
        final Spinner type = new Spinner(activity);
        type.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, AppConstants.fieldTypeNames));
        // A type not found in fieldTypeNames gives indexOf -1, which max turns into the first
        // type.
        type.setSelection(Math.max(0, Arrays.asList(AppConstants.fieldTypeNames).indexOf(field.getAsfld_type())));
        final EditText rank = new EditText(activity);
        rank.setHint(R.string.asfld_rank_hint);
        // The keyboard offers digits only, but the rank is read and stored as text.
        rank.setInputType(InputType.TYPE_CLASS_NUMBER);
        rank.setText(field.getAsfld_rank());
        final EditText values = new EditText(activity);
        values.setHint(R.string.asfld_values_hint);
        values.setText(field.getAsfld_vlst());
        // The order of these calls sets the on-screen order from top to bottom.
        form.addView(name);
        form.addView(visible);
        form.addView(type);
        form.addView(rank);
        form.addView(values);

        // The field's code is the title, and it cannot be edited here.
        return new AlertDialog.Builder(activity).setTitle(field.getAsfld_code()).setView(form)
                .setPositiveButton(R.string.lists_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        field.setAsfld_nnam(name.getText().toString());
                        // Written as "Y" or "N", the same values the checkbox was set from.
                        field.setAsfld_iuse(visible.isChecked() ? "Y" : "N");
                        field.setAsfld_type((String) type.getSelectedItem());
                        // Stored exactly as typed, so it may be empty.
                        field.setAsfld_rank(rank.getText().toString());
                        field.setAsfld_vlst(values.getText().toString());
                        activity.saveField(forWhich, field);
                    }
                })
                .setNegativeButton(R.string.lists_cancel, null).create();
    }
}
