/*
 * A one-column grid that cannot scroll vertically and keeps auto-measure on, so the RecyclerView
 * can size itself to its content.
 */
package info.lanletec.assetmgrutil;

import androidx.recyclerview.widget.GridLayoutManager;

final class SingleColumnGridLayoutManager extends GridLayoutManager
{

    SingleColumnGridLayoutManager( ActivityParent context )
    {
        super( context, 1 );
    }

    @Override
    public boolean canScrollVertically()
    {
        return false;
    }

    @Override
    public boolean isAutoMeasureEnabled()
    {
        return true;
    }
}
