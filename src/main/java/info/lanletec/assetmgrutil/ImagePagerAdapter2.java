package info.lanletec.assetmgrutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public final class ImagePagerAdapter2 extends D.a_2 {

   List<Bitmap> bitmaps;
   Context context;

   /**
    * The raw list must hold only Bitmaps and is kept by reference.
    */
   public ImagePagerAdapter2(Context context, ArrayList bitmaps) {
      this.context = context;
      this.bitmaps = bitmaps;
   }

   /**
    * Adds the inflated page to the container itself and tags it "view" plus the position, so a
    * page can be found by tag.
    */
   public final Object e(ViewGroup container, int position) {
      View view = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.image_pager_item2, container, false);
      ((TouchImageView)view.findViewById(R.id.imageView)).setImageBitmap((Bitmap)this.bitmaps.get(position));
      view.setTag("view" + position);
      container.addView(view);
      return view;
   }

   public final void a(ViewGroup container, int position, Object object) {
      container.removeView((ImageView)object);
   }

   public final int c() {
      return this.bitmaps.size();
   }

   public final boolean f(View view, Object object) {
      // A page matches only the exact object that e returned for it.
      return view == object;
   }
}
