/*
 * Switches the asset list to the GRIDVIEW style. It stores the choice in preferences, reloads the
 * list, and recolors the three style icons: the list icon gets the white color and the grid and
 * alt icons the dark one.
 */
package info.lanletec.assetmgrutil;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

final class GridStyleClickListener implements View.OnClickListener {

	final ActivityAssetList activity;
	final ImageView listIcon;
	final ImageView gridIcon;
	final ImageView altIcon;

	GridStyleClickListener(ActivityAssetList activity, ImageView listIcon, ImageView gridIcon,
                           ImageView altIcon) {
		this.activity = activity;
		this.listIcon = listIcon;
		this.gridIcon = gridIcon;
		this.altIcon = altIcon;
	}

	@Override
	public void onClick(View v) {
		// apply() updates the in-memory preferences at once and writes to disk later, so reads
		// made during onDataLoaded see the new style.
		this.activity.prefsEditor.putString("com.assetmgr.PREF_GRIDVIEW_STYLE_KEY", "GRIDVIEW").apply();
		this.activity.onDataLoaded();
		listIcon.setColorFilter(ContextCompat.getColor(activity, R.color.app_theme_white));
		gridIcon.setColorFilter(ContextCompat.getColor(activity, R.color.app_theme_color_2dark));
		altIcon.setColorFilter(ContextCompat.getColor(activity, R.color.app_theme_color_2dark));
		// The tint runs after the color filters are set, on the alt icon first and then the grid
		// icon.
		this.activity.tintImageWhite(altIcon);
		this.activity.tintImageWhite(gridIcon);
	}
}
