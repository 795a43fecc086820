/*
 * Binds category records to list rows and loads each row's thumbnail off the main thread. getView
 * reuses rows through ViewHolder tags, fills in names, stats from the activity and a last-updated
 * time, and reads each checkbox state from selectedItems. loadThumbnail cancels any load still
 * tied to the same ImageView, puts in a placeholder AsyncThumbnailDrawable that points at the new
 * ThumbnailLoadTask, and starts that task. The task later sets its bitmap only if that drawable
 * still points at it, so a reused row does not get another record's image.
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

import info.lanletec.assetmgrutil.AssetImageLoader;
import info.lanletec.assetmgrutil.DirectoryNames;

import info.lanletec.dbutils.ascat.vo.Ascat;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

final class AscatListAdapter extends ArrayAdapter {
    private List<Ascat> ascats;
    /**
     * Checked rows, keyed by the value passed to toggleSelection. getView looks them up by
     * category id, so callers must pass ids for the checks to show.
     */
    private SparseBooleanArray selectedItems;
    private BaseAssetActivity activity;
    /**
     * Shown when a record has no image file or loading fails; placeholderBitmap is shown while a
     * load is still running.
     */
    private Bitmap emptyBitmap;
    private AssetImageLoader imageLoader;
    private Bitmap placeholderBitmap;
    AscatListAdapter(BaseAssetActivity activity, List categories) {
        super(activity, R.layout.ascat_list_item, categories);
        this.activity = activity;
        this.ascats = categories;
        this.imageLoader = activity.fileStore;
        this.placeholderBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ei_btn_chevron);
        this.emptyBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.fi_cab_doc);
        selectedItems = new SparseBooleanArray();

    }
    /**
     * Loads the first image file from one category's directory in the background. The Integer it
     * receives, stored as position, is the category id passed by getView through loadThumbnail.
     */
    private final class ThumbnailLoadTask extends AsyncTask {
        private final WeakReference<ImageView> imageViewRef;
        public static final int DEFAULT_STATE = 0;
        private int position;

        ThumbnailLoadTask(ImageView imageView) {
            imageViewRef = new WeakReference<>(imageView);
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            Bitmap bitmap = null;

            position = ((Integer[]) params)[0];

            try {
                BaseAssetActivity activity = AscatListAdapter.this.activity;
                String dir = DirectoryNames.names[1];
                int i = position;

                // Only the first file listed is shown. A missing directory makes listFiles return
                // null, and the catch below then yields the empty bitmap.
                File[] files = AssetImageLoader.getIndexedDir(activity, dir, i).listFiles();
                if (files.length != 0 ) {
                    bitmap = imageLoader.loadSampledBitmap(Uri.fromFile(files[0]), 500, 500);
                } else
                    bitmap = emptyBitmap;

            } catch (Exception ignored) {
                bitmap = emptyBitmap;
            }
             return bitmap;
        }


        /**
         * Cancelled loads give null. The bitmap is applied only if the view still exists and its
         * drawable still points at this task; a newer load on a reused row replaces that link, so
         * this result is dropped.
         */
        @Override
        protected final void onPostExecute(Object obj) {
            Bitmap bitmap;

            bitmap = (Bitmap) obj;

            if (isCancelled())
                bitmap = null;

            if (imageViewRef != null) {
                ImageView tempImageView = (ImageView) imageViewRef.get();
                ThumbnailLoadTask task = getTask(tempImageView);
                if (this == task && tempImageView != null)
                    tempImageView.setImageBitmap(bitmap);
            }

        }
    }
    /**
     * A placeholder drawable that links an ImageView to its pending load. The link is weak, so the
     * drawable does not keep a finished task in memory.
     */
    private static final class AsyncThumbnailDrawable extends BitmapDrawable {
        private final WeakReference<ThumbnailLoadTask> taskRef;

        AsyncThumbnailDrawable(Context ctx, Bitmap bitmap, ThumbnailLoadTask task) {
            super(ctx.getResources(), bitmap);
            taskRef = new WeakReference<>(task);
        }

        final ThumbnailLoadTask getTask() {
            return taskRef.get();
        }
    }

    /**
     * Returns the load tied to a view through its AsyncThumbnailDrawable. It returns null for a
     * null view, for any other drawable, or when the task has already been collected.
     */
    static ThumbnailLoadTask getTask(ImageView imageview) {
		if (imageview != null) {
			Drawable drawable = imageview.getDrawable();
			if (drawable instanceof AsyncThumbnailDrawable) {
				AsyncThumbnailDrawable asyncHybridDrawable = (AsyncThumbnailDrawable) drawable;
				return asyncHybridDrawable.getTask();
			}
		}
		return null;
    }

    /**
     * Uses the row's ViewHolder when a recycled view is passed in; otherwise it inflates a row and
     * stores its child views in the tag. With a null list the row comes back with no data.
     */
    @Override
    public final View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // Any failure is printed. The row is then returned partly bound, or as null if inflation
        // failed.
        try {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.ascat_list_item, parent, false);

                holder = new ViewHolder();
                holder.nameView = view.findViewById(R.id.txtItemName);

                holder.descriptionView = view.findViewById(R.id.txtItemDesc);

                holder.subCategoryCountView = view.findViewById(R.id.txtSubCategoryCount);

                holder.totalView = view.findViewById(R.id.txtTotal);

                holder.activeView = view.findViewById(R.id.txtActive);

                holder.lastUpdatedView = view.findViewById(R.id.txtLastUpdated);

                holder.checkBox = view.findViewById(R.id.checkBox);
                holder.idView = view.findViewById(R.id.txtItemId);

                holder.thumbnailView = view.findViewById(R.id.imageFile);

                holder.thumbnailFrame = view.findViewById(R.id.imageFrame);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final Ascat ascat;
            if (ascats != null) {
                final ViewHolder bound = holder;

                ascat = ascats.get(position);

                // The activity builds fresh stats for each row, so counting runs every time a row
                // is bound.
                _VOStatsInfo statsInfo = activity.buildCategoryStats(ascat);

                holder.nameView.setText(ascat.getAscatName());

                holder.descriptionView.setText(ascat.getAscatDesc());

                String total;
                total = activity.getString(R.string.total_tag) + ": " + statsInfo.getRecordsUsingObjTotalIncSub();

                holder.totalView.setText(total);

                String active;
                active = activity.getString(R.string.total_active_tag) + ": " + statsInfo.getRecordsUsingObjValueIncSub();

                holder.activeView.setText(active);

                String subCategoryCount;
                subCategoryCount = statsInfo.getSubRecordCount() + " sub categories ";

                holder.subCategoryCountView.setText(subCategoryCount);

                holder.ascatId = ascat.getAscatId();

                String idTxt;
                idTxt = "" + holder.ascatId;

                holder.idView.setText(idTxt);

                holder.checkBox.setTag(ascat);

                // The check is set from the map on every bind, so a reused row does not keep the
                // previous record's state.
                holder.checkBox.setChecked(selectedItems.get(holder.ascatId));

                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        activity.onPageChanged(bound.ascatId);
                    }
                });

                // Thumbnails are off unless the preference is set; when it is off the frame is
                // hidden and no load starts.
                if (activity.prefs.getBoolean(activity.getString(R.string.show_thumbnails_preference), false)) {
                    holder.thumbnailFrame.setVisibility(View.VISIBLE);
                    loadThumbnail(activity, holder.ascatId, holder.thumbnailView);

                    holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            activity.showImageDialog(activity.htmlToPlainText(ascat.getAscatName()), bound.thumbnailView, AscatListAdapter.this, bound.ascatId, true);
                        }
                    });
                } else {
                    holder.thumbnailFrame.setVisibility(View.GONE);
                }

                String lastUp;
                lastUp = activity.formatDateTime(ascat.getAscatCred());

                holder.lastUpdatedView.setText("Last upd: " + lastUp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Cancels the load already tied to imageView, then puts in the placeholder before starting the
     * new task, so the identity check in onPostExecute finds this task. The position argument
     * carries the category id.
     */
    final void loadThumbnail(Context context, int position, ImageView imageView) {
        AsyncTask task;

        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncThumbnailDrawable) {
                task = ((AsyncThumbnailDrawable) drawable).getTask();
            } else
                task = null;
        } else
            task = null;

        if (task != null)
            task.cancel(true);

        ThumbnailLoadTask thumbnailLoadTask = new ThumbnailLoadTask(imageView);

        imageView.setImageDrawable(new AsyncThumbnailDrawable(context, placeholderBitmap, thumbnailLoadTask));
        thumbnailLoadTask.execute(new Integer[]{position});
    }
    /**
     * Replaces the map rather than clearing it, so a map taken earlier from getSelectedItems keeps
     * its old entries.
     */
    protected final void clearSelection() {
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Adds a missing key as true and deletes a present one, so no false entries are kept. Toggling
     * 5 twice leaves the map empty, and getSelectedCount counts only checked keys.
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


    /**
     * Returns the live map, not a copy; changes made through it show after the next redraw.
     */
    protected final SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    @Override
    public final int getCount() {
        return ascats.size();
    }

    @Override
    public final Object getItem(int position) {
        return ascats.get(position);
    }


    /**
     * Item ids are category ids, not positions.
     */
    @Override
    public final long getItemId(int position) {
        return ascats.get(position).getAscatId();
    }

    /**
     * Caches a row's views in its tag. The click listeners read ascatId when clicked, so a reused
     * row acts on the record it currently shows.
     */
    protected static final class ViewHolder {
        int ascatId;

        CheckBox checkBox;
        TextView descriptionView;
        TextView nameView;
        TextView totalView;
        TextView activeView;
        TextView lastUpdatedView;
        TextView idView;
        TextView subCategoryCountView;
        ImageView thumbnailView;
        FrameLayout thumbnailFrame;
    }

}
