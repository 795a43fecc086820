/*
 * Orders Aslst records alphabetically by getName, ignoring case by lowercasing both names before a
 * plain string comparison.
 */
package info.lanletec.assetmgrutil;

import info.lanletec.dbutils.aslst.vo.Aslst;

import java.util.Comparator;

final class AslstNameComparator implements Comparator
{
    @Override
    public int compare( Object o1, Object o2 )
    {
        Aslst l1 = (Aslst) o1;
        Aslst l2 = (Aslst) o2;
        return l1.getName().toLowerCase()
                .compareTo(l2.getName().toLowerCase());
    }
}
