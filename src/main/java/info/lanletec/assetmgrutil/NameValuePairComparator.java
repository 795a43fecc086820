/*
 * Supplies the name ordering used when sorting _VONameValuePair objects. The held activity is
 * never read.
 */
package info.lanletec.assetmgrutil;

import java.util.Comparator;

    /**
     * Orders name-value pairs by name, case-sensitive, through String.compareTo.
     */
    class NameValuePairComparator implements Comparator<_VONameValuePair> {
        final ActivityParent activity;

        NameValuePairComparator(ActivityParent activity) {
            this.activity = activity;
        }



        @Override
        public int compare(_VONameValuePair o1, _VONameValuePair o2) {
            // Uppercase sorts before lowercase, so "Zeta" comes before "alpha". A null name on
            // either side throws NullPointerException.
            return o1.getName().compareTo(
                    o2.getName());
        }
    }
