/*
 * Compares Asrec records through getAsrec_cred's compareTo, giving its natural ascending order;
 * the first record's value must not be null.
 */
package info.lanletec.assetmgrutil;

import info.lanletec.dbutils.asrec.vo.Asrec;

import java.util.Comparator;

    class AssetCreationDateComparator implements Comparator<Asrec> {
        final ActivityParent activity;

        AssetCreationDateComparator(ActivityParent activity) {
            this.activity = activity;
        }



        @Override
        public int compare(Asrec o1, Asrec o2) {
            return o1.getAsrec_cred().compareTo(o2.getAsrec_cred());
        }
    }
