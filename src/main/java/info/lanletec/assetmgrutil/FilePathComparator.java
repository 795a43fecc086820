/*
 * Orders File objects with File.compareTo, which compares their abstract pathnames
 * lexicographically; on Android this comparison is case-sensitive.
 */
package info.lanletec.assetmgrutil;

import java.io.File;
import java.util.Comparator;

    class FilePathComparator implements Comparator<File> {
        final ActivityParent activity;

        FilePathComparator(ActivityParent activity) {
            this.activity = activity;
        }



        @Override
        public int compare(File lhs, File rhs) {
            return lhs.compareTo(rhs);
        }
    }
