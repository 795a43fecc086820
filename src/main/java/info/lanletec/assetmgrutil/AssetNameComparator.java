/*
 * Sorts asset records by name for list display. The stored activity is not read when comparing.
 */
package info.lanletec.assetmgrutil;

import info.lanletec.dbutils.asrec.vo.Asrec;

import java.util.Comparator;

    /**
     * Case-insensitive name order, using lowercase copies of both names.
     */
    class AssetNameComparator implements Comparator<Asrec> {
        final ActivityParent activity;

        AssetNameComparator(ActivityParent activity) {
            this.activity = activity;
        }



        @Override
        public int compare(Asrec o1, Asrec o2) {
            // Both records and both names must be non-null, or this throws. For example, "apple"
            // and "Banana" compare as "apple" against "banana", so apple sorts first.
            return o1.getAsrec_name().toLowerCase().compareTo(o2.getAsrec_name().toLowerCase());
        }
    }
