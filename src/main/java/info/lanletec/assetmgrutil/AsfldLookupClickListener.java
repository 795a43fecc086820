/*
 * On click, looks up the Asfld for the stored asset type and subtype among the assets and hands
 * the category, that field's getAsfld_nnam value (null if no field is found) and the EditText to
 * the host's showChoiceDialog; the lookup runs again on every click.
 */
package info.lanletec.assetmgrutil;

import android.view.View;
import android.widget.EditText;

import info.lanletec.dbutils.asfld.vo.Asfld;

import java.util.ArrayList;
import java.util.List;

final class AsfldLookupClickListener implements View.OnClickListener {

    final ActivityParent host;
    final String category;
    final String assetType;
    final String assetSubType;
    final List assets;
    final EditText input;

    @Override
    public final void onClick(View view) {
    Asfld field = host.findField(assetType, assetSubType, assets);
    host.showChoiceDialog(category, field == null ? null : field.getAsfld_nnam(
    ), input);
    }

    AsfldLookupClickListener(ActivityParent host, String category, String assetType, String assetSubType, ArrayList assets, EditText input) {
        this.host = host;
        this.category = category;
        this.assetType = assetType;
        this.assetSubType = assetSubType;
        this.assets = assets;
        this.input = input;
    }
}
