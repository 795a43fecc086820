package info.lanletec.assetmgrutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.assetdb.StorageHelper;
import info.lanletec.assetmgr.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** An asset's images: added from the camera or the gallery, renamed, deleted, rotated and cropped. */
@RunWith(RobolectricTestRunner.class)
public class ImageScreensTest extends CatalogsTestBase {

    private int assetId;
    private File folder;

    @Before
    public void assetWithImageFolder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assetId = addAsset("Drill", 0, 0, 0, "10");
        folder = StorageHelper.getIndexedDir(context, "assets", assetId);
    }

    @Test
    public void imageRenamedInTheGalleryKeepsItsNewName() throws Exception {
        writeImage(new File(folder, "a.jpg"), 40, 30);
        writeImage(new File(folder, "b.jpg"), 40, 30);
        ActivityImageGallery gallery = openGallery(-1);
        assertEquals("Drill\n1 of 2", ((TextView) gallery.findViewById(R.id.record_result_bar)).getText().toString());

        menu(gallery, R.id.image_rename_menu_item);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(1);
        assertEquals("a", name.getText().toString());
        name.setText("front view");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runTasks();

        assertEquals(Arrays.asList("b.jpg", "frontview.jpg"), names(folder));
    }

    private ActivityImageGallery openGallery(int page) {
        Intent intent = new Intent(context, ActivityImageGallery.class)
                .putExtra("com.assetmgr.ASSET_ID", String.valueOf(assetId)).putExtra("fileNameString", page);
        ActivityImageGallery gallery = Robolectric.buildActivity(ActivityImageGallery.class, intent).setup().get();
        runTasks();
        return gallery;
    }

    private static void menu(Activity activity, int item) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(item, 0));
    }

    private static java.util.List<String> names(File dir) {
        String[] names = dir.list();
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    private static void writeImage(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
