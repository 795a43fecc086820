/*
 * Shows the activity's details view for the record, when there is one, then dismisses the dialog
 * the click came from; a null record only dismisses the dialog. An exception from either step is
 * printed and ends the click.
 */
package info.lanletec.assetmgrutil;

import android.app.AlertDialog;
import android.view.View;

import info.lanletec.dbutils.asmtl.vo.Asmtl;

final class MaintenanceDetailsClickListener implements View.OnClickListener
{
	final ActivityParent activity;
	final Asmtl item;

	@Override
	public final void onClick(View v)
	{
		try {
			if(item != null) {
				activity.showMaintenanceDetails(item);
			}
			dialog.dismiss();
		} catch (Exception error) {
			error.printStackTrace();
		}
		
	}

	MaintenanceDetailsClickListener(ActivityParent a, Asmtl item2, AlertDialog dialogAsmtlDetails)
	{
		activity = a;
		item = item2;
		dialog = dialogAsmtlDetails;
	}

	final AlertDialog dialog;
}
