/*
 * Orders Asfld records by getAsfld_rank read as a number, ascending, so a text rank of "10" sorts
 * after "9" rather than before it.
 */
package info.lanletec.assetmgrutil;

import info.lanletec.dbutils.asfld.vo.Asfld;

import java.util.Comparator;

final class AsfldRankComparator implements Comparator
{
    final ActivityParent owner;

    AsfldRankComparator( ActivityParent owner )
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
            String v1 = f1.getAsfld_rank();
            String v2 = f2.getAsfld_rank();
            // a rank that is missing or not numeric counts as 0
            boolean firstIsNumber = false;
            if ( v1 != null )
            {
                try
                {
                    // Parsed only as a validity test: the result is discarded, and the value is
                    // parsed again as a float below.
                    Double.parseDouble( v1 );
                    firstIsNumber = true;
                }
                catch ( NumberFormatException e )
                {
                }
            }
            // Both start at 0, so a rank that fails the check compares as zero. For example, ranks
            // "abc" and "-1.5" compare as 0 against -1.5, which puts "-1.5" first.
            Float fOne = Float.valueOf(0f), fTwo = Float.valueOf(0f);
            if(firstIsNumber)
            	fOne = Float.parseFloat(v1);
            boolean secondIsNumber = false;
            if ( v2 != null )
            {
                try
                {
                    Double.parseDouble( v2 );
                    secondIsNumber = true;
                }
                catch ( NumberFormatException e )
                {
                }
            }
            if(secondIsNumber)
            	fTwo = Float.parseFloat(v2);
            // Float.compareTo places NaN above every other value, so a rank of "NaN", which
            // parses, sorts last.
            return fOne.compareTo( fTwo );
        }
        catch ( NumberFormatException e )
        {
            // ignore and move on
            return 0;
        }
    }
}
