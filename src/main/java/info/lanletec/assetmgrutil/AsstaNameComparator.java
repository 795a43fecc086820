/*
 * Sorts Assta items by name for display. The activity held by the comparator is not consulted.
 */
package info.lanletec.assetmgrutil;

import info.lanletec.dbutils.assta.vo.Assta;

import java.util.Comparator;

    /**
     * Orders Assta items by name, ignoring case through lowercase copies.
     */
    class AsstaNameComparator implements Comparator<Assta> {
        final ActivityParent activity;

        AsstaNameComparator(ActivityParent activity) {
            this.activity = activity;
        }



        @Override
        public int compare(Assta o1, Assta o2) {
            // A null item or a null name throws here. "Zeta" and "alpha" compare as "zeta" against
            // "alpha", so alpha comes first.
            return o1.getName().toLowerCase()
                    .compareTo(o2.getName().toLowerCase());
        }
    }
