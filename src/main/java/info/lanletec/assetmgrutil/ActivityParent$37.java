package info.lanletec.assetmgrutil;

import java.io.File;
import java.util.Comparator;

    /**
     * Orders files by abstract path name, as File.compareTo defines.
     */
    class ActivityParent$37 implements Comparator<File> {
        final ActivityParent activity;

        ActivityParent$37(ActivityParent activity) {
            this.activity = activity;
        }



        @Override
        public int compare(File lhs, File rhs) {
            return lhs.compareTo(rhs);
        }
    }
