/*
 * Shows the main-menu grid, whose entries depend on whether appInfo reports the free edition, and
 * fills each database-backed tile with a record count taken in the background. The constructor
 * builds the item list once. getItemViewType maps each item's in-use count onto the three CONTENT
 * constants, and onCreateViewHolder uses that type to choose between two tile layouts.
 * onBindViewHolder sets the icon and label, then starts a RecordCountTask for database tiles; the
 * task picks a table by the item's label, counts its rows, and writes the count back only if the
 * holder still shows that same item. Other tiles may instead show a paid-feature banner in the
 * free edition.
 */
package info.lanletec.assetmgrutil;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asrec.vo.Asrec;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter binds only the main-menu items. Acts as the data
 * controller between the View and Model.
 *
 */
 class AdapterMainMenu extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<_VOReportsItem> mMenuItem;
    /**
     * Last view inflated in onCreateViewHolder; it is overwritten for every new holder, so it
     * refers to one tile rather than to the row being bound.
     */
    private View convertView;
    private ActivityParent mContext;

    /**
     * View-type codes returned by getItemViewType; RecyclerView also uses them as keys when it
     * reuses holders.
     */
    final private static int CONTENT_FULL_BOX_DATABASE_TABLE         = 0;
    final private static int CONTENT_FULL_BOX_NON_DATABASE_TABLE     = 1;
    final private static int CONTENT_MINI_BOX_DATABASE_TABLE         = 2;

    //Constructor
    AdapterMainMenu(ActivityParent context) {
        mContext    = context;

        boolean appIsFree = mContext.appInfo.isFreeApp();

        mMenuItem = new ArrayList<>();

        // Free edition: four counted tiles plus Asset fields and Help, which are tagged as
        // non-database tiles and get no record count. The first argument values are not in list
        // order (0, 2, 1, 3, ...), so positions and those numbers differ.
        if (appIsFree) {
            mMenuItem.add(new _VOReportsItem(0, mContext.getString(R.string.app_main_menu_view_assets),  R.mipmap.ic_action_joypad, CONTENT_FULL_BOX_DATABASE_TABLE,     0));
            mMenuItem.add(new _VOReportsItem(2, mContext.getString(R.string.app_main_menu_categories),        R.drawable.ic_action_category,CONTENT_FULL_BOX_DATABASE_TABLE, 0));
            mMenuItem.add(new _VOReportsItem(1, mContext.getString(R.string.app_main_menu_locations),         R.drawable.ic_action_location, CONTENT_FULL_BOX_DATABASE_TABLE, 0));
            mMenuItem.add(new _VOReportsItem(3, mContext.getString(R.string.app_main_menu_statuses),          R.drawable.ic_action_status,   CONTENT_FULL_BOX_DATABASE_TABLE, 0));
            mMenuItem.add(new _VOReportsItem(4, mContext.getString(R.string.app_main_menu_asset_fields), R.drawable.ic_action_customise_fields, CONTENT_FULL_BOX_NON_DATABASE_TABLE, 0));
            mMenuItem.add(new _VOReportsItem(5,             mContext.getString(R.string.app_main_menu_help),          R.drawable.ic_action_help,                CONTENT_FULL_BOX_NON_DATABASE_TABLE, 1));
        } else {
            mMenuItem.add(new _VOReportsItem(0, mContext.getString(R.string.app_main_menu_view_assets),     R.mipmap.ic_action_joypad, CONTENT_FULL_BOX_DATABASE_TABLE, 0));
            mMenuItem.add(new _VOReportsItem(2, mContext.getString(R.string.app_main_menu_categories),     R.drawable.ic_action_category,    CONTENT_FULL_BOX_DATABASE_TABLE, 0));
            mMenuItem.add(new _VOReportsItem(1, mContext.getString(R.string.app_main_menu_locations),      R.drawable.ic_action_location,    CONTENT_FULL_BOX_DATABASE_TABLE, 0));
            mMenuItem.add(new _VOReportsItem(3, mContext.getString(R.string.app_main_menu_statuses),       R.drawable.ic_action_status,      CONTENT_FULL_BOX_DATABASE_TABLE, 0));
            mMenuItem.add(new _VOReportsItem(4, mContext.getString(R.string.app_main_menu_lists),            R.drawable.ic_action_list,        CONTENT_FULL_BOX_DATABASE_TABLE, 0));
            mMenuItem.add(new _VOReportsItem(5, mContext. getString(R.string.app_main_menu_maintenance),    android.R.drawable.ic_menu_manage,CONTENT_FULL_BOX_DATABASE_TABLE, 0));
        }
    }

    @Override //Get the total number of records
    public int getItemCount() {
        return mMenuItem.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only 1 and 2 are matched; any other in-use count, including 0 and unexpected values,
        // falls back to the full-box database view type.
        if (mMenuItem.get(position).getInUseCount() == CONTENT_FULL_BOX_NON_DATABASE_TABLE) {
            return CONTENT_FULL_BOX_NON_DATABASE_TABLE;
        } else if (mMenuItem.get(position).getInUseCount() == CONTENT_MINI_BOX_DATABASE_TABLE) {
            return CONTENT_MINI_BOX_DATABASE_TABLE;
        } else {
            return CONTENT_FULL_BOX_DATABASE_TABLE;
        }
    }

    @Override //Called by RecyclerView to display the data at the specified position
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            _VOReportsItem voReportsItem = mMenuItem.get(position);

            if (voReportsItem != null) {
                // The cast holds because onCreateViewHolder builds a MenuViewHolder for every view
                // type.
                MenuViewHolder menuViewHolder = (MenuViewHolder) holder;

                //Set the menu icon
                menuViewHolder.iconImage.setImageResource(voReportsItem.getItemCount());
                mContext.tintImageWhite(menuViewHolder.iconImage);

                //Set the text Item on the GridView
                menuViewHolder.iconText.setText(voReportsItem.getLabel());
                // Looked up on each bind; it is null when the inflated layout lacks this id, which
                // the null check below covers.
                LinearLayout paidFeature = menuViewHolder.itemView.findViewById(R.id.menu_paid_feature);

                // Database tiles start one count task per bind, so scrolling a tile back into view
                // queries the database again. THREAD_POOL_EXECUTOR lets several tiles count in
                // parallel instead of waiting in AsyncTask's serial queue.
                if (getItemViewType(position) == CONTENT_FULL_BOX_DATABASE_TABLE) {
                    //Show the record count for each table
                    AsyncTask<Void, Void, Void> recordCountTask = new RecordCountTask(convertView, voReportsItem, menuViewHolder);
                    recordCountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else { //Display the Paid Feature banner for free app
                    boolean appIsFree = mContext.appInfo.isFreeApp();
                    if (appIsFree) {
                        if (paidFeature != null) {
                            // The banner is tied to the Asset fields label, so in the free edition
                            // Help shows no banner even though it uses the same tile type.
                            if (voReportsItem.getLabel().equals(mContext.getString(R.string.app_main_menu_asset_fields))) {
                                paidFeature.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // Runs last, so the activity receives the row after its icon, label and count task
                // are set up.
                mContext.bindMainMenuItem(menuViewHolder.itemView, voReportsItem);

            }
        } catch(Exception ignored){}
    }

    @Override //Inflate the layout for each item
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater  = LayoutInflater.from(parent.getContext());

        // Only full-box database tiles use adapter_main_gridview; both other types share
        // adapter_main_menu_gridview.
        if (viewType == CONTENT_FULL_BOX_DATABASE_TABLE) {
            convertView = inflater.inflate(R.layout.adapter_main_gridview, parent, false);
            viewHolder  = new MenuViewHolder(convertView);
        } else {
            convertView = inflater.inflate(R.layout.adapter_main_menu_gridview, parent, false);
            viewHolder  = new MenuViewHolder(convertView);
        }
        return viewHolder;
    }

    // ViewHolder pattern
    public static class MenuViewHolder extends RecyclerView.ViewHolder{
        /**
         * These fields come from findViewById and are null when the inflated layout has no
         * matching id, hence the null checks on iconImage here and on recordCount in
         * onPostExecute.
         */
        ImageView       iconImage;
        TextView        iconText;
        TextView        recordCount;
        FrameLayout     iconContainer;

        public MenuViewHolder(View itemView) {
            super(itemView);

            iconContainer    = itemView.findViewById(R.id.icon_container);
            iconImage        = itemView.findViewById(R.id.icon_image);
            if (iconImage != null) iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iconText         = itemView.findViewById(R.id.icon_text);
            recordCount      = itemView.findViewById(R.id.record_count);
        }
    }

    /**
     * Counts rows for one tile off the main thread and shows the result when done. The holder and
     * item are captured at bind time so the result can be checked against the holder's current
     * row.
     */
    class RecordCountTask extends AsyncTask<Void, Void, Void> {
        View mContentView;
        _VOReportsItem item;
        MenuViewHolder holder;
        /**
         * Stays "0" if the label matches no table or the query throws, so the tile then shows 0.
         */
        String count = "0";
        /**
         * Appended to every count query, leaving out any row whose _id is 0.
         */
        String where = " where _id != 0 ";
        int color = 0;
        FrameLayout mProgressContainer;

        private RecordCountTask(View contentView, _VOReportsItem voReportsItem, MenuViewHolder vHolder) {
            mContentView= contentView;
            item        = voReportsItem;
            holder      = vHolder;
            //**PROGRESS**
            View view = View.inflate(mContext, R.layout.include_centralised_progress_view, null);
            mProgressContainer = view.findViewById(R.id.generic_progress_container);
            mProgressContainer.setVisibility(View.VISIBLE);
        }

        @Override //Do the background task here
        protected Void doInBackground(Void... params) {
            try {
                if (item.getLabel().equals(mContext.getString(R.string.app_main_menu_view_assets))) {
                    // Starts from the plain row count, one per asset.
                    int qtty = mContext.assetDao.countRows("select _id from asrec" + where);

                    //Override if user selected "multiplyQuantity": each asset counts as its quantity instead of once
                    if (mContext.prefs.getBoolean(
                            mContext.getString(R.string.pref_multiply_asset_value_by_quantity_key), false)) {
                        // Only assets with a quantity above 1 change the total; each one adds its
                        // quantity minus the one already counted. Example: 10 assets, two of them
                        // with quantities 3 and 5, give 10 - 1 + 3 - 1 + 5 = 16.
                        String q = " asrec_qtty IS NOT NULL and asrec_qtty > 1";
                        List<Asrec> assetList = mContext.assetDao.findAsrecWhere(q);

                        if (!mContext.isListEmpty(assetList)) {
                            for (Asrec asset : assetList) {
                                qtty = qtty - 1;
                                qtty = qtty + asset.getAsrec_qtty();
                            }
                        }
                    }
                    count = "" + qtty;
                } else if (item.getLabel().equals(mContext.getString(R.string.app_main_menu_locations))) {
                    // Labels are matched against the same string resources used in the
                    // constructor; a label that matches none of these branches leaves count at
                    // "0".
                    count = "" + mContext.assetDao.countRows("select _id from asloc" + where);
                } else if (item.getLabel().equals(mContext.getString(R.string.app_main_menu_categories))) {
                    count = "" + mContext.assetDao.countRows("select _id from ascat" + where);
                } else if (item.getLabel().equals(mContext.getString(R.string.app_main_menu_statuses))) {
                    count = "" + mContext.assetDao.countRows("select _id from assta" + where);
                } else if (item.getLabel().equals(mContext.getString(R.string.app_main_menu_lists))) {
                    count = "" + mContext.assetDao.countRows("select _id from aslst" + where);
                } else if (item.getLabel().equals(mContext.getString(R.string.app_main_menu_maintenance))) {
                    count = "" + mContext.assetDao.countRows("select _id from asmtl" + where);
                }
            } catch (Exception e) {
                //Do nothing
            }
            return null;
        }

        @Override //Display results here
        protected void onPostExecute(Void result) {
            try {
                // The holder may have been rebound to another row while the task ran, so the view
                // type and item are checked again for its current position. If the holder is no longer
                // bound, getAdapterPosition gives -1, the list lookup throws and the exception is
                // ignored.
                if (getItemViewType(holder.getAdapterPosition()) == CONTENT_FULL_BOX_DATABASE_TABLE) {
                    // Compared by reference, so a holder that now shows a different item of the
                    // same type does not get this task's count.
                    if (mMenuItem.get(holder.getAdapterPosition()) == item) {
                        holder.recordCount.setVisibility(View.VISIBLE);
                        holder.recordCount.setText(count);
                    }
                } else {
                    // The holder now shows a non-database tile, so any count view it has is
                    // hidden.
                    if (holder.recordCount != null) holder.recordCount.setVisibility(View.GONE);
                }
                //**PROGRESS**
                mProgressContainer.setVisibility(View.GONE);
            } catch (Exception ignored) {}
        }
    }
}
