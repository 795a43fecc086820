/*
 * Builds the "FIELD_ASREC" field views for a category-detail row's asset in the background, into a
 * scratch LinearLayout, and then moves them into the fragment's header on the main thread.
 * onPreExecute must run first: it creates that layout and shows a frame. onPostExecute hides the
 * frame again whether or not the move succeeded.
 */
package info.lanletec.assetmgrutil;

import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

final class AssetLoadTask extends AsyncTask {
	LinearLayout container;
	FrameLayout frame;
	final CategoryDetailFragment.LoadDetailTask rowHolder;
	final View view;
	final List list;

	@Override
	protected final Object doInBackground(Object[] params) {
		this.rowHolder.fragment.host.buildFieldViews("FIELD_ASREC", this.rowHolder.asset, this.container, this.list);
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		try {
			// The count is read once, before any removal. Children are found by the tags
			// "container_0", "container_1" and so on, so removing one does not change which view
			// the next lookup finds, and a missing tag is skipped.
			int childCount = this.container.getChildCount();

			// Move the built field views into the fragment's header
			for (int i = 0; i < childCount; ++i) {
				View child = this.container.findViewWithTag("container_" + i);
				if (child != null) {
					this.container.removeView(child);
					this.rowHolder.fragment.headerLayout.addView(child);
				}
			}
		} catch (Exception e) {
			// leave the header as it is
		}

		this.frame.setVisibility(View.GONE);
	}

	@Override
	protected final void onPreExecute() {
		this.container = new LinearLayout(this.rowHolder.fragment.host);
		this.frame = (FrameLayout) this.view.findViewById(2131296969);
		this.frame.setVisibility(View.VISIBLE);
	}

	AssetLoadTask(CategoryDetailFragment.LoadDetailTask rowHolder, View view, ArrayList list) {
		super();
		this.rowHolder = rowHolder;
		this.view = view;
		this.list = list;
	}
}
