/*
 * Binds Asloc location records to ListView rows showing the name, an assembled address, statistics
 * from activity.buildLocationStats, the owner, the id, a last-update date and a selection
 * checkbox, plus an optional photo thumbnail. Thumbnails load off the main thread. loadThumbnail
 * cancels any loader already attached to the ImageView, installs a LoaderDrawable placeholder that
 * weakly points at a new ThumbnailLoader, and then starts that loader. When the load finishes, the
 * bitmap is set only if the view still carries that same loader. Selection is a SparseBooleanArray
 * keyed by location id and shared by getView, toggleSelection and getSelectedItems. The
 * show-photos preference is read on every bind.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.assetdb.AssetContract;
import app.assetdb.StorageHelper;

import info.lanletec.dbutils.asloc.vo.Asloc;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

@SuppressWarnings("deprecation")
public final class AssetListAdapter extends ArrayAdapter {
    private List<Asloc> items;
    private ActivityParent activity;
    /**
     * Bitmap decoding helper taken from the activity and used by the background loads.
     */
    private StorageHelper storage;
    
    /**
     * Decoded once in the constructor and shared by every row. The placeholder shows while a load
     * runs, and noImageBitmap shows when a location has no photo or the load fails.
     */
    private Bitmap placeholderBitmap;
    private Bitmap noImageBitmap;
    /**
     * Keys are location ids mapped to true. Deselected ids are deleted, so size() is the number
     * selected.
     */
    private SparseBooleanArray selectedItems;

    AssetListAdapter(ActivityParent activity, List items) {
        super(activity, R.layout.asloc_lv_row, items);
        this.activity = activity;
        this.items = items;
        this.storage = activity.storage;
        this.placeholderBitmap = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.default_photo);
        this.noImageBitmap = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.asm_logo);
        selectedItems = new SparseBooleanArray();
    }

    /**
     * Placeholder drawable that also records which loader owns the ImageView. The loader is held
     * weakly so a dropped task can be collected while the drawable stays on screen.
     */
    private static final class LoaderDrawable extends BitmapDrawable {
        private final WeakReference<ThumbnailLoader> loaderRef;

        LoaderDrawable(Context context, Bitmap placeholder, ThumbnailLoader loader) {
            super(context.getResources(), placeholder);
            this.loaderRef = new WeakReference<ThumbnailLoader>(loader);
        }

        final ThumbnailLoader getLoader() {
            return loaderRef.get();
        }
    }

    /**
     * AsyncTask that takes one Integer location id and produces a Bitmap. It holds the ImageView
     * weakly so a pending load does not keep a scrolled-away row alive.
     */
    private final class ThumbnailLoader extends AsyncTask {
        private final WeakReference<ImageView> viewRef;
        public static final int NOT_STARTED = 0;
        /**
         * Holds NOT_STARTED (0) until doInBackground copies in the requested id.
         */
        private int position = NOT_STARTED;

        ThumbnailLoader(ImageView imageView) {
            viewRef = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            Bitmap thumbnail = null;

            // params must be an Integer[] with the location id first, which is exactly what
            // loadThumbnail passes.
            position = ((Integer[])params)[0];
            try {
                // listFiles returns null when the directory is missing. The resulting exception is
                // caught below and gives the no-image bitmap.
                File[] files = StorageHelper.getIndexedDir(activity, AssetContract.locationTable[1], position).listFiles();
                // Only the first file listed is used, decoded at a 500 by 500 target size. Which
                // file comes first depends on the order listFiles returns.
                if (files.length != 0) {
                    thumbnail = storage.decodeSampledBitmap(Uri.fromFile(files[0]), 500, 500);
                } else {
                    thumbnail = noImageBitmap;
                }
            } catch (Exception e) {
                thumbnail = noImageBitmap;
            }
            return thumbnail;
        }

        @Override
        protected final void onPostExecute(Object thumb) {
            Bitmap thumbnail = (Bitmap)thumb;
            if (isCancelled()) {
                thumbnail = null;
            }

            ImageView imageView = null;
            if (viewRef.get() != null) {
                imageView = viewRef.get();
            }

            // Only the loader the view currently carries may set the bitmap. A recycled row that
            // started a newer load ignores this older result. A null result clears the image.
            if (imageView != null) {    
                ThumbnailLoader loader = getLoader(imageView);
                if (this == loader) {
                    imageView.setImageBitmap(thumbnail);
                }
            }
        }

    }

    /**
     * Returns the loader attached to the view's current drawable. It returns null when the view is
     * null, when its drawable is not a LoaderDrawable, or when the weakly held loader has been
     * collected.
     */
    static ThumbnailLoader getLoader(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof LoaderDrawable) {
                LoaderDrawable loaderDrawable = (LoaderDrawable)drawable;
                return loaderDrawable.getLoader();
            }
        }
        return null;
    }

    /**
     * Order matters here. The old loader is cancelled, and the new LoaderDrawable is set before
     * execute so the new task finds itself on the view when it finishes. An older task that
     * finishes later sees a different loader and leaves the image alone. position here is the
     * location id, since getView passes vhId.
     */
    final void loadThumbnail(Context context, int position, ImageView imageView) {
        ThumbnailLoader existingLoader = getLoader(imageView);
        if (existingLoader != null) {
            int loaderPos = existingLoader.NOT_STARTED;
            // cancel(true) also asks AsyncTask to interrupt the background thread if the load is
            // already running.
            existingLoader.cancel(true);
        }
        final ThumbnailLoader loader = new ThumbnailLoader(imageView);
        imageView.setImageDrawable(new LoaderDrawable(context, placeholderBitmap, loader));
        
        loader.execute(new Integer[]{position});
    }

    /**
     * Any exception while inflating or binding is swallowed, and the row is returned as far as it
     * was built.
     */
    @Override
    public final View getView(int position, View row, ViewGroup parent) {
        try {
            // ViewHolder pattern
            AssetViewHolder viewHolder;
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) activity.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.asloc_lv_row, parent, false);
                // no view recycling - initialise fields
                viewHolder = new AssetViewHolder();
                viewHolder.nameView = row.findViewById(R.id.locationName);
                viewHolder.addressView = row.findViewById(R.id.locationAddress);
                viewHolder.subLocationsView = row.findViewById(R.id.subLocations);
                viewHolder.infoOneView = row.findViewById(R.id.locinfoOne);
                viewHolder.infoTwoView = row.findViewById(R.id.locinfoTwo);
                viewHolder.lastUpdatedView = row.findViewById(R.id.lastUpdated);
                viewHolder.checkBox = row.findViewById(R.id.checkBox);
                viewHolder.idView = row.findViewById(R.id.assetId);
                viewHolder.ownerView = row.findViewById(R.id.locOwner);
                viewHolder.photoView = row.findViewById(R.id.small_thumbnail);
                viewHolder.photoContainer = row.findViewById(R.id.imageContainer);
                row.setTag(viewHolder);
            } else {
                // use recycled view
                viewHolder = (AssetViewHolder) row.getTag();
            }

            if (items != null) {
                Asloc asloc = items.get(position);
                // Statistics are rebuilt on each bind. They supply the record total, the value
                // including sub-locations, and the sub-location count.
                final _VOStatsInfo statsInfo = activity.buildLocationStats(asloc);
                viewHolder.nameView.setText(asloc.getAslocName());
                String address = asloc.getAslocAdd1();
                String add2 = asloc.getAslocAdd2();
                String add3 = asloc.getAslocAdd3();
                String add4 = asloc.getAslocAdd4();
                String zip = asloc.getAslocZpcd();
                String county = asloc.getAslocCnty();
                String latt = asloc.getAslocLatt();
                String longt = asloc.getAslocLong();

                // Empty or null parts are skipped. For example, parts A, B, "", "" with zip Z and
                // county C give "A, B\nZ, C\nlat long".
                if (!activity.isEmptyOrNull(add2)) {
                    address = address + ", " + add2;
                }
                if (!activity.isEmptyOrNull(add3)) {
                    address = address + ", " + add3;
                }
                if (!activity.isEmptyOrNull(add4)) {
                    address = address + ", " + add4;
                }
                address = address + "\n";
                if (!activity.isEmptyOrNull(county)) {
                    zip += ", " + county;
                }
                address = address + zip + "\n";
                address = address + latt + " " + longt;

                viewHolder.addressView.setText(address);
                String itemsLbl = activity.getString(R.string.title_table_records) + ": " +
                        statsInfo.getRecordsUsingObjTotalIncSub();
                viewHolder.infoOneView.setText(itemsLbl);
                String valueLbl = activity.getString(R.string.est_value) + ": " +
                        statsInfo.getRecordsUsingObjValueIncSub();
                viewHolder.infoTwoView.setText(valueLbl);
                String subLocs = statsInfo.getSubRecordCount() + " sub locations ";
                viewHolder.subLocationsView.setText(subLocs);

                String owner = asloc.getAslocBrcd();
                // A null or empty owner leaves only the label followed by ": ".
                owner = activity.getString(R.string.title_asset_manager) + ": " +
                        (activity.isEmptyOrNull(owner) ? "" : owner);
                viewHolder.ownerView.setText(owner);
                // The location id is the key for selection, for the thumbnail folder lookup and
                // for the zoom dialog.
                int vhId = asloc.getAslocId();
                viewHolder.assetId = vhId;
                String aid = "" + vhId;
                viewHolder.idView.setText(aid);       
                viewHolder.checkBox.setTag(asloc);
                // Checked state is looked up by location id, so toggleSelection must be given ids
                // to match.
                viewHolder.checkBox.setChecked(selectedItems.get(vhId));
                final AssetViewHolder valueView = viewHolder;
                // The listener reads assetId from the holder at click time, so a recycled row
                // reports the location it shows now.
                viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {  
                    public void onClick(View clicked) {
                        activity.onPageReady(valueView.assetId);
                    }
                });
                // user option for thumbnail display
                boolean showThumbnails = activity.prefs.getBoolean(
                    activity.getString(R.string.list_show_photos), false);
                if (showThumbnails) {
                    viewHolder.photoContainer.setVisibility(View.VISIBLE);
                    // Starts an asynchronous load for this id. Any earlier load still attached to
                    // this recycled ImageView is cancelled inside loadThumbnail.
                    loadThumbnail(activity, vhId, viewHolder.photoView);

                    // thumbnail details onClick:
                    viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
                        // The title comes from the record bound in this pass, while the id and the
                        // ImageView are taken from the holder.
                        public void onClick(View view) {
                            activity.showImageZoomDialog(asloc.getAslocName(), valueView.photoView,
                                    AssetListAdapter.this, valueView.assetId, false);
                        }
                    });
                } else {
                    // GONE removes the container from the layout. No load starts, so photoView
                    // keeps whatever drawable it last had.
                    viewHolder.photoContainer.setVisibility(View.GONE);
                }

                // The label shows getAslocCred formatted by the activity's display-date formatter.
                String modLabel = activity.formatDisplayDate(asloc.getAslocCred());
                modLabel = "Last upd: " + modLabel;
                viewHolder.lastUpdatedView.setText(modLabel);
            }
        } catch (Exception e) {
        }
        return row;
    }

    /**
     * Cached child views of one row, stored in the row's tag. assetId is the id of the location
     * the row shows now.
     */
    protected static final class AssetViewHolder {
        int assetId;
        TextView nameView;
        TextView addressView;
        TextView subLocationsView;
        TextView infoOneView;
        TextView infoTwoView;
        TextView lastUpdatedView;
        TextView idView;
        TextView ownerView;
        CheckBox checkBox;

        ImageView photoView;
        FrameLayout photoContainer;
    }

    /**
     * Swaps in a new map rather than clearing the old one, so a map returned earlier by
     * getSelectedItems keeps the old selection. The redraw unticks every checkbox.
     */
    protected final void clearSelection() {
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * An absent key becomes true and a true key is removed. The redraw updates the checkboxes.
     */
    protected final void toggleSelection(int position) {
        if (!selectedItems.get(position)) {
            selectedItems.put(position, true);
        } else {
            selectedItems.delete(position);
        }
        notifyDataSetChanged();
    }

    protected final int getSelectedCount() {
        return selectedItems.size();
    }

    protected final SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The location id is used as the item id, not the position.
     */
    public final long getItemId(int position) {
        return items.get(position).getAslocId();
    }

}
