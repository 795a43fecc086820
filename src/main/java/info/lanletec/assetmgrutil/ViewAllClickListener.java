package info.lanletec.assetmgrutil;

import android.content.Intent;
import android.view.View;

/**
 * The dashboard's "view all" of the maintenance reminders: opens the reminders screen with every
 * window.
 */
final class ViewAllClickListener implements View.OnClickListener {

    final FragmentPlaceholder fragment;

    ViewAllClickListener(FragmentPlaceholder fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mainActivity.startActivity(new Intent(fragment.mainActivity, ActivityReminders.class));
    }
}
