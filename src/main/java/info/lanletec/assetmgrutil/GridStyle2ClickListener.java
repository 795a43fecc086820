/*
 * Switches the asset list to the GRIDVIEW2 style. It stores the choice in preferences, reloads the
 * list, and recolors the three style icons: the list icon gets the white color and the grid and
 * alt icons the dark one.
 */
package info.lanletec.assetmgrutil;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

final class GridStyle2ClickListener implements View.OnClickListener {

	final ActivityAssetList activity;
	final ImageView listIcon;
	final ImageView gridIcon;
	final ImageView altIcon;

	GridStyle2ClickListener(ActivityAssetList activity, ImageView listIcon, ImageView gridIcon,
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
		this.activity.prefsEditor.putString("com.assetmgr.PREF_GRIDVIEW_STYLE_KEY", "GRIDVIEW2").apply();
		this.activity.onDataLoaded();
		listIcon.setColorFilter(ContextCompat.getColor(activity, R.color.app_theme_white));
		gridIcon.setColorFilter(ContextCompat.getColor(activity, R.color.app_theme_color_2dark));
		altIcon.setColorFilter(ContextCompat.getColor(activity, R.color.app_theme_color_2dark));
		// The tint runs after the color filters are set, on the grid icon first and then the alt
		// icon.
		this.activity.tintImageWhite(gridIcon);
		this.activity.tintImageWhite(altIcon);
	}
}
