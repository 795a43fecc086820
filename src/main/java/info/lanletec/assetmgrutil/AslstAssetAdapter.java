/*
 * Binds a list of Asrec records to list rows, each showing the name, the description, one line
 * joined from the brc1, brc2 and isbn getters, and an icon. The ActivityParent host supplies the
 * inflater, the empty-string test, the icon tint and onRecordSelected, which a tap on a row's icon
 * fires with that row's record. Rows are recycled through a holder kept in each row's tag, so
 * child views are looked up only when a row is first inflated.
 */
package info.lanletec.assetmgrutil;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.lanletec.dbutils.asrec.vo.Asrec;

import java.util.List;

final class AslstAssetAdapter extends ArrayAdapter<Asrec> {
    private ActivityParent host;
    private int layoutId;
    /**
     * The same list handed to the superclass; count, items and ids are all read from it.
     */
    private List<Asrec> assets;

    /**
     * Caches the four child views of one inflated row, so a recycled row can be rebound without
     * calling findViewById again.
     */
    protected static final class AssetViewHolder {
        TextView nameText;
        TextView descText;
        TextView extraText;
        ImageView iconView;
    }

    /**
     * The layout is fixed to adapter_asset_list_2. The raw List must hold Asrec elements, because
     * getView and getItemId use them as Asrec.
     */
    AslstAssetAdapter(ActivityParent context,  List list) {
        super(context,  R.layout.adapter_asset_list_2, list);
        this.host = context;
        this.assets = list;
        this.layoutId = R.layout.adapter_asset_list_2;
    }

    @Override
    public int getCount() {
        return assets.size();
    }

    @Override
    public Asrec getItem(int position) {
        return this.assets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the record's own _id as the row id instead of the position.
        return assets.get(position).get_id();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            AssetViewHolder holder;
            // A null convertView means no row is free for reuse, so one is inflated without
            // attaching it to parent and its holder is stored as the tag; otherwise the holder is
            // read back from the tag.
            if (convertView == null) {
                final LayoutInflater inflater = (LayoutInflater) host.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(layoutId, parent, false);

                holder = new AssetViewHolder();
                holder.nameText = convertView.findViewById(R.id.adapter_asset_name_2);
                holder.descText = convertView.findViewById(R.id.adapter_asset_desc_2);
                holder.extraText = convertView.findViewById(R.id.adapter_asset_extra_2);
                holder.iconView = convertView.findViewById(R.id.adapter_asset_icon_2);
                convertView.setTag(holder);
            } else {
                holder = (AssetViewHolder) convertView.getTag();
            }

            if (this.assets != null) {
                final Asrec asset = this.assets.get(position);


                String cde1 = asset.getAsrec_brc1();
                cde1 = host.isEmptyOrNull(cde1) ? "" : cde1;

                String cde2 = asset.getAsrec_brc2();
                cde2 = host.isEmptyOrNull(cde2) ? "" : cde2;

                String code = asset.getAsrec_isbn();
                code = host.isEmptyOrNull(code) ? "" : code;

                // Null or empty parts become empty strings before joining, and trim drops only
                // outer spaces: brc1 "A1", brc2 null and isbn "978" give "A1  978" with two inner
                // spaces, while only isbn "978" gives "  978", shown as "978".
                String extra = cde1 + " " + cde2 + " " + code;

                holder.nameText.setText(asset.getAsrec_name());

                holder.descText.setText(asset.getAsrec_desc());

                if (!host.isEmptyOrNull(extra)) {
                    holder.extraText.setVisibility(View.VISIBLE);
                    holder.extraText.setText(extra.trim());
                } else {
                    holder.extraText.setVisibility(View.GONE);
                }

                // A new listener is attached on every bind and replaces the one from the row's
                // earlier use, so a tap reports the record now shown at this position.
                holder.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        host.onRecordSelected(asset);
                    }
                });



                final ImageView iconView = holder.iconView;


                host.tintImageWhite(iconView);
            }
        } catch (Exception e) {
            // Any exception while binding is printed and the row is still returned, possibly left
            // unfilled.
            e.printStackTrace();
        }

        return convertView;
    }
}
