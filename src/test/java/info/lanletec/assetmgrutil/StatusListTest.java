/*
 * Adds a status and two assets that use it, then opens the list that the main menu's Statuses tile
 * starts. It checks that status's row texts and the intent a tap on the row starts.
 */
package info.lanletec.assetmgrutil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import info.lanletec.dbutils.assta.vo.Assta;
import lookups.LookupDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The status list reached from the main menu's Statuses tile. */
@RunWith(RobolectricTestRunner.class)
public class StatusListTest extends CatalogsTestBase {

    @Test
    public void theStatusListShowsEachStatusWithItsAssetCountAndATapOpensItsAssets() throws Exception {
        LookupDao statuses = new LookupDao(context, 2);
        // nextId gives an id that the other status rows do not use, and the assets then refer to
        // it.
        int lent = statuses.nextId();
        statuses.insertAssta(new Assta("Lent out", lent, "#FF9800", 0, "With a friend"));
        addAsset("Tent", 0, 0, lent, "150");
        addAsset("Stove", 0, 0, lent, "40.5");

        Intent tile = fromMainMenu("Statuses");
        ActivityAscatList list = Robolectric.buildActivity(ActivityAscatList.class, tile).setup().get();
        GridView grid = list.findViewById(R.id.gridView);
        // The row is found by status id rather than by order; if no id matches, position stays -1
        // and getView is called with -1.
        int position = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Assta) grid.getAdapter().getItem(i)).getId() == lent) {
                position = i;
            }
        }
        View row = grid.getAdapter().getView(position, null, grid);
        assertEquals("Lent out", ((TextView) row.findViewById(R.id.list_assta_name)).getText().toString());
        assertEquals("Total assets: 2", ((TextView) row.findViewById(R.id.list_assta_assets)).getText().toString());
        // 150 + 40.5 = 190.5, formatted by the list's own formatCurrency so the expected text
        // matches however that screen formats money.
        assertEquals("Est. val: " + list.formatCurrency(190.5),
                ((TextView) row.findViewById(R.id.list_assta_assets_value)).getText().toString());

        grid.performItemClick(row, position, grid.getAdapter().getItemId(position));
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals("info.lanletec.assetmgrutil.ActivityAssetList", opened.getComponent().getClassName());
        // The started asset list must get request code 53 and the status id under the ASSET_ID
        // key.
        assertEquals(53, opened.getIntExtra("com.assetmgr.PASSED_IN_REQUEST_CODE", 0));
        assertEquals(lent, opened.getIntExtra("com.assetmgr.ASSET_ID", 0));
    }
}
