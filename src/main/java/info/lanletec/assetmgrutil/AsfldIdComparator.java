/*
 * Orders Asfld records by get_id read as an Integer, ascending. Any exception while converting or
 * comparing makes the pair count as equal.
 */
package info.lanletec.assetmgrutil;

import info.lanletec.dbutils.asfld.vo.Asfld;

import java.util.Comparator;

final class AsfldIdComparator implements Comparator
{
    final ActivityParent owner;

    AsfldIdComparator( ActivityParent owner )
    {
        this.owner = owner;
    }

    @Override
    public int compare( Object o1, Object o2 )
    {
        Asfld f1 = (Asfld) o1;
        Asfld f2 = (Asfld) o2;
        try
        {
            // Example: ids 7 and 12 give a negative result, so 7 sorts before 12.
            return Integer.valueOf( f1.get_id() )
                    .compareTo( Integer.valueOf( f2.get_id() ) );
        }
        catch ( Exception e )
        {
            // ignore and move on
            return 0;
        }
    }
}
