/*
 * Sorts asset records by comparing their long ids and returning the difference narrowed to int.
 * The activity passed in is kept but compare never reads it.
 */
package info.lanletec.assetmgrutil;

import info.lanletec.dbutils.asrec.vo.Asrec;

import java.util.Comparator;

    /**
     * Orders assets by id ascending; a null asset counts as id 0.
     */
    class AssetIdComparator implements Comparator<Asrec> {
        final ActivityParent activity;

        AssetIdComparator(ActivityParent activity) {
            this.activity = activity;
        }



        @Override
        public int compare(Asrec o1, Asrec o2) {
            long id_1 = o1 == null ? 0 : o1.get_id();
            long id_2 = o2 == null ? 0 : o2.get_id();
            // Example: ids 7 and 3 give 4, so the first record sorts after the second, and equal
            // ids give 0.
            return (int) (id_1-id_2);
        }
    }
