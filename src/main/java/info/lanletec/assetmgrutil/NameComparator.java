/*
 * Sorts files by name, as DocumentFile when AppSettings.useSaf is set and as File otherwise, so
 * every object compared must be of that type. String.compareTo makes the order case-sensitive:
 * "Zeta" sorts before "alpha".
 */
package info.lanletec.assetmgrutil;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.Comparator;

import app.cloudsync.AppSettings;

final class NameComparator implements Comparator<Object> {
	@Override
	public final int compare(Object obj1, Object obj2) {
	    if (AppSettings.useSaf) {
	        DocumentFile f1 = (DocumentFile) obj1;
	        DocumentFile f2 = (DocumentFile) obj2;
	        return f1.getName().compareTo(f2.getName());
	    } else {
	        File file1 = (File) obj1;
	        File file2 = (File) obj2;
	        return file1.getName().compareTo(file2.getName());
	    }
	}
}
