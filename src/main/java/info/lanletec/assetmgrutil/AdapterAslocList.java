/*
 * Binds location records to list rows. Each row shows an address block, the asset count, asset
 * value and sub-location count from stats that the hosting activity builds, a barcode, the
 * location id and a last-update line. When the show-image preference is on, loadImage places an
 * AsyncDrawable placeholder in the row's ImageView and starts a BitmapLoaderTask. The drawable
 * keeps a weak link to that task, and the task sets its bitmap only if the view's drawable still
 * points back at it, so a recycled row does not get another row's image. A SparseBooleanArray
 * holds checkbox state, and every change to it calls notifyDataSetChanged so rows are rebound.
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

import app.common.media.AppConstants;
import app.common.media.MediaFiles;
import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asloc.vo.Asloc;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class AdapterAslocList extends ArrayAdapter<Asloc>
{

    /**
     * The same list is handed to the superclass at first, but refreshList replaces only this
     * field, and getCount, getItem, getItemId and getView all read this field.
     */
    private List<Asloc> list;
    private ActivityParent mContext;
    private MediaFiles mMedia;
    /**
     * Decoded once in the constructor and shared by every row: the placeholder is shown while a
     * load runs, and the no-image bitmap is the result when a location has no files or the load
     * throws.
     */
    private Bitmap mPlaceHolderBitmap;
    private Bitmap mNoImageBitmap;
    /**
     * Keys are only ever stored with true and are deleted when cleared, so size() is the number of
     * selected entries.
     */
    private SparseBooleanArray mSelectedItemsIds;

    AdapterAslocList(ActivityParent context, int textViewResourceId, List<Asloc> objects)
    {
        super(context, textViewResourceId, objects);
        this.mContext = context;
        this.list   = objects;
        mMedia      = context.storage;
        mPlaceHolderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading);
        mNoImageBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_image_available);
        mSelectedItemsIds = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Asloc getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the location id, not the position.
        return list.get(position).getAsloc_id();
    }

    /**
     * Holds a row's child views once they are found, and is stored as the row's tag so a recycled
     * row skips findViewById; locationId is the location the row was last bound to.
     */
    protected static class AslocViewHolder {

        TextView cred;
        TextView assets;
        TextView assetsValue;
        TextView name;
        TextView address;
        TextView locationCode;
        TextView recordCode;
        TextView barcode;
        int locationId;
        CheckBox checkBox;
        FrameLayout imageContainer;
        ImageView image;

    }

    /**
     * Swaps in a new backing list and redraws; the old list object is no longer read.
     */
    public void refreshList(List<Asloc> objects){
        this.list = objects;
        this.notifyDataSetChanged();
    }

    // Returns false when the view is already loading the same location; otherwise cancels the old task.
    private static boolean cancelPotentialWork(int locationId, ImageView imageView) {
        BitmapLoaderTask bitmapLoaderTask = getBitmapLoaderTask(imageView);
        if (bitmapLoaderTask != null) {
            final Uri bitmapArrayData = bitmapLoaderTask.imageUri;
            final int bitmapflyResId = bitmapLoaderTask.locationId;
            // A task with no URI, or one for another location, is cancelled with interruption
            // allowed, and true is returned so the caller starts a fresh task.
            if (bitmapArrayData == null || bitmapflyResId != locationId) {
                bitmapLoaderTask.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Finds the loader via the placeholder drawable. Returns null for a null view, for a drawable
     * that is not an AsyncDrawable (for example once setImageBitmap has replaced it) or when the
     * weakly held task has been collected.
     */
    private static BitmapLoaderTask getBitmapLoaderTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }
        return null;
    }
    /**
     * Reuses convertView when one is given, otherwise inflates the row and attaches a new holder;
     * any exception thrown while binding is caught, and the view is returned as far as it was
     * filled.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View current = convertView;
        try {
            // 1. Create inflater
            final AslocViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                current = inflater.inflate(R.layout.adapter_asloc_list_view, parent, false);
                holder = new AslocViewHolder();
                holder.name = (TextView) current.findViewById(R.id.list_asloc_name);
                holder.address = (TextView) current.findViewById(R.id.list_asloc_addr);
                holder.locationCode = (TextView) current.findViewById(R.id.list_asloc_lcod);
                holder.assets = (TextView) current.findViewById(R.id.list_asloc_assets);
                holder.assetsValue = (TextView) current.findViewById(R.id.list_asloc_assets_value);
                holder.cred = (TextView) current.findViewById(R.id.list_asloc_cred);
                holder.checkBox = (CheckBox) current.findViewById(R.id.list_asloc_ckbx);
                holder.recordCode = (TextView) current.findViewById(R.id.record_code);
                holder.barcode = (TextView) current.findViewById(R.id.list_asloc_brcd);
                holder.image = (ImageView) current.findViewById(R.id.record_image);
                holder.imageContainer = (FrameLayout) current.findViewById(R.id.record_image_container);
                current.setTag(holder);

            } else {
                holder = (AslocViewHolder) current.getTag();
            }
            // 3. Get Values to place in the row - get the data
            if (list != null) {
                final Asloc asloc = (Asloc) this.list.get(position);
                // Stats are rebuilt by the activity on every bind of the row, not cached here.
                final _VOStatsInfo stats = mContext.buildLocationStats(asloc);
                final ImageView iv = holder.image;
                holder.name.setText(asloc.getAsloc_name());
                // Example: addr1 "1 Main St", empty addr2 and addr3, postcode "AB1", city "Town",
                // country "UK" gives "1 Main St, AB1\nTown, UK\n", then the phone, a space and the
                // email. Empty or null optional parts are skipped along with their comma.
                String addressToView = asloc.getAsloc_addr1();
                String streetL2 = asloc.getAsloc_addr2();
                String streetL3 = asloc.getAsloc_addr3();
                String postCode = asloc.getAsloc_pcod();
                String city = asloc.getAsloc_city();
                String countryToView = asloc.getAsloc_cntr();
                String phoneNbr = asloc.getAsloc_phon();
                String email = asloc.getAsloc_emai();
                if (!mContext.isEmptyOrNull(streetL2))
                    addressToView += ", " + streetL2;
                if (!mContext.isEmptyOrNull(streetL3))
                    addressToView += ", " + streetL3;
                if (!mContext.isEmptyOrNull(postCode))
                    addressToView += ", " + postCode;
                // The newline always follows the street part, so the city and country sit on the
                // second line even when the optional parts are empty.
                addressToView += "\n";
                if (!mContext.isEmptyOrNull(countryToView))
                    addressToView += city + ", " + countryToView;
                else
                    addressToView += city;
                // Phone and email are added without the empty check that the other optional parts
                // get.
                addressToView += "\n" + phoneNbr + " " + email;
                holder.address.setText(addressToView);
                String assetsToView = mContext.getString(R.string.asloc_assets) + ": " + stats.getAssetCount();
                holder.assets.setText(assetsToView);
                String assetsValueToView = mContext.getString(R.string.asloc_assets_value) + ": " + stats.getAssetValue();
                holder.assetsValue.setText(assetsValueToView);
                String locationcodeToView = stats.getSubLocationCount() + " sub locations ";
                holder.locationCode.setText(locationcodeToView);
				String barcodeToView = asloc.getAsloc_brcd();
				// An empty or null barcode leaves just the label and the colon.
				if(mContext.isEmptyOrNull(barcodeToView)) barcodeToView="";
                barcodeToView = mContext.getString(R.string.asloc_brcd) + ": " + barcodeToView;
                holder.barcode.setText(barcodeToView);
				// 4. Get record data and Set the data to a holder object
                holder.locationId = asloc.getAsloc_id();
                String locToView = "" + holder.locationId;
                holder.recordCode.setText(locToView);
                holder.checkBox.setTag(asloc);
                // SparseBooleanArray.get returns false for a missing key, so ids never selected
                // show unchecked.
                holder.checkBox.setChecked(mSelectedItemsIds.get(holder.locationId));
				/* Setup Click listener here */
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mContext.onPageReady(holder.locationId);

                    }
                });
                // The preference defaults to false, so images stay hidden and no load starts
                // unless it is enabled.
                if (mContext.prefs.getBoolean(mContext.getString(R.string.pref_show_location_image_key), false)) {
                    holder.imageContainer.setVisibility(View.VISIBLE);
                    loadImage(mContext, holder.locationId, iv);
                    holder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // asloc is the record captured at this bind; since the listener is
                            // replaced on every bind, the dialog gets the name of the row's
                            // current location.
                            mContext.showImageZoomDialog(asloc.getAsloc_name(), holder.image, AdapterAslocList.this, holder.locationId, false);
                        }
                    });

                } else {
                    // GONE takes the image area out of the layout, and no loader is started for
                    // this row.
                    holder.imageContainer.setVisibility(View.GONE);

                }
                String lastUpdate = "Last upd: " + mContext.formatDisplayDate(asloc.getAsloc_lupd());
                holder.cred.setText(lastUpdate);
            }
        }catch(Exception e){}
        return current;

    }

    /**
     * Setting the AsyncDrawable before execute matters: onPostExecute only applies its bitmap when
     * the view's drawable still leads back to that same task.
     */
    void loadImage(Context mContext, int selectedItemID, ImageView imageView) {
        if (cancelPotentialWork(selectedItemID, imageView)) {
            final BitmapLoaderTask task = new BitmapLoaderTask(imageView);
            final AsyncDrawable asyncDrawable =
                    new AsyncDrawable(mContext, mPlaceHolderBitmap, task);
            imageView.setImageDrawable(asyncDrawable);
            task.execute(selectedItemID);
        }
    }


    /**
     * The reference is weak so the drawable in a view does not keep a finished or abandoned task
     * reachable.
     */
    private static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapLoaderTask> taskReference;

        AsyncDrawable(Context mContext, Bitmap bitmap,
                      BitmapLoaderTask bitmapLoaderTask) {
            super(mContext.getResources(), bitmap);
            taskReference =
                    new WeakReference<BitmapLoaderTask>(bitmapLoaderTask);
        }

        BitmapLoaderTask getTask() {
            return taskReference.get();
        }
    }

    /**
     * An inner class so the background work can reach mMedia, mContext and mNoImageBitmap of the
     * adapter.
     */
    private class BitmapLoaderTask extends AsyncTask<Integer, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewReference;
        Uri imageUri;
        private int locationId;
        ImageView imageView;

        BitmapLoaderTask(ImageView imageV) {
            imageViewReference = new WeakReference<ImageView>(imageV);
            imageView = imageV;
        }

        @Override
        // Decode image in background.
        protected Bitmap doInBackground(Integer... params) {
            // Stored so cancelPotentialWork can compare it with the location a row is about to
            // show.
            locationId = params[0];
            Bitmap storeBmp = null;
            try {
                // listFiles returns null when the directory does not exist. That throws here, is
                // caught, calls onFinish and yields the no-image bitmap.
                File loadDirectory = mMedia.getRecordDirectory(mContext, AppConstants.RECORD_TYPES[1], locationId);
                File[] files = loadDirectory.listFiles();
                // Only files[0] is decoded, at a requested 500 by 500; File.listFiles gives no
                // order, so with several files the one shown is whichever comes first.
                if (files.length != 0)
                    storeBmp = mMedia.decodeSampledBitmap(Uri.fromFile(files[0]), 500, 500);
                else
                    storeBmp = mNoImageBitmap;
            } catch (Exception e) {
                // Runs on the worker thread, not the UI thread.
                mContext.onFinish();
                storeBmp = mNoImageBitmap;
            }


            return storeBmp;
        }

        @Override
        // Once complete, see if ImageView is still around and set bitmap.
        protected void onPostExecute(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
            }

            // The weak reference is null once the ImageView has been collected, and then nothing
            // is set.
            if (imageViewReference.get() != null) {
                ImageView imageView = imageViewReference.get();
                BitmapLoaderTask bitmapLoaderTask =
                        getBitmapLoaderTask(imageView);
                // Change bitmap only if this process is still associated
                // with it.
                if (this == bitmapLoaderTask) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Flips one key; for example, key 5 absent becomes stored as true, and a second toggle deletes
     * it again.
     */
    protected void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));

    }

    /**
     * Replaces the map instead of clearing it, so a SparseBooleanArray already taken from
     * getSelectedIds keeps its old entries.
     */
    protected void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();

    }

    /**
     * Storing only true and deleting on false keeps the selected count equal to size(); either way
     * the rows are redrawn.
     */
    private void selectView(int position, boolean value) {
        if (value) {
            mSelectedItemsIds.put(position, value);

        } else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();

    }

    protected int getSelectedCount() {
        return mSelectedItemsIds.size();

    }

    /**
     * Returns the live map, not a copy, so changes made by the caller show in the next bind.
     */
    protected SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

}
