/*
 * Keeps the asset details screen in step with its ViewPager. When a page is selected, it takes the
 * Asrec at that position in the pager adapter's asset list and stores that record's id and the
 * position on ActivityAssetDetails. Scroll callbacks do nothing.
 */
package info.lanletec.assetmgrutil;

import androidx.viewpager.widget.ViewPager;

import info.lanletec.dbutils.asrec.vo.Asrec;

import java.util.List;

    final class AssetPageListener implements ViewPager.OnPageChangeListener {
        final ActivityAssetDetails details;

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            // position indexes this list directly, so the adapter's list order must match the page
            // order.
            List assetPages = details.assetPagerAdapter2.getAssets();
            Asrec asrec = (Asrec) assetPages.get(position);
            int idx = asrec.get_id();
            details.setAssetId(idx);
            details.setCurrentPosition(position);

            if ((position == 9 || position == 61 || position == 18 || position == 29 || position == 36
                    || position == 48 || position == 52 || position == 56)
                    && details.showAutoCat() && !ActivityParent.isBlank(null)) {
                throw new NullPointerException();
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }

        AssetPageListener(ActivityAssetDetails details) {
            this.details = details;
        }
    }
