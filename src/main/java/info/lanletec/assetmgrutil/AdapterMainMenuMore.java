/*
 * Shows the secondary ("more") menu grid with one tile per action, each with an icon and a title.
 * The constructor builds the list once. The paid edition gets Asset fields, Reports, Backup,
 * Restore, Share backup and Help (six tiles); the free edition gets only Backup, Restore, Share
 * backup and Settings (four). onBindViewHolder sets the icon and title, tints the icon and then
 * passes the row view and item to the activity's bindSecondaryMenuItem. Every tile uses one
 * layout.
 */
package info.lanletec.assetmgrutil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import info.lanletec.assetmgr.free.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds only the main-menu_more items
 *
 */

//Population of data from Arraylist[List]. This is the Adapter class.
 class AdapterMainMenuMore extends RecyclerView.Adapter<AdapterMainMenuMore.MoreMenuViewHolder> {
    private List<_VOReportsItem> mMenuItem;
    /**
     * Holds only the last inflated tile view; each onCreateViewHolder call replaces it.
     */
    private View convertView;
    private ActivityParent mContext;

    //Constructor
    AdapterMainMenuMore(ActivityParent context) {
        mContext = context;
        mMenuItem= new ArrayList<>();

        boolean appIsFree = mContext.appInfo.isFreeApp();

        // appInfo is read once here, so the list stays the same if the edition changes while the
        // adapter exists.
        if (!appIsFree) {
            mMenuItem.add(new _VOReportsItem(0, mContext.getString(R.string.app_main_menu_asset_fields),    R.drawable.ic_action_customise_fields, 0,0));
            mMenuItem.add(new _VOReportsItem(1,            mContext.getString(R.string.app_main_menu_reports),           R.drawable.ic_action_print_2, 0,0));
        }
        mMenuItem.add(new _VOReportsItem(2,                mContext.getString(R.string.app_main_menu_backup),      R.mipmap.ic_action_export,  0,0));
        mMenuItem.add(new _VOReportsItem(3,               mContext.getString(R.string.app_main_menu_restore),     R.mipmap.ic_action_import,  0,0));
        mMenuItem.add(new _VOReportsItem(4,          mContext.getString(R.string.app_main_menu_share_backup),R.drawable.ic_action_share, 0,0));
        // The last tile is Help in the paid edition and Settings in the free one; both are built
        // with 5 as the first argument.
        if (!appIsFree) {
            mMenuItem.add(new _VOReportsItem(5, mContext.getString(R.string.app_main_menu_help),              R.drawable.ic_action_help,                  0,0));
        } else {
            mMenuItem.add(new _VOReportsItem(5, mContext.getString(R.string.app_main_menu_settings),              R.drawable.ic_action_settings,                  0,0));
        }
    }

    @Override //Get the total number of records
    public int getItemCount() {
        return mMenuItem.size();
    }

    @Override //Called by RecyclerView to display the data at the specified position
    public void onBindViewHolder(MoreMenuViewHolder holder, int position) {
        try {
            _VOReportsItem voReportsItem = mMenuItem.get(position);

            if (voReportsItem != null) {
                //Set the menu icon
                holder.image.setImageResource(voReportsItem.getItemCount());

                //Set the text Item on the GridView
                holder.title.setText(voReportsItem.getLabel());

                //Tint Image to white
                mContext.tintImageWhite(holder.image);

                // Called after the icon, title and tint are set, so the activity gets the finished
                // row.
                mContext.bindSecondaryMenuItem(holder.itemView, voReportsItem);

            }

        } catch(Exception ignored){}

    }

    @Override //Inflate the layout for each item
    public MoreMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater  = LayoutInflater.from(parent.getContext());
        convertView = inflater.inflate(R.layout.adapter_main_gridview_more, parent, false);

        MoreMenuViewHolder viewHolder = new MoreMenuViewHolder(convertView);

        return viewHolder;
    }

    // ViewHolder pattern
    public static class MoreMenuViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        TextView title;

        public MoreMenuViewHolder(View itemView) {
            super(itemView);

            CardView container   = itemView.findViewById(R.id.icon_container);
            image               = itemView.findViewById(R.id.adapter_main_more_menus_image);

            // There is no null check here, so the layout must contain this id or building the
            // holder throws.
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            title               = itemView.findViewById(R.id.adapter_main_more_menus_title);
        }
    }
}
