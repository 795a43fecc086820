/*
 * Opens the activity's maintenance dialog for the one Asmtl record captured when its row was
 * bound, reaching the activity through the adapter.
 */
package info.lanletec.assetmgrutil;

import android.view.View;

import info.lanletec.dbutils.asmtl.vo.Asmtl;

final class AsmtlRowClickListener implements View.OnClickListener
{
	final AsmtlListAdapter adapter;
	final Asmtl item;

	AsmtlRowClickListener(AsmtlListAdapter a, Asmtl b)
	{
		adapter = a;
		item = b;
	}

	@Override
	public final void onClick(View v)
	{
		adapter.activity.showMaintenanceDialog(item);
	}
}
