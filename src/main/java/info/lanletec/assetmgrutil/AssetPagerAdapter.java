/*
 * Supplies one asset-detail fragment per entry of an asset list to a view pager and titles each
 * page with that asset's name. The page count, the titles and the fragments all read the same
 * list, which is held by reference.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import info.lanletec.dbutils.asrec.vo.Asrec;

import java.util.List;

final class AssetPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
   private List<Asrec> assets;
   
   AssetPagerAdapter(FragmentManager fragmentManager, Context context, List<Asrec> assets) {
      super(fragmentManager);
      
      // the context must be an ActivityParent
      ActivityParent host = (ActivityParent)context;
      this.assets = assets;
   }
   
   public final int getCount() {
      return assets.size();
   }
   
   public final CharSequence getPageTitle(int position) {
      return assets.get(position).getAsrec_name();
   }
   
   /**
    * Each fragment receives the whole list plus its position, not a single asset.
    */
   public final Fragment getItem(int position) {
      return FragmentViewPagerAssetDetails.newInstance(assets, position);
   }

   final List<Asrec> getAssets() {
      return assets;
   }
}
