/*
 * Orders Asrec records by getAsrec_valu read as a float, with null or empty counted as 0.00, so
 * null, "" and "0" tie. Float.compare places the smaller value first, so "2.5" sorts before "10".
 */
package info.lanletec.assetmgrutil;

import info.lanletec.dbutils.asrec.vo.Asrec;

import java.util.Comparator;

    class AssetValueComparator implements Comparator<Asrec> {
        final ActivityParent activity;

        AssetValueComparator(ActivityParent activity) {
            this.activity = activity;
        }



        @Override
        public int compare(Asrec o1, Asrec o2) {
            try {
                String value1 = o1.getAsrec_valu();
                String value2 = o2.getAsrec_valu();

                if (value1 == null || value1.isEmpty()) {
                    value1 = "0.00";
                }
                if (value2 == null || value2.isEmpty()) {
                    value2 = "0.00";
                }

                float val1 = Float.parseFloat(value1);
                float val2 = Float.parseFloat(value2);
                return Float.compare(val1, val2);

            } catch (NumberFormatException e) {
                activity.onFinish();
                return 0;
            }


        }
    }
