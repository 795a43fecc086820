package info.lanletec.assetmgrutil;

import info.lanletec.dbutils.asmtl.vo.Asmtl;

import java.util.Comparator;

/**
 * Orders by getAsmtl_expd in its natural ascending order, using Guava's ComparisonChain; a record
 * without expiry sorts last.
 */
final class AsmtlExpiryComparator implements Comparator
{
    // Employing Guava version
    @Override
    public int compare( Object o1, Object o2 )
    {
        com.google.common.collect.ComparisonChain chain
            = com.google.common.collect.ComparisonChain.start()
                .compare( ((Asmtl)o1).getAsmtl_expd(), ((Asmtl)o2).getAsmtl_expd(), com.google.common.collect.Ordering.natural().nullsLast() );
        return chain.result();
    }
}
