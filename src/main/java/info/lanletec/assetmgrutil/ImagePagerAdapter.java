/*
 * Pager adapter that shows one bitmap per page, inflating image_pager_item for each position and
 * adding it to the container; a long press on a page asks the host to open its image gallery at
 * that position for the host's assetId. The inflated layout itself is the page key, which
 * isViewFromObject compares by identity.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import androidx.viewpager.widget.PagerAdapter;

final class ImagePagerAdapter extends PagerAdapter {

    private ActivityParent host;
    private List<Bitmap> pages;

    ImagePagerAdapter(ActivityParent host, List<Bitmap> pages) {
        this.host = host;
        this.pages = pages;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, final int position) {

        LayoutInflater inflater = (LayoutInflater) host.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.image_pager_item, container, false);

        ImageView image = layout.findViewById(R.id.image);
        image.setImageBitmap(pages.get(position));

        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // position is the page index captured when the page was built, so it matches the
                // bitmap shown.
                host.openImageGallery(position, String.valueOf(host.assetId));

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        container.addView(layout);

        return layout;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The cast needs image_pager_item's root to be a RelativeLayout, since instantiateItem
        // returns that root as the page object.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public final int getCount() {
        // host.isBlank decides emptiness, so a list it treats as blank gives zero pages.
        return host.isBlank(pages) ? 0 : pages.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
