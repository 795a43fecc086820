/*
 * Builds a fixed list of three consent rows and shows each one with a title, a description and an
 * on/off switch. The constructor creates the rows from string resources. onBindViewHolder picks
 * the description text and the stored setting key from the row's in-use count (0, 1 or 2). It
 * ticks the switch when the value read through the activity's appInfo is exactly "1".
 * onCreateViewHolder inflates one layout for every row, and ConsentViewHolder keeps its three
 * views so binding does no lookups.
 */
package info.lanletec.assetmgrutil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import info.lanletec.assetmgr.free.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Populates the list with the various Consent details
 *
 */

//Population of data from Arraylist[List]. This is the Adapter class.
 class AdapterConsentsView extends RecyclerView.Adapter<AdapterConsentsView.ConsentViewHolder> {
    /**
     * Activity that supplies the strings, the appInfo setting store and isEmptyOrNull; every bind
     * reads through it.
     */
    private ActivityParent mContext;
    private List<_VOReportsItem> mReportsList;

    //Constructor
    AdapterConsentsView(ActivityParent context) {
        mContext   = context;
        // The list is filled once here and never changed, so getItemCount is always 3.
        mReportsList = new ArrayList<>();
        mReportsList.add(new _VOReportsItem(5, mContext.getString(R.string.consent_view_gads_titl), 0, 0, 0));
        mReportsList.add(new _VOReportsItem(6, mContext.getString(R.string.consent_view_fcms_titl), 0, 1, 0));
        mReportsList.add(new _VOReportsItem(7, mContext.getString(R.string.consent_view_gaff_titl), 0, 2, 0));
    }

    @Override //Get the total number of records
    public int getItemCount() {
        return mReportsList.size();
    }

    @Override //Required method: Called by RecyclerView to display the data at the specified position
    public void onBindViewHolder(ConsentViewHolder holder, int position) {
        String desc = null;
        String titl = null;
        try {
            _VOReportsItem voReportsItem = mReportsList.get(position);

            if (voReportsItem != null) {
                titl = voReportsItem.getLabel();
                holder.titleView.setText(titl);

                // The in-use count selects the consent kind: 0 reads GOOGLE_ADS, 1 reads FCMS and
                // 2 reads GAFF. For any other count no branch runs, desc stays null and the switch
                // keeps the state from the row it was last bound to.
                if (voReportsItem.getInUseCount() == 0) {
                    desc = mContext.getString(R.string.consent_view_gads_desc);
                    String consent = mContext.appInfo.getValue("GOOGLE_ADS");

                    // The empty check comes first so equals is never called on null; any value
                    // other than "1", such as "0" or "true", leaves the switch off.
                    if (!(mContext.isEmptyOrNull(consent)) && (consent.equals("1"))) {
                        holder.acceptSwitch.setChecked(true);
                    } else {
                        holder.acceptSwitch.setChecked(false);
                    }
                } else
                if (voReportsItem.getInUseCount() == 1) {
                    desc = mContext.getString(R.string.consent_view_fcms_desc);
                    String fcmsConsent = mContext.appInfo.getValue("FCMS");

                    if (!(mContext.isEmptyOrNull(fcmsConsent)) && (fcmsConsent.equals("1"))) {
                        holder.acceptSwitch.setChecked(true);
                    } else {
                        holder.acceptSwitch.setChecked(false);
                    }
                } else
                if (voReportsItem.getInUseCount() == 2) {
                    desc = mContext.getString(R.string.consent_view_gaff_desc);

                    String fcmsConsent = mContext.appInfo.getValue("GAFF");

                    if (!(mContext.isEmptyOrNull(fcmsConsent)) && (fcmsConsent.equals("1"))) {
                        holder.acceptSwitch.setChecked(true);
                    } else {
                        holder.acceptSwitch.setChecked(false);
                    }
                }
                // Set after the branch chain so the description always belongs to the same consent
                // kind as the switch state.
                holder.descView.setText(desc);
            }
        } catch(Exception ignored){}
    }

    @Override //Inflate the layout for each item
    public ConsentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater  = LayoutInflater.from(parent.getContext());
        View convertView= inflater.inflate(R.layout.adapter_consents_view_services, parent, false);

        ConsentViewHolder viewHolder = new ConsentViewHolder(convertView);

        return viewHolder;
    }

    // ViewHolder pattern
    public static class ConsentViewHolder extends RecyclerView.ViewHolder{
        private final SwitchCompat acceptSwitch;
        private final TextView titleView;
        private final TextView descView;

        public ConsentViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.consents_view_services_titl);
            descView  = itemView.findViewById(R.id.consents_view_services_desc);
            acceptSwitch  = itemView.findViewById(R.id.consents_view_services_accept);
        }
    }
}
