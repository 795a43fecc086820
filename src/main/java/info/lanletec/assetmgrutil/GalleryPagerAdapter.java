/*
 * Pages through a list of bitmaps. For each position it inflates one zoomable image layout, adds
 * it to the container and returns it as the page key. Pages are tagged with "view" plus their
 * index, so page 3 gets "view3", which findViewWithTag can match.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public final class GalleryPagerAdapter extends PagerAdapter {

   List<Bitmap> bitmaps;
   Context context;

   /**
    * The list is kept by reference.
    */
   public GalleryPagerAdapter(Context context, List<Bitmap> bitmaps) {
      this.context = context;
      this.bitmaps = bitmaps;
   }

   public final Object instantiateItem(ViewGroup container, int position) {
      View view = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.image_pager_item2, container, false);
      ((TouchImageView)view.findViewById(R.id.imageView)).setImageBitmap(this.bitmaps.get(position));
      view.setTag("view" + position);
      container.addView(view);
      return view;
   }

   public final void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((ImageView)object);
   }

   public final int getCount() {
      // The count follows the shared list's current size, so whoever changes that list must call
      // notifyDataSetChanged for the pager to see the change.
      return this.bitmaps.size();
   }

   public final boolean isViewFromObject(View view, Object object) {
      // A page matches only the exact object that instantiateItem returned for it.
      return view == object;
   }
}
