/*
 * Binds asset records to inflated rows for a list or grid. It fills text fields from each record
 * and from lookups on the hosting activity, and loads each row's thumbnail off the main thread.
 * Each row's ImageView first gets an AsyncDrawable that holds the placeholder bitmap and a weak
 * link to its BitmapLoaderTask. This link lets a recycled row cancel stale work, and a finished
 * task sets its bitmap only if the view still points at it. A SparseBooleanArray of selections is
 * shared by the selection methods and getView, and each change to it calls notifyDataSetChanged so
 * rows redraw. Exceptions during binding call the activity's onFinish instead of propagating.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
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

import common.app.util.AppConstants;
import common.app.util.MediaHelper;
import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asrec.vo.Asrec;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

class AdapterAssetList extends ArrayAdapter<Asrec> {

    /**
     * Backs getCount, getItem and getView. refreshList replaces only this field, so the list
     * handed to the ArrayAdapter constructor is not updated.
     */
    private List<Asrec> list;
    private ActivityParent mContext;
    /**
     * Layout resource inflated for every new row, so the same adapter serves whichever row layout
     * the caller passes.
     */
    private int resource;
    private MediaHelper mMedia;
    /**
     * Both bitmaps are decoded once in the constructor and shared by all rows. The placeholder
     * sits in a row while its task runs, and the no-image bitmap is returned when an asset's media
     * folder lists no files.
     */
    private Bitmap mPlaceHolderBitmap;
    private Bitmap mNoImageBitmap;
    /**
     * Only true entries are stored, because deselecting deletes the key. That makes size() the
     * number of selected entries.
     */
    private SparseBooleanArray mSelectedItemsIds;

    AdapterAssetList(ActivityParent context, int resource, List<Asrec> objects) {
        super(context, resource, objects);
        this.mContext = context;
        this.list = objects;
        this.resource = resource;
        this.mMedia = context.storage;
        mPlaceHolderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading);
        mNoImageBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_image_available);
        mSelectedItemsIds = new SparseBooleanArray();
    }

    /**
     * Loads one asset's thumbnail in the background. The asset id arrives as the single execute
     * argument and is kept so cancelPotentialWork can compare it with a newly requested id.
     */
    private class BitmapLoaderTask extends AsyncTask<Integer, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewReference;
        private int assetId;
        Uri imageUri;

        BitmapLoaderTask(ImageView imageView) {
            // Use a WeakReference to ensure the ImageView can be garbage collected
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // Set here rather than in the constructor, so the field reads 0 until the task starts
            // running.
            assetId = params[0];
            try {
                File dirFile = mMedia.getMediaDir(mContext, AppConstants.MEDIA_FOLDERS[1], assetId);
                // After sorting with the activity's FileComparator, the first file becomes the
                // thumbnail. If the listing is null, the sort throws; that exception, like any
                // other here, reaches the catch, which calls onFinish and yields null.
                File[] fArray = dirFile.listFiles();
                // Sort the files; the first one becomes the thumbnail
                Arrays.sort(fArray, mContext.new FileComparator());
                if (fArray.length == 0) {
                    return mNoImageBitmap;
                }

                // Thumbnails are requested at 250 by 250 whatever the size of the row's ImageView.
                int width = 250;
                int height = 250;

                if (fArray[0] != null) {
                    return mMedia.loadThumbnail(Uri.fromFile(fArray[0]), width, height);
                }
            } catch (Exception e) {
                mContext.onFinish();
            }
            return null;
        }

        @Override
        // Once complete, see if ImageView is still around and set bitmap.
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task's result is replaced with null. The view below is touched only if
            // it still points at this task.
            if (isCancelled()) {
                bitmap = null;
            }
            try {
                ImageView imageView = imageViewReference.get();
                // The view is re-read from its weak reference and compared with the task stored in
                // its current drawable. If the row was rebound, loadImage installed a new
                // AsyncDrawable, so the comparison fails and the stale bitmap is dropped. A
                // collected view gives null, getBitmapLoaderTask then returns null, and the
                // comparison also fails.
                BitmapLoaderTask bitmapLoaderTask = getBitmapLoaderTask(imageView);
                if (this == bitmapLoaderTask) {
                    imageView.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                // Catch failure when user quickly navigates away from
                // view
            }
        }
    }

    // Custom Drawable that holds reference to the Task
    private static class AsyncDrawable extends BitmapDrawable {
        /**
         * Weak, so a drawable left on a view does not keep a finished or abandoned task reachable.
         */
        private final WeakReference<BitmapLoaderTask> taskReference;

        /**
         * Displays the given bitmap (the placeholder, in loadImage) while carrying the link from
         * view to task.
         */
        AsyncDrawable(Context context, Bitmap bitmap, BitmapLoaderTask task) {
            super(context.getResources(), bitmap);
            taskReference = new WeakReference<BitmapLoaderTask>(task);
        }

        BitmapLoaderTask getTask() {
            return taskReference.get();
        }
    }

    /**
     * Returns true when a new load should start for this view. An existing task is cancelled
     * unless its imageUri is set and its assetId equals the requested one. Only in that case is
     * false returned, meaning the running load already serves this asset.
     */
    private static boolean cancelPotentialWork(int assetId, ImageView imageView) {
        BitmapLoaderTask bitmapLoaderTask = getBitmapLoaderTask(imageView);
        if (bitmapLoaderTask != null) {
            Uri imageUri = bitmapLoaderTask.imageUri;
            int bitmapData = bitmapLoaderTask.assetId;

            if (imageUri == null || bitmapData != assetId) {
                // Cancel previous task
                bitmapLoaderTask.cancel(true);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    // Returns the task associated with (is processing) a particular
    // ImageView.
    private static BitmapLoaderTask getBitmapLoaderTask(ImageView imageView) {
        // Only an AsyncDrawable carries a task. After onPostExecute sets a real bitmap, the
        // drawable is a plain one and null comes back. Null is also returned for a null view or a
        // task already collected.
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }
        return null;
    }

    /**
     * The placeholder drawable is installed before execute, so the view-to-task link exists when
     * onPostExecute compares them. A failure to start the task is ignored, leaving the placeholder
     * shown.
     */
    private void loadImage(Context context, int assetId, ImageView imageView) {
        if (cancelPotentialWork(assetId, imageView)) {
            BitmapLoaderTask bitmapLoaderTask = new BitmapLoaderTask(imageView);
            AsyncDrawable drawable = new AsyncDrawable(context, mPlaceHolderBitmap, bitmapLoaderTask);
            imageView.setImageDrawable(drawable);
            try {
                bitmapLoaderTask.execute(assetId);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Deletes the key on false instead of storing false, which keeps getSelectedCount equal to the
     * number of selected entries. Then all rows are redrawn.
     */
    private void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    /**
     * Applies one color to every text view and the checkbox label except codeView. An exception
     * here calls onFinish.
     */
    private void setTextColor(AssetViewHolder holder, int color) {
        try {
            holder.nameView.setTextColor(color);
        holder.descView.setTextColor(color);
        holder.categoryView.setTextColor(color);
        holder.locationView.setTextColor(color);
        holder.statusView.setTextColor(color);
        holder.updatedView.setTextColor(color);
        holder.valueView.setTextColor(color);
        holder.quantityView.setTextColor(color);
        holder.ascdView.setTextColor(color);
        holder.checkBox.setTextColor(color);
        } catch(Exception e) {
            mContext.onFinish();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Asrec getItem(int position) {
        return list.get(position);
    }

    /**
     * Uses the record's database id rather than the position, so an id stays tied to its record
     * when the list is replaced.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).get_id();
    }

    protected int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the live map rather than a copy, so later toggles show up in it.
     */
    protected SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            AssetViewHolder holder;
            Asrec asrec;
            // These settings are re-read on every call, so a preference change appears on the next
            // redraw without rebuilding the adapter.
            boolean isListView = mContext.getGridViewStyle().equals("LISTVIEW");
            boolean isShortDate = mContext.isShortDateFormat();
            boolean useDarkTheme = mContext.isDarkTheme();
            boolean showAssetIds = mContext.prefs.getBoolean(mContext.getString(R.string.action_show_asset_ids),
                    false);
            boolean showBarcodeListView = mContext.prefs.getBoolean(
                    mContext.getString(R.string.pref_show_barcode_value_key),
                    false);
            // Only a freshly inflated row gets the dark-theme background, white text, crop scaling
            // and padding. Recycled rows keep what they got at inflation.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(resource, parent, false);
                holder = new AssetViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.list_asrec_list_image);
                holder.codeView = (TextView) convertView.findViewById(R.id.list_asrec_code);
                holder.nameView = (TextView) convertView.findViewById(R.id.list_asrec_name);
                holder.descView = (TextView) convertView.findViewById(R.id.list_asrec_desc);
                holder.categoryView = (TextView) convertView.findViewById(R.id.list_asrec_ccod);
                holder.locationView = (TextView) convertView.findViewById(R.id.list_asrec_lcod);
                holder.statusView = (TextView) convertView.findViewById(R.id.list_asrec_stac);
                holder.updatedView = (TextView) convertView.findViewById(R.id.list_asrec_cred);
                holder.valueView = (TextView) convertView.findViewById(R.id.list_asrec_valu);
                holder.quantityView = (TextView) convertView.findViewById(R.id.list_asrec_qtty);
                holder.ascdView = (TextView) convertView.findViewById(R.id.list_asrec_ascd);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.list_asrec_tckd);
                LinearLayout lLayout = (LinearLayout) convertView.findViewById(R.id.asset_details_text);

                if (useDarkTheme) {
                    lLayout.setBackgroundResource(R.drawable.custom_shape_text_transparent_bg);
                    setTextColor(holder, Color.WHITE);
                }

                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // getDimension returns pixels, truncated to int here for setPadding.
                int textPadding = (int) mContext.getResources().getDimension(
                        R.dimen.listview_custom_padding_all_sides_5dp);
                lLayout.setPadding(textPadding, textPadding, textPadding, textPadding);
                convertView.setTag(holder);
            } else {
                holder = (AssetViewHolder) convertView.getTag();
            }
            if (list != null) {
                asrec = list.get(position);
                // Update the TextView
                String codeVal = asrec.get_id() + "";
                holder.codeView.setText(codeVal);

        // With this preference on, the first non-empty value among barcode 1, barcode 2 and ISBN
        // replaces the id. If all three are empty, the id stays.
        if (showBarcodeListView) {
            String barcode1 = asrec.getAsrec_brc1();
            String barcode2 = asrec.getAsrec_brc2();
            String isbnCode = asrec.getAsrec_isbn();

            if (!mContext.isEmptyOrNull(barcode1)) {
                holder.codeView.setText(barcode1);
            }
            else if (!mContext.isEmptyOrNull(barcode2)) {
                holder.codeView.setText(barcode2);
            }
            else if (!mContext.isEmptyOrNull(isbnCode)) {
                holder.codeView.setText(isbnCode);
            }
        }

                holder.nameView.setText(asrec.getAsrec_name());
                holder.descView.setText(asrec.getAsrec_desc());

                // In an unrestricted app, the code view follows the show-ids preference and the
                // status text is recolored. In a restricted app neither is set, so a recycled row
                // keeps its previous code visibility and status color.
                if (!mContext.appInfo.isRestricted()) {
                    if (!showAssetIds)
                        holder.codeView.setVisibility(View.GONE);
                    else
                        holder.codeView.setVisibility(View.VISIBLE);
                    // Dynamically change the status color
                    try {
                        String statusColorCode = mContext.getStatusColorHex(asrec.getAsrec_stac());
                        // Every "#" is stripped and one is prefixed, so "FF0000" and "#FF0000"
                        // both parse as "#FF0000". When dark theme is on and the raw code equals
                        // the default color hex, white is used instead. An unparsable code is
                        // printed and leaves the previous color.
                        holder.statusView.setTextColor(Color.parseColor("#" + statusColorCode.replace("#", "")));
                        if ((useDarkTheme) && (statusColorCode.equals(mContext.getDefaultColorHex())))
                            holder.statusView.setTextColor(Color.WHITE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                int qtty = asrec.getAsrec_qtty();

                // Zero and negative quantities both show "Qtty: 0", while a quantity of 5 shows
                // "Qtty: 5".
                if (qtty < 1)
                    holder.quantityView.setText("Qtty: 0");
                else {
                    String assetQttyString = "Qtty: " + qtty;
                    holder.quantityView.setText(assetQttyString);
                }

        final String KEY_SHOW_QUANTITY = AppConstants.PREF_KEYS[0];

        // The quantity line defaults to shown, unless the key string contains "_ext"; then it
        // stays hidden until the preference is set to true.
        boolean defaultValue = !KEY_SHOW_QUANTITY.contains("_ext");
        boolean showAssetQuantity = mContext.prefs.getBoolean(KEY_SHOW_QUANTITY, defaultValue);
        if (!showAssetQuantity)
            holder.quantityView.setVisibility(View.GONE);
        else
            holder.quantityView.setVisibility(View.VISIBLE);

                String assetValue = asrec.getAsrec_valu();

                // The shown value is computeAssetValue applied to the raw value string and the
                // quantity, then formatAmount applied to the double's string form.
                double aVal = mContext.computeAssetValue(assetValue, qtty);
                String formattedAval = mContext.formatAmount(String.valueOf(aVal));

                holder.valueView.setText(formattedAval);

                // Update the TextView
                int category = asrec.getAsrec_ccod();
                // An id below 1 means no category and leaves just the "in " prefix. Location and
                // status below follow the same rule, with "at " and an empty string.
                if (category < 1) {
                    holder.categoryView.setText("in ");
                } else {
                    String cName = "in " + mContext.getCategoryName(category);

                    holder.categoryView.setText(cName);
                }

                // Update the TextView
                int location = asrec.getAsrec_lcod();
                if (location < 1) {
                    holder.locationView.setText("at ");
                } else {
                    String lName = "at " + mContext.getLocationName(location);
                    holder.locationView.setText(lName);
                }

                // Update the TextView
                int status = asrec.getAsrec_stac();
                if (status < 1) {
                    holder.statusView.setText("");
                } else {
                    String sName = mContext.getStatusName(status);
                    holder.statusView.setText(sName);
                }

                if (!mContext.appInfo.isRestricted()) {
                    // The summary line appears only in an unrestricted app and only for a nonzero
                    // asset count. It joins the summary text with the currency-formatted total of
                    // those assets.
                    ActivitySummary obj = mContext.new ActivitySummary(asrec);
                    int count2 = obj.getAssetCount();
                    if (count2 == 0) {
                        holder.ascdView.setVisibility(View.GONE);
                    } else {
                        double total = obj.computeTotal(obj.getAsrecs());
                        String summary = obj.getSummary() + mContext.formatCurrency(total);
                        holder.ascdView.setVisibility(View.VISIBLE);
                        holder.ascdView.setText(summary);
                    }
                } else {
                    holder.ascdView.setVisibility(View.GONE);
                }

                holder.assetId = asrec.get_id();

                holder.checkBox.setTag(asrec);
                // Checked state is looked up in the selection map by the row's asset id.
                holder.checkBox.setChecked(mSelectedItemsIds.get(holder.assetId));

                // The listener reads holder.assetId when clicked, not when created, so on a
                // recycled row it reports the asset currently bound there.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.onPageReady(holder.assetId);
                    }
                });

                String lastUpdated = mContext.formatDisplayDate(asrec.getAsrec_cred());

                // Short dates keep only the first three space-separated tokens of the formatted
                // date. A date with fewer tokens throws, and the outer catch calls onFinish.
                if (isShortDate || useDarkTheme) {
                    lastUpdated = lastUpdated.split(" ")[0] + " " + lastUpdated.split(" ")[1] + " "
                            + lastUpdated.split(" ")[2];
                }
                lastUpdated = "Lst upd: " + lastUpdated;

                holder.updatedView.setText(lastUpdated);

                // Check for reusable Bitmap and start an async task to load the
// image in background
                loadImage(mContext, holder.assetId, holder.imageView);

            } // end list.get(position)
        } catch (Exception e) {
            // The view is returned even after an exception, possibly only partly filled.
            mContext.onFinish();
        }
        return convertView;
    }

    /**
     * Swaps the list used by getCount and getView, then redraws. Selection entries are left as
     * they were.
     */
    public void refreshList(List<Asrec> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    protected void removeSelection() {
        // A new array replaces the old one, so a map taken earlier from getSelectedIds keeps its
        // entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    protected void toggleSelection(int position) {
        // A missing key reads as false, so the first toggle of a position selects it and the
        // second deletes its entry.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    /**
     * Caches a row's child views in its tag so recycled rows skip findViewById. assetId records
     * which asset the row currently shows.
     */
    protected static class AssetViewHolder {
        TextView codeView;
        TextView nameView;
        TextView descView;
        TextView categoryView;
        TextView locationView;
        TextView statusView;
        TextView updatedView;
        TextView valueView;
        TextView quantityView;
        ImageView imageView;
        CheckBox checkBox;
        TextView ascdView;
        int assetId;
    }
}
