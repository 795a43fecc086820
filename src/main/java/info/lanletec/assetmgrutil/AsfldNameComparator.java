/*
 * Orders Asfld records alphabetically by getAsfld_name, ignoring case by lowercasing both names
 * before a plain string comparison.
 */
package info.lanletec.assetmgrutil;

import info.lanletec.dbutils.asfld.vo.Asfld;

import java.util.Comparator;

final class AsfldNameComparator implements Comparator
{
    @Override
    public int compare( Object o1, Object o2 )
    {
        Asfld l1 = (Asfld) o1;
        Asfld l2 = (Asfld) o2;
        // A null name makes this throw NullPointerException.
        return l1.getAsfld_name().toLowerCase()
                .compareTo( l2.getAsfld_name().toLowerCase() );
    }

}
