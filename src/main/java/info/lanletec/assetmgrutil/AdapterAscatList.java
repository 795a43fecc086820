/*
 * Binds a list of Ascat records into rows showing name, description, asset totals and value,
 * subcategory count, id and a formatted update date, with each row's figures taken from the
 * activity's computeStats. A SparseBooleanArray holds selection state; toggleSelection changes it,
 * removeSelection clears it, and each change redraws the list. When the category-image preference
 * is on, loadImage puts a placeholder drawable that weakly holds a BitmapLoaderTask into the row's
 * ImageView, and the task decodes the first file in the record's indexed directory off the main
 * thread. On completion the task sets its bitmap only if the view's drawable still points back to
 * it, so a recycled row never shows the image of a record it no longer holds.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.ascat.vo.Ascat;
import app.assetdb.AssetContract;
import app.assetdb.StorageHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;



class AdapterAscatList extends ArrayAdapter<Ascat> {

    private List<Ascat> list;
    private ActivityParent mContext;
    /**
     * Selected keys are mapped to true, and deselected keys are deleted rather than stored as
     * false, so size() equals the number selected.
     */
    private SparseBooleanArray mSelectedItemsIds;
    /**
     * Storage helper taken from the activity, used by the loader task to decode sampled bitmaps.
     */
    private StorageHelper mMedia;
    /**
     * Decoded once in the constructor and shared by every placeholder drawable while an image
     * loads.
     */
    private Bitmap mPlaceHolderBitmap;
    /**
     * Returned by the loader when the record directory is empty or loading throws.
     */
    private Bitmap mNoImageBitmap;

    AdapterAscatList(ActivityParent activity, int resId, List<Ascat> memosList) {
        super(activity, resId, memosList);
        mContext = activity;
        list = memosList;
        mMedia = activity.storage;

        mPlaceHolderBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.loading);
        mNoImageBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.no_image_available);

        mSelectedItemsIds = new SparseBooleanArray();
    }

    // Provides a reference in the views for each data item.
    protected static class AscatListViewHolder {
        TextView nameView, descView, credView, assetsView, assetsValueView, recordCodeView;
        TextView subCategoryCountView;
        ImageView recordImageView;
        FrameLayout recordImageContainer;
        CheckBox checkBox;
        /**
         * Id of the record last bound to this row; the click listeners read it from the holder
         * when clicked, so they follow whatever record the recycled row now shows.
         */
        int ascatId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Ascat getItem(int listPk) {
        return list.get(listPk);
    }

    @Override
    public long getItemId(int listPk) {
        Ascat core = list.get(listPk);
        // The row id is the record's Ascat id, not its list position.
        return core.getAscatId();
    }

    protected SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    public void refreshList(List<Ascat> new_list) {
        // Only the list reference changes; the selection array is kept as it is.
        list = new_list;
        notifyDataSetChanged();
    }

    protected void removeSelection() {
        // A fresh array replaces the old one, so a caller still holding the array from
        // getSelectedIds keeps the old selections.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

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

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        AscatListViewHolder viewHolder;
        // Reused for each label string before it is set on a view.
        String placeHolder = "";
        try {
            // A null rowView means there is no recycled row: inflate once and cache the child
            // lookups in a holder stored as the tag, which recycled rows read back instead of
            // searching again.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.adapter_ascat_list_view, parent,
                        false);
                // configure view holder
                viewHolder = new AscatListViewHolder();

                viewHolder.nameView = (TextView) rowView
                        .findViewById(R.id.list_ascat_name);
                viewHolder.descView = (TextView) rowView
                        .findViewById(R.id.list_ascat_desc);
                viewHolder.subCategoryCountView = (TextView) rowView
                        .findViewById(R.id.list_ascat_ccod);
                viewHolder.assetsView = (TextView) rowView
                        .findViewById(R.id.list_ascat_assets);
                viewHolder.assetsValueView = (TextView) rowView
                        .findViewById(R.id.list_ascat_assets_value);

                viewHolder.credView = (TextView) rowView
                        .findViewById(R.id.list_ascat_cred);
                viewHolder.checkBox = (CheckBox) rowView
                        .findViewById(R.id.list_ascat_ckbx);
                viewHolder.recordCodeView = rowView.findViewById(R.id.record_code);
                viewHolder.recordImageView = rowView.findViewById(R.id.record_image);
                viewHolder.recordImageContainer = rowView.findViewById(R.id.record_image_container);

                rowView.setTag(viewHolder);
            } else {
                viewHolder = (AscatListViewHolder) rowView.getTag();
            }

            // fill data
            if (list != null) {
                final Ascat ascat = list.get(position);

                // Stats are computed by the activity on every bind, on the thread that draws the
                // list.
                _VOStatsInfo statsInfo = mContext.computeStats(ascat);

                placeHolder = ascat.getAscatName();
                viewHolder.nameView.setText(placeHolder);
                viewHolder.descView.setText(ascat.getAscatDesc());

                placeHolder = mContext.getString(R.string.ascat_assets) + ": "
                        + statsInfo.getRecordsUsingObjTotalIncSub();
                viewHolder.assetsView.setText(placeHolder);
                placeHolder = mContext.getString(R.string.ascat_assets_value) + ": "
                        + statsInfo.getRecordsUsingObjValueIncSub();
                viewHolder.assetsValueView.setText(placeHolder);

                // subcategories count
                placeHolder = statsInfo.getSubRecordCount() + " sub categories ";
                viewHolder.subCategoryCountView.setText(placeHolder);

                viewHolder.ascatId = ascat.getAscatId();
                String recordCode = "";
                recordCode += viewHolder.ascatId;
                viewHolder.recordCodeView.setText(recordCode);

                viewHolder.checkBox.setTag(ascat);
                // SparseBooleanArray.get returns false for an absent key, so a record with no
                // entry shows unchecked.
                viewHolder.checkBox.setChecked(mSelectedItemsIds.get(viewHolder.ascatId));

                final AscatListViewHolder holderRef = viewHolder;
                //set onclick listener
                viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mContext.onPageReady(holderRef.ascatId);
                    }
                });

                //show image or not
                boolean showImage = mContext.prefs.getBoolean(mContext.getString(R.string.pref_show_category_image_key), false);
                if (showImage) {
                    viewHolder.recordImageContainer.setVisibility(View.VISIBLE);
                    // Starts a background load, or leaves a matching one running; see
                    // cancelPotentialWork.
                    loadImage(mContext, viewHolder.ascatId, viewHolder.recordImageView);
                    viewHolder.recordImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The zoom dialog gets the record name, the image view, this adapter
                            // and the record id.
                            mContext.showImageZoomDialog(ascat.getAscatName(), holderRef.recordImageView, AdapterAscatList.this, holderRef.ascatId, true);
                        }
                    });
                } else {
                    // GONE also removes the image's space from the row layout.
                    viewHolder.recordImageContainer.setVisibility(View.GONE);
                }

                String credinitial = "Last upd: "
                        + mContext.formatDisplayDate(ascat.getAscatCred());
                viewHolder.credView.setText(credinitial);

            }
        } catch (Exception e) {
            // A binding failure is logged and the partly filled row is still returned.
            Log.e("AdapterAscatList", "Unable to bind row at position " + position, e);
        }

        return rowView;
    }//getView

    protected void toggleSelection(int position) {
        // Absent positions read as false, so the first toggle on a position adds it and the second
        // deletes it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    void loadImage(Context context, int _Id, ImageView imageView) {

        // The placeholder drawable holding the task is set on the view before execute, so
        // getBitmapLoaderTask can find the task and onPostExecute can confirm it is still current.
        // When cancelPotentialWork returns false, the running task stays and nothing new starts.
        if (cancelPotentialWork(_Id, imageView)) {
            final BitmapLoaderTask task = new BitmapLoaderTask(imageView);
            final AscatTaskDrawable downloadedDrawable = new AscatTaskDrawable(context, mPlaceHolderBitmap, task);
            imageView.setImageDrawable(downloadedDrawable);
            task.execute(_Id);
        }
    }

    // Wraps an AsyncTask in a Drawable subclass
    private static class AscatTaskDrawable extends BitmapDrawable {

        /**
         * Weak, so the drawable does not keep a finished or cancelled task alive.
         */
        private final WeakReference<BitmapLoaderTask> taskReference;

        AscatTaskDrawable( Context context,
                                   Bitmap mPlaceHolderBitmap,
                                   BitmapLoaderTask task) {
            super(context.getResources(), mPlaceHolderBitmap);
            taskReference = new WeakReference<>(task);
        }

        BitmapLoaderTask getTask() {
            return taskReference.get();
        }
    }


    // Returns true if the current download has been canceled or if there
    // was no download in progress on this image view.
    // Returns false if the download in progress deals with the same record.
    private static boolean cancelPotentialWork(int _Id, ImageView imageView) {

        // A running task is kept only when it has a non-null imageUri and the same record id;
        // otherwise it is cancelled with interruption and the caller starts a new load. For
        // example, a row recycled from record 7 to record 9 cancels the record 7 task.
        final BitmapLoaderTask task = getBitmapLoaderTask(imageView);

        if (task != null) {
            final Uri imageUri = task.imageUri;
            final int storedId = task._Id;

            // If no uri is associated with this task or it loads another record, cancel it
            if (imageUri == null || storedId != _Id ) {
                task.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    private static BitmapLoaderTask getBitmapLoaderTask(ImageView imageView) {

        // Returns null when the view is null or shows any drawable other than an
        // AscatTaskDrawable, such as an already loaded bitmap.
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AscatTaskDrawable) {
                final AscatTaskDrawable downloadedDrawable = (AscatTaskDrawable)drawable;
                return downloadedDrawable.getTask();
            }
        }

        return null;
    }

    /*
     * An AsyncTask to load a record image in the background.
     */
    private class BitmapLoaderTask extends AsyncTask<Integer, Void, Bitmap> {
        private int _Id;
        Uri imageUri;
        ImageView imageView;
        /**
         * Used in onPostExecute so that a view already collected is skipped.
         */
        private final WeakReference<ImageView> imageViewReference;

        BitmapLoaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<>(imageView);
            this.imageView = imageView;

        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // Stored on the task so that cancelPotentialWork can compare it with the next
            // requested id.
            _Id = params[0];
            try{
                // A record's images live in its indexed directory under the category table name;
                // only the first listed file is used, passed to the storage helper with a 500 by
                // 500 target size.
                File mediaStorageDir = StorageHelper.getIndexedDir(mContext, AssetContract.categoryTable[1], _Id);
                File [] files = mediaStorageDir.listFiles();
                if (files.length != 0) {
                    File theImage = files[0];
                    Uri uri = Uri.fromFile(theImage);
                    return mMedia.decodeSampledBitmap(uri, 500, 500);
                } else {
                    // An empty directory gives the no-image bitmap.
                    return mNoImageBitmap;
                }
            } catch (Exception exception) {
                //unable to load thumbnail
                mContext.onFinish();
            }
            // After any failure the no-image bitmap replaces the placeholder if the task is still
            // current.
            return mNoImageBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task drops its result, so setImageBitmap receives null if it still runs.
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewReference.get() != null) {
                ImageView imageView = imageViewReference.get();
                BitmapLoaderTask bitmapDownloaderTask =  getBitmapLoaderTask(imageView);
                // Only the task the view's drawable still points to may set the image; a task
                // superseded by a newer load for a recycled row leaves the view alone.
                if (this == bitmapDownloaderTask) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

}//adapter
