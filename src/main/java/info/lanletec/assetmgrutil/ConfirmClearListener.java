package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

import info.lanletec.dbutils.aslst.vo.Aslst;

/** Confirms clearing a list: its items are removed in the background, its assets stay. */
final class ConfirmClearListener implements DialogInterface.OnClickListener {

    private final ActivityAslstList activity;
    private final Aslst aslst;

    ConfirmClearListener(ActivityAslstList activity, Aslst aslst) {
        this.activity = activity;
        this.aslst = aslst;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.new ClearAssetsInAListTask(aslst).execute();
    }
}
