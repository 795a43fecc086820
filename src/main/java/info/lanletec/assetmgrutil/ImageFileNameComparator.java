/*
 * Orders image entries by file name, using a case-sensitive String.compareTo. AppSettings.useSaf
 * decides on each call whether both arguments are cast to DocumentFile or to File. Both arguments
 * must be of that matching type, or a ClassCastException is thrown.
 */
package info.lanletec.assetmgrutil;

import androidx.documentfile.provider.DocumentFile;

import app.cloudsync.AppSettings;

import java.io.File;
import java.util.Comparator;

    class ImageFileNameComparator implements Comparator<Object> {
        final ActivityParent activity;

        ImageFileNameComparator(ActivityParent activity) {
            this.activity = activity;
        }



        @Override
        public int compare(Object lhs, Object rhs) {
            if (AppSettings.useSaf) {
                DocumentFile l = (DocumentFile) lhs;
                DocumentFile r = (DocumentFile) rhs;
                return l.getName().compareTo(r.getName());
            } else {
                File l = (File) lhs;
                File r = (File) rhs;
                return l.getName().compareTo(r.getName());
            }
        }
    }
