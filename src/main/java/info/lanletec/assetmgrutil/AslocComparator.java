/*
 * Compares two location records by name alone, so no other field breaks ties between them.
 */
package info.lanletec.assetmgrutil;

import info.lanletec.dbutils.asloc.vo.Asloc;

import java.util.Comparator;

/**
 * Orders locations by name, ignoring case.
 */
final class AslocComparator implements Comparator<Asloc> {
    @Override
    public int compare(Asloc a, Asloc b) {
        // Names differing only in case, such as "Shed" and "SHED", compare equal and return 0.
        return a.getAslocName().compareToIgnoreCase(b.getAslocName());
    }
}
