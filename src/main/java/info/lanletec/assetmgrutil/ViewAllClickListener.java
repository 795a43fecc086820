package info.lanletec.assetmgrutil;

import android.view.View;

import info.lanletec.assetmgr.free.R;

/**
 * The dashboard's "view all" of the maintenance reminders: shows the reminders view of the main
 * screen's drawer.
 */
final class ViewAllClickListener implements View.OnClickListener {

    final FragmentPlaceholder fragment;

    ViewAllClickListener(FragmentPlaceholder fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((ActivityMainn) fragment.mainActivity).showSection(R.id.nav_reminders);
    }
}
