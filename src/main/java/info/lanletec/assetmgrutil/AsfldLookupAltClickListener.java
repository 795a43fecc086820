/*
 * Click handler that asks the host for the Asfld matching the stored type and subtype within the
 * assets list, then opens the host's choice dialog for the category, passing that field's
 * getAsfld_nnam value, or null when none matches, along with the EditText.
 */
package info.lanletec.assetmgrutil;

import android.view.View;
import android.widget.EditText;

import info.lanletec.dbutils.asfld.vo.Asfld;

import java.util.ArrayList;
import java.util.List;

final class AsfldLookupAltClickListener implements View.OnClickListener {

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

    AsfldLookupAltClickListener(ActivityParent host, String category, String assetType, String assetSubType, ArrayList assets, EditText input) {
        this.host = host;
        this.category = category;
        this.assetType = assetType;
        this.assetSubType = assetSubType;
        this.assets = assets;
        this.input = input;
    }
}
