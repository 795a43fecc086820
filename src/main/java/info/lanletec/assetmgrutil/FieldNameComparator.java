/*
 * Sorts custom field definitions by name. The activity kept at construction plays no part in the
 * comparison.
 */
package info.lanletec.assetmgrutil;

import info.lanletec.dbutils.asfld.vo.Asfld;

import java.util.Comparator;

    /**
     * Orders fields by name, ignoring case through lowercase copies.
     */
    class FieldNameComparator implements Comparator<Asfld> {
        final ActivityParent activity;

        FieldNameComparator(ActivityParent activity) {
            this.activity = activity;
        }



        @Override
        public int compare(Asfld lhs, Asfld rhs) {
            // Either field or either name being null throws. "Serial" and "model" compare as
            // "serial" against "model", so model sorts first.
            return lhs.getAsfld_name().toLowerCase().compareTo(
                    rhs.getAsfld_name().toLowerCase());
        }
    }
