package info.lanletec.assetmgrutil;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Ordering;

import info.lanletec.dbutils.asmtl.vo.Asmtl;

import java.util.Comparator;

    /**
     * Orders Asmtl records by expiry value ascending; the chain holds a single comparison, so ties
     * stay equal. A record without expiry sorts last.
     */
    class MaintenanceExpiryComparator implements Comparator<Asmtl> {
        final ActivityParent activity;

        MaintenanceExpiryComparator(ActivityParent activity) {
            this.activity = activity;
        }



        @Override
        public int compare(Asmtl lhs, Asmtl rhs) {

            return ComparisonChain.start()
                    .compare(
                            lhs.getAsmtl_expd(),
                            rhs.getAsmtl_expd(), Ordering.natural().nullsLast())
                    .result();
        }
    }
