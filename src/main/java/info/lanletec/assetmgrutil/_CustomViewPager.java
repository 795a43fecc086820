/*
 * ViewPager that leaves a drag starting over any nested ViewPager to that inner pager, by
 * reporting such a child as able to scroll.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class _CustomViewPager extends androidx.viewpager.widget.ViewPager {
    public _CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // a nested pager takes the scroll itself
        if (v != this && v instanceof ViewPager) {
            // Reached only for a different view: this pager is itself a ViewPager and would
            // otherwise always match.
            return true;
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }
}
