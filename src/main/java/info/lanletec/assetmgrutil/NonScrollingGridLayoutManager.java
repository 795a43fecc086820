/*
 * A grid with the given number of columns whose vertical scrolling is switched off, because
 * canScrollVertically always reports false.
 */
package info.lanletec.assetmgrutil;

import androidx.recyclerview.widget.GridLayoutManager;

final class NonScrollingGridLayoutManager extends GridLayoutManager
{
    NonScrollingGridLayoutManager( ActivityParent context, int spanCount )
    {
        super( context, spanCount );
    }

    @Override
    public boolean canScrollVertically()
    {
        return false;
    }
}
