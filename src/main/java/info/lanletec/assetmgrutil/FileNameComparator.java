/*
 * Orders File objects by their abstract pathnames through File.compareTo, so paths sort
 * lexicographically.
 */
package info.lanletec.assetmgrutil;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator
{
    @Override
    public int compare( Object f1, Object f2 )
    {
        return ( (File) f1 ).compareTo( (File) f2 );
    }
}
