/*
 * Binds Asrec records to list or grid rows and loads a thumbnail for each row off the main thread.
 * Each row holds a ViewHolder that is filled with the asset's id or barcode, name, description,
 * quantity, value, category, location, status and summary text. Each image view carries an
 * AsyncDrawable with a weak link to its current ImageLoadTask. A new bind cancels the old task,
 * and a finished task sets its bitmap only if it is still the one linked, so recycled rows do not
 * show another asset's picture. Selection is a SparseBooleanArray keyed by asset id and changed
 * through toggleSelection and clearSelection, each of which redraws the list.
 */
package info.lanletec.assetmgrutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.assetdb.AssetContract;
import app.assetdb.StorageHelper;

import info.lanletec.dbutils.asrec.vo.Asrec;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class AssetGridAdapter extends ArrayAdapter<Asrec> {
	private ActivityParent activity;
	private List<Asrec> assets;
	private int itemLayoutRes;
	/**
	 * Keyed by asset id, not row position. A key is present only while it is selected, so size()
	 * is the selected count.
	 */
	private SparseBooleanArray checkedPositions;
	private StorageHelper imageHelper;
	private Bitmap placeholderBitmap;
	private Bitmap noFileBitmap;

	AssetGridAdapter(ActivityParent activity, int itemLayoutRes, List<Asrec> assets) {
		super(activity, itemLayoutRes, assets);
		this.activity = activity;
		this.assets = assets;
		this.itemLayoutRes = itemLayoutRes;
		this.imageHelper = activity.storage;
		// Both bitmaps are decoded once here and shared by every row. The first is shown while an
		// image loads, and the second is shown when the asset's image folder holds no files.
		this.placeholderBitmap = BitmapFactory.decodeResource(activity.getResources(), 2131230978);
		this.noFileBitmap = BitmapFactory.decodeResource(activity.getResources(), 2131231038);
		this.checkedPositions = new SparseBooleanArray();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int assetId;
		ImageLoadTask loadTask;
		try {
			this.activity.prefs.getString("com.assetmgr.PREF_GRIDVIEW_STYLE_KEY", "LISTVIEW").equals("LISTVIEW");
			// The layout style comes from preferences and defaults to "LISTVIEW". Only "GRIDVIEW"
			// and "GRIDVIEW2" change how a row is drawn.
			boolean isGridView = this.activity.prefs.getString("com.assetmgr.PREF_GRIDVIEW_STYLE_KEY", "LISTVIEW")
					.equals("GRIDVIEW");
			boolean isGridView2 = this.activity.prefs.getString("com.assetmgr.PREF_GRIDVIEW_STYLE_KEY", "LISTVIEW")
					.equals("GRIDVIEW2");
			boolean showId = this.activity.prefs.getBoolean(this.activity.getString(2131886144), false);
			boolean showBarcode = this.activity.prefs.getBoolean(this.activity.getString(2131886756), false);
			ViewHolder holder;
			// Views are inflated and looked up only for a new row. A recycled row reuses the
			// holder in its tag, so the GRIDVIEW2 background, white text and padding set here stay
			// with that view across binds.
			if (convertView == null) {
				convertView = ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(this.itemLayoutRes, parent, false);
				holder = new ViewHolder();
				holder.imageView = convertView.findViewById(2131297017);
				holder.idText = convertView.findViewById(2131297013);
				holder.nameText = convertView.findViewById(2131297018);
				holder.descText = convertView.findViewById(2131297015);
				holder.locationText = convertView.findViewById(2131297012);
				holder.atText = convertView.findViewById(2131297016);
				holder.statusText = convertView.findViewById(2131297020);
				holder.updatedText = convertView.findViewById(2131297014);
				holder.valueText = convertView.findViewById(2131297022);
				holder.quantityText = convertView.findViewById(2131297019);
				holder.countText = convertView.findViewById(2131297011);
				holder.selectBox = convertView.findViewById(2131297021);
				LinearLayout container = convertView.findViewById(2131296605);
				if (isGridView2) {
					container.setBackgroundResource(2131230902);
					this.whiteText(holder);
				}

				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				int padding = (int) this.activity.getResources().getDimension(2131165372);
				container.setPadding(padding, padding, padding, padding);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			List<Asrec> currentAssets = this.assets;
			// With no list the row is returned unfilled, and no image load starts.
			if (currentAssets == null) {
				return convertView;
			}

			Asrec asset = currentAssets.get(position);
			// The numeric id is set first, so it stays when showBarcode is off or all three codes
			// are blank.
			holder.idText.setText("" + asset.get_id());
			if (showBarcode) {
				// Show the first non-blank barcode or ISBN in place of the id
				String barcode1 = asset.getAsrec_brc1();
				String barcode2 = asset.getAsrec_brc2();
				String isbn = asset.getAsrec_isbn();
				if (!this.activity.isEmptyOrNull(barcode1)) {
					holder.idText.setText(barcode1);
				} else {
					if (!this.activity.isEmptyOrNull(barcode2)) {
						holder.idText.setText(barcode2);
					} else {
						if (!this.activity.isEmptyOrNull(isbn)) {
							holder.idText.setText(isbn);
						}
					}
				}
			}

			holder.nameText.setText(asset.getAsrec_name());
			holder.descText.setText(asset.getAsrec_desc());
			// In restricted mode the id visibility and status colour are left as the layout or an
			// earlier bind set them.
			if (!this.activity.appInfo.isRestricted()) {
				if (!showId) {
					holder.idText.setVisibility(View.GONE);
				} else {
					holder.idText.setVisibility(View.VISIBLE);
				}

				try {
					String statusHex = this.activity.getStatusColorHex(asset.getAsrec_stac());
					// The stored hex may come with or without a leading "#". Stripping it and
					// adding it again gives one form, so "#FF0000" and "FF0000" both parse. On the
					// GRIDVIEW2 background the default colour is replaced by white (-1).
					holder.statusText.setTextColor(Color.parseColor("#" + statusHex.replace("#", "")));
					if (isGridView2 && statusHex.equals(this.activity.getDefaultColorHex())) {
						holder.statusText.setTextColor(-1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			int quantity = asset.getAsrec_qtty();
			// Zero or negative quantities both show "Qtty: 0".
			if (quantity < 1) {
				holder.quantityText.setText("Qtty: 0");
			} else {
				String quantityLabel = "Qtty: " + quantity;
				holder.quantityText.setText(quantityLabel);
			}

			String quantityKey = AssetContract.assetQuantityColumn[0];
			// The column's visibility preference, when unset, defaults to shown unless the key
			// contains "_ext".
			if (!this.activity.prefs.getBoolean(quantityKey, !quantityKey.contains("_ext"))) {
				holder.quantityText.setVisibility(View.GONE);
			} else {
				holder.quantityText.setVisibility(View.VISIBLE);
			}

			String value = asset.getAsrec_valu();
			// The activity combines the value string with the quantity into one line total, which
			// is then formatted for display.
			double lineValue = this.activity.getTotalValue(value, quantity);
			String formattedValue = this.activity.formatAmount(String.valueOf(lineValue));
			holder.valueText.setText(formattedValue);
			int categoryCode = asset.getAsrec_ccod();
			// A code below 1 means none is set. Category and location then show only their prefix,
			// and status shows blank.
			if (categoryCode < 1) {
				holder.locationText.setText("in ");
			} else {
				String categoryLabel = "in " + this.activity.getCategoryName(categoryCode);
				holder.locationText.setText(categoryLabel);
			}

			int locationCode = asset.getAsrec_lcod();
			if (locationCode < 1) {
				holder.atText.setText("at ");
			} else {
				String locationLabel = "at " + this.activity.getLocationName(locationCode);
				holder.atText.setText(locationLabel);
			}

			int statusCode = asset.getAsrec_stac();
			if (statusCode < 1) {
				holder.statusText.setText("");
			} else {
				holder.statusText.setText(this.activity.getStatusName(statusCode));
			}

			if (!this.activity.appInfo.isRestricted()) {
				// Built fresh on each bind from this asset. A zero asset count hides the summary
				// line.
				ActivityParent.ActivitySummary summary = this.activity.new ActivitySummary(asset);
				if (summary.getAssetCount() == 0) {
					holder.countText.setVisibility(View.GONE);
				} else {
					String summaryText = summary.getSummary()
							+ this.activity.formatCurrency(summary.computeTotal(summary.getAsrecs()));
					holder.countText.setVisibility(View.VISIBLE);
					holder.countText.setText(summaryText);
				}
			} else {
				holder.countText.setVisibility(View.GONE);
			}

			// The listener reads clickedHolder.assetId when clicked, so a recycled row reports the
			// asset bound most recently, not one from an earlier bind.
			holder.assetId = asset.get_id();
			holder.selectBox.setTag(asset);
			// SparseBooleanArray.get returns false for a missing key, so a recycled checkbox is
			// cleared for unselected assets.
			holder.selectBox.setChecked(this.checkedPositions.get(holder.assetId));
			final ViewHolder clickedHolder = holder;
			holder.selectBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					AssetGridAdapter.this.activity.onPageReady(clickedHolder.assetId);
				}
			});
			String created = this.activity.formatDisplayDate(asset.getAsrec_cred());
			// Grid styles keep only the first three space-separated parts of the formatted date,
			// while list style shows it whole. A date with fewer than three parts throws, and the
			// outer catch returns the row bound so far.
			String updatedLabel = new StringBuilder().append("Lst upd: ")
					.append(isGridView || isGridView2
							? created.split(" ")[0] + " " + created.split(" ")[1] + " " + created.split(" ")[2]
							: created)
					.toString();
			holder.updatedText.setText(updatedLabel);
			assetId = holder.assetId;
			ImageView imageView = holder.imageView;
			// Cancel any load still bound to this recycled image view
			ImageLoadTask previousTask = getTask(imageView);
			if (previousTask != null) {
				previousTask.cancel(true);
			}

			// The placeholder drawable is set before the task starts, so getTask on this view
			// finds the new task at once. A later bind of the same view cancels it through that
			// link.
			loadTask = new ImageLoadTask(imageView);
			imageView.setImageDrawable(new AsyncDrawable(this.activity, this.placeholderBitmap, loadTask));
		} catch (Exception e) {
			return convertView;
		}

		// execute sits outside the first try, so if it fails the fully bound row is still returned
		// with its placeholder.
		try {
			loadTask.execute(new Integer[] {Integer.valueOf(assetId)});
		} catch (Exception e) {
			// the task could not be started; the placeholder stays
		}

		return convertView;
	}

	/**
	 * Called only for GRIDVIEW2 rows. -1 is opaque white (0xFFFFFFFF).
	 */
	private void whiteText(ViewHolder holder) {
		try {
			holder.nameText.setTextColor(-1);
			holder.descText.setTextColor(-1);
			holder.locationText.setTextColor(-1);
			holder.atText.setTextColor(-1);
			holder.statusText.setTextColor(-1);
			holder.updatedText.setTextColor(-1);
			holder.valueText.setTextColor(-1);
			holder.quantityText.setTextColor(-1);
			holder.countText.setTextColor(-1);
			holder.selectBox.setTextColor(-1);
		} catch (Exception e) {
			// leave the default colours
		}

	}

	/**
	 * Replaces only this field. getCount, getItem and getItemId all read it, so the new list is
	 * what the view shows.
	 */
	public final void setAssets(ArrayList assets) {
		this.assets = assets;
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return this.assets.size();
	}

	@Override
	public final Asrec getItem(int position) {
		return this.assets.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return this.assets.get(position).get_id();
	}

	/**
	 * A new empty array drops every selection. An array fetched earlier through
	 * getSelectedPositions is not cleared.
	 */
	protected final void clearSelection() {
		this.checkedPositions = new SparseBooleanArray();
		this.notifyDataSetChanged();
	}

	/**
	 * A selected id is deleted rather than set to false, so size() stays equal to the selected
	 * count.
	 */
	protected final void toggleSelection(int id) {
		if (!this.checkedPositions.get(id)) {
			this.checkedPositions.put(id, true);
		} else {
			this.checkedPositions.delete(id);
		}

		this.notifyDataSetChanged();
	}

	/**
	 * Returns the live array, not a copy.
	 */
	protected final SparseBooleanArray getSelectedPositions() {
		return this.checkedPositions;
	}

	protected final int getSelectedCount() {
		return this.checkedPositions.size();
	}

	/**
	 * Returns null for a null view, or when the view shows anything other than an AsyncDrawable,
	 * such as a bitmap set by a finished load.
	 */
	static ImageLoadTask getTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				return ((AsyncDrawable) drawable).getTask();
			}
		}

		return null;
	}

	/**
	 * Holds its view weakly so that a discarded row is not kept alive while its load runs.
	 */
	private final class ImageLoadTask extends AsyncTask {
		public static final int INITIAL_VALUE = 0;
		private final WeakReference<ImageView> imageViewRef;
		private int position;

		ImageLoadTask(ImageView imageView) {
			this.imageViewRef = new WeakReference<>(imageView);
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			// The single parameter is the asset id from getView. It picks the asset's indexed
			// folder in storage.
			this.position = ((Integer[]) params)[0];

			try {
				ActivityParent owner = AssetGridAdapter.this.activity;
				String tableName = AssetContract.assetTable[1];
				int id = this.position;
				File[] files = StorageHelper.getIndexedDir(owner, tableName, id).listFiles();
				// The first file in FileNameComparator order is decoded, sampled to about 250 by
				// 250. An empty folder gives the no-file bitmap, and an error gives null.
				Arrays.sort(files, new FileNameComparator());
				if (files.length == 0) {
					return AssetGridAdapter.this.noFileBitmap;
				}

				if (files[0] != null) {
					return AssetGridAdapter.this.imageHelper.decodeSampledBitmap(Uri.fromFile(files[0]), 250, 250);
				}
			} catch (Exception e) {
				// no image available for this asset
			}

			return null;
		}

		@Override
		protected final void onPostExecute(Object result) {
			Bitmap bitmap = (Bitmap) result;
			if (this.isCancelled()) {
				bitmap = null;
			}

			try {
				ImageView imageView = this.imageViewRef.get();
				// The bitmap is set only if the view's drawable still points to this task. If the
				// view has been rebound, or collected so that get() returns null, getTask does not
				// return this task and the result is dropped.
				if (this == AssetGridAdapter.getTask(imageView)) {
					imageView.setImageBitmap(bitmap);
				}
			} catch (Exception e) {
				// the view is gone
			}

		}
	}

	/**
	 * A placeholder image that also links an image view to its load task. The link is weak, so the
	 * drawable does not keep the task alive.
	 */
	private static final class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<ImageLoadTask> taskRef;

		AsyncDrawable(ActivityParent activity, Bitmap bitmap, ImageLoadTask task) {
			super(activity.getResources(), bitmap);
			this.taskRef = new WeakReference<>(task);
		}

		final ImageLoadTask getTask() {
			return this.taskRef.get();
		}
	}

	/**
	 * One per inflated row, stored as that view's tag.
	 */
	protected static final class ViewHolder {
		int assetId;
		CheckBox selectBox;
		ImageView imageView;
		TextView idText;
		TextView nameText;
		TextView descText;
		TextView updatedText;
		TextView locationText;
		TextView atText;
		TextView statusText;
		TextView valueText;
		TextView quantityText;
		TextView countText;
	}
}
