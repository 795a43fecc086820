package info.lanletec.assetmgrutil;

import androidx.viewpager.widget.ViewPager;

/**
 * Updates the photo counter text when the page changes.
 */
final class PageCounterListener implements ViewPager.OnPageChangeListener {
    final CategoryDetailFragment.PhotoPagerLoader holder;
    final ImagePagerAdapter pagerAdapter;

    PageCounterListener(CategoryDetailFragment.PhotoPagerLoader photoPager, ImagePagerAdapter pagerAdapter) {
        holder = photoPager;
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public final void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageSelected(int position) {
        try {
            // Shows getCurrentItem() plus one over the adapter count. For example, 0 with 5 pages reads "1/5".
            // On error, the previous text stays.
            String num = "" + (holder.pager.getCurrentItem() + 1) + "/" + pagerAdapter.getCount();
            holder.counterView.setText(num);
        } catch (Exception e) {
        }
    }
}
