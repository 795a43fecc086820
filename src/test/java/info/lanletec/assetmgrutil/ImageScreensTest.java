/*
 * Robolectric tests that drive the asset form, the asset list, the image gallery and the crop
 * screen. They use clicks, toolbar menu items and faked activity results, then check the asset's
 * image folder on disk or the sizes of the decoded images. Each test first writes blank JPEGs of
 * chosen sizes into the folder set up in the @Before method, then opens a screen. After each step
 * it calls runTasks before checking what happened. Images are told apart only by their width and
 * height, which is why the tests give each one a distinct size.
 */
package info.lanletec.assetmgrutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.assetdb.StorageHelper;
import com.theartofdev.edmodo.cropper.CropImageView;
import info.lanletec.assetmgr.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** An asset's images: added from the camera or the gallery, renamed, deleted, rotated and cropped. */
@RunWith(RobolectricTestRunner.class)
public class ImageScreensTest extends CatalogsTestBase {

    /**
     * Id of the one "Drill" asset added before each test; it keys the image folder and is passed
     * as the asset id extra to every screen.
     */
    private int assetId;
    /**
     * The asset's image directory; tests write their starting images here and, after a save, list
     * or measure the files in it.
     */
    private File folder;

    @Before
    public void assetWithImageFolder() throws Exception {
        // The storage state is set before the folder is looked up, so checks of external storage
        // in the code under test see it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assetId = addAsset("Drill", 0, 0, 0, "10");
        folder = StorageHelper.getIndexedDir(context, "assets", assetId);
    }

    @Test
    public void pictureFromTheGalleryIsStoredUnderTheAssetAndShown() throws Exception {
        // Registers a default-category chooser activity in the shadow package manager, so the
        // chooser intent the form starts can resolve to an activity.
        ComponentName chooser = new ComponentName("android", "ChooserActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter chooses = new IntentFilter(Intent.ACTION_CHOOSER);
        chooses.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(chooser, chooses);
        // One existing 40-wide image, so the form starts with exactly one thumbnail.
        writeImage(new File(folder, "a.jpg"), 40, 30);
        ActivityAssetDetails form = openForm();
        assertEquals(1, thumbnails(form));

        // Taps the add-image text, then the gallery option; the returned intent is the one the
        // form started for a result.
        Intent pick = choose(form, R.id.add_image_text, R.string.choose_from_gallery);
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Serves queries under the "media" authority, such as the picked uri's display name; the
        // image bytes come from the stream registered on the resolver below.
        Robolectric.setupContentProvider(PickedImage.class, "media");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The picked picture is 50 wide, so after saving it can be told apart from the existing
        // 40-wide image.
        Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(context.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        // Hands the picked uri back as the chooser's result, as if the user had chosen a picture.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        runTasks();
        assertEquals(2, thumbnails(form));

        shadowOf(form).clickMenuItem(R.id.save_menu_item);
        runTasks();
        assertEquals(2, names(folder).size());
        List<Bitmap> shown = form.loadImageBitmaps(assetId, 100, 100);
        // Shown images come in order: the existing a.jpg (40) first, then the picked one (50).
        assertEquals(Arrays.asList(40, 50), Arrays.asList(shown.get(0).getWidth(), shown.get(1).getWidth()));
    }

    @Test
    public void pictureTakenWithTheCameraIsStoredUnderTheAssetAndShown() throws Exception {
        writeImage(new File(folder, "a.jpg"), 40, 30);
        ActivityAssetDetails form = openForm();

        // The camera is not allowed yet: once the user allows it, the picture asked for is taken.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", choose(form, R.id.add_image_text, R.string.take_picture).getAction());
        // The permission is granted before the result is delivered, so the form's permission check
        // passes when it reacts to that result.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // The request code is taken from the last permission request, so the result reaches the
        // form's own handler.
        form.onRequestPermissionsResult(shadowOf(form).getLastRequestedPermission().requestCode,
                new String[] {android.Manifest.permission.CAMERA}, new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        // Request code 100 marks a capture for the asset's picture list; the image-field test
        // below expects 155 instead.
        assertEquals(100, started.requestCode);
        Intent capture = started.intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(context.getPackageName() + ".fileprovider", output.getAuthority());
        // The camera app writes the picture to the file the uri names (the "documents" root is Documents/).
        assertTrue(output.getPath().startsWith("/documents/"));
        // substring(10) drops the 10 characters of "/documents" and keeps the slash after them.
        // For example, "/documents/x.jpg" becomes "Documents/x.jpg" under external storage, the
        // file the camera would write.
        writeImage(new File(Environment.getExternalStorageDirectory(), "Documents" + output.getPath().substring(10)), 60, 20);
        // A capture result carries no data intent; the form has to read the picture from the file
        // its output uri names.
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
        runTasks();
        assertEquals(2, thumbnails(form));

        shadowOf(form).clickMenuItem(R.id.save_menu_item);
        runTasks();
        assertEquals(2, names(folder).size());
        List<Bitmap> shown = form.loadImageBitmaps(assetId, 100, 100);
        assertEquals(Arrays.asList(40, 60), Arrays.asList(shown.get(0).getWidth(), shown.get(1).getWidth()));
    }

    @Test
    public void anImageFieldTakesItsOwnPictureWithTheCamera() throws Exception {
        // The camera is granted up front, so the capture starts straight after the option is
        // tapped, with no permission round trip.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // Stores one extra field definition as a Gson JSON list under FIELD_ASREC. It is for
        // column asrec_ext0, with its type taken from fieldTypeNames, and the form builds its
        // field views from it.
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString("FIELD_ASREC", new com.google.gson.Gson().toJson(
                Arrays.asList(new info.lanletec.dbutils.asfld.vo.Asfld(1, "asrec", "asrec_ext0", "Extra field 00", "Y", "N", "Nameplate", "",
                        app.assetdb.AppConstants.fieldTypeNames[9], "1", "")))).commit();
        ActivityAssetDetails form = openForm();
        // The form tags each field's value view as "value_" plus the column name.
        android.widget.ImageView field = form.getWindow().getDecorView().findViewWithTag("value_asrec_ext0");
        field.performClick();
        // Option 0 of the field's dialog is the one that starts the camera capture.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(155, started.requestCode);
        Intent capture = started.intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The field's picture goes into its own subfolder, assets/<id>/asrec_ext0/, and not into
        // the asset's main image list.
        assertTrue(output.getPath().contains("/assets/" + assetId + "/asrec_ext0/"));
        writeImage(new File(Environment.getExternalStorageDirectory(), "Documents" + output.getPath().substring(10)), 70, 20);
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
        runTasks();
        // The field's ImageView now shows the 70-wide picture the camera wrote.
        assertEquals(70, ((android.graphics.drawable.BitmapDrawable) field.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void pictureDeletedOnTheFormIsGoneFromTheAsset() throws Exception {
        writeImage(new File(folder, "a.jpg"), 40, 30);
        writeImage(new File(folder, "b.jpg"), 40, 30);
        ActivityAssetDetails form = openForm();
        assertEquals(2, thumbnails(form));

        ((ViewGroup) form.findViewById(R.id.image_container)).findViewById(0).performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Option 2 of the thumbnail's dialog deletes it, and the positive button on the next
        // dialog confirms the deletion.
        shadowOf(options).clickOnItem(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runTasks();
        assertEquals(1, thumbnails(form));

        shadowOf(form).clickMenuItem(R.id.save_menu_item);
        runTasks();
        // Only b.jpg remains after saving, so the tapped thumbnail was a.jpg.
        assertEquals(Arrays.asList("b.jpg"), names(folder));
    }

    /** The pictures shown on the form. */
    private static int thumbnails(ActivityAssetDetails form) {
        // Only ImageView children count as pictures; any other children of the container are
        // skipped.
        ViewGroup container = form.findViewById(R.id.image_container);
        int count = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            count += container.getChildAt(i) instanceof android.widget.ImageView ? 1 : 0;
        }
        return count;
    }

    private ActivityAssetDetails openForm() {
        // Edit mode with the asset id passed as an int. The gallery, by contrast, takes the id as
        // a string.
        Intent intent = new Intent(context, ActivityAssetDetails.class)
                .putExtra("com.assetmgr.SCREEN_MODE", "com.assetmgr.EDIT").putExtra("com.assetmgr.ASSET_ID", assetId);
        // setup() takes the activity through create, start and resume before runTasks lets its
        // loading finish.
        ActivityAssetDetails form = Robolectric.buildActivity(ActivityAssetDetails.class, intent).setup().get();
        runTasks();
        return form;
    }

    /** Taps the view, then the option with the text, and gives back the intent it started. */
    private Intent choose(Activity activity, int view, int option) {
        activity.findViewById(view).performClick();
        return choose(activity, ShadowAlertDialog.getLatestAlertDialog(), option);
    }

    /** Taps the option with the text, and gives back the intent it started. */
    private Intent choose(Activity activity, AlertDialog options, int option) {
        // Options are matched by the text of the string resource, not by position. Every matching
        // item is clicked; if none matches, nothing is clicked and the last line fails on a null
        // result.
        String text = activity.getString(option);
        for (int i = 0; i < options.getListView().getCount(); i++) {
            if (text.equals(options.getListView().getItemAtPosition(i))) {
                shadowOf(options).clickOnItem(i);
            }
        }
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void imageShownInTheGalleryIsRenamed() throws Exception {
        writeImage(new File(folder, "a.jpg"), 40, 30);
        writeImage(new File(folder, "b.jpg"), 40, 30);
        // The gallery is reached through the asset list: tap the first grid item, then the
        // view-images option.
        ActivityAssetList list = Robolectric.buildActivity(ActivityAssetList.class).setup().get();
        runTasks();
        ((GridView) list.findViewById(R.id.gridAssets)).performItemClick(null, 0, 0);
        Intent view = choose(list, ShadowAlertDialog.getLatestAlertDialog(), R.string.vw_images_lbl);
        ActivityImageGallery gallery = Robolectric.buildActivity(ActivityImageGallery.class, view).setup().get();
        runTasks();
        // The bar shows the asset name and the page position, here the first of two images.
        assertEquals("Drill\n1 of 2", ((TextView) gallery.findViewById(R.id.record_result_bar)).getText().toString());

        ((ViewPager) gallery.findViewById(R.id.image_gallery_pager)).setCurrentItem(1);
        menu(gallery, R.id.image_rename_menu_item);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The rename dialog's view is a LinearLayout whose child 1 is the name field, prefilled
        // with the current name without its extension.
        EditText name = (EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(1);
        assertEquals("b", name.getText().toString());
        name.setText("front view");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runTasks();

        // "front view" is saved as "frontview.jpg": the space is dropped and the .jpg extension
        // kept.
        assertEquals(Arrays.asList("a.jpg", "frontview.jpg"), names(folder));
    }

    @Test
    public void cropWritesTheCroppedImageOverTheAssetImage() throws Exception {
        writeImage(new File(folder, "a.jpg"), 80, 60);
        ActivityImageGallery gallery = openGallery(-1);

        menu(gallery, R.id.image_crop_menu_item);
        runTasks();
        Intent cropIntent = shadowOf(gallery).getNextStartedActivityForResult().intent;
        // The crop screen is built from the exact intent the gallery started, so it crops the
        // gallery's image.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        CropImageView view = crop.findViewById(R.id.crop_source_view);
        // Drags the bottom-right corner of the 80 x 60 image to its middle, (40, 30), which leaves
        // a 40 x 30 crop from the top-left.
        drag(view, 80, 60, 40, 30);
        crop.findViewById(R.id.done_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

        // The crop result is handed back to the gallery, which then shows its save button.
        shadowOf(gallery).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        View save = gallery.findViewById(R.id.fab_normal);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        runTasks();

        assertEquals(Arrays.asList("a.jpg"), names(folder));
        // The crop overwrites a.jpg in place; no extra file is added.
        assertArrayEquals(new int[] {40, 30}, size(new File(folder, "a.jpg")));
    }

    @Test
    public void cropIsSavedByAGalleryRecreatedWhileCropping() throws Exception {
        writeImage(new File(folder, "a.jpg"), 80, 60);
        // Same as openGallery, but kept as a controller so the activity can be recreated mid-crop.
        ActivityController<ActivityImageGallery> controller = Robolectric.buildActivity(ActivityImageGallery.class, new Intent(context, ActivityImageGallery.class)
                .putExtra("com.assetmgr.ASSET_ID", String.valueOf(assetId))).setup();
        runTasks();
        menu(controller.get(), R.id.image_crop_menu_item);
        runTasks();
        Intent cropIntent = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        drag((CropImageView) crop.findViewById(R.id.crop_source_view), 80, 60, 40, 30);
        crop.findViewById(R.id.done_button).performClick();

        // The result reaches a new gallery instance, so the crop target must survive recreation
        // for the save to write a.jpg.
        ActivityImageGallery gallery = controller.recreate().get();   // e.g. the screen turned
        shadowOf(gallery).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        gallery.findViewById(R.id.fab_normal).performClick();
        runTasks();

        assertArrayEquals(new int[] {40, 30}, size(new File(folder, "a.jpg")));
    }

    /** Drags the crop window's corner at bitmap point (fromX, fromY) to (toX, toY). */
    private static void drag(CropImageView view, float fromX, float fromY, float toX, float toY) {
        // The coordinates are given in bitmap pixels; mapPoints converts them through the view's
        // image matrix into the view coordinates that touch events use.
        float[] points = {fromX, fromY, toX, toY};
        view.getImageMatrix().mapPoints(points);
        long now = android.os.SystemClock.uptimeMillis();
        // Down at the corner, then a move and an up at the target, all sharing one down time, so
        // the view reads them as a single drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, points[2], points[3], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, points[2], points[3], 0));
    }

    @Test
    public void turningToTheSecondImageAsksTheLicenceAgain() throws Exception {
        writeImage(new File(folder, "a.jpg"), 40, 30);
        writeImage(new File(folder, "b.jpg"), 40, 30);
        ActivityImageGallery gallery = openGallery(-1);
        // Drops the activities started while opening, so only those caused by the page turn are
        // seen.
        shadowOf(gallery).clearNextStartedActivities();

        ((ViewPager) gallery.findViewById(R.id.image_gallery_pager)).setCurrentItem(1);
        runTasks();

        assertEquals("Drill\n 2 of 2", ((TextView) gallery.findViewById(R.id.record_result_bar)).getText().toString());
        // Turning the page starts the licence check activity.
        Intent licence = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ActivityLicenceCheck.class.getName(), licence.getComponent().getClassName());
        ActivityLicenceCheck check = Robolectric.buildActivity(ActivityLicenceCheck.class, licence).setup().get();
        runTasks();
        // The licence check, once built, starts nothing further.
        assertNull(shadowOf(check).getNextStartedActivity());
    }

    @Test
    public void galleryRebuiltAfterASaveAsksTheLicenceOncePerTurn() throws Exception {
        writeImage(new File(folder, "a.jpg"), 40, 30);
        writeImage(new File(folder, "b.jpg"), 40, 30);
        ActivityImageGallery gallery = openGallery(-1);
        // Rotating and saving rebuilds the gallery before the page turn below.
        menu(gallery, R.id.image_rotate_right_menu_item);
        gallery.findViewById(R.id.fab_normal).performClick();
        runTasks();
        shadowOf(gallery).clearNextStartedActivities();

        ((ViewPager) gallery.findViewById(R.id.image_gallery_pager)).setCurrentItem(1);
        runTasks();

        // Exactly one licence check is started for the turn; the second read is null.
        assertEquals(ActivityLicenceCheck.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void rotatedImageIsSavedTurned() throws Exception {
        writeImage(new File(folder, "a.jpg"), 40, 30);
        ActivityImageGallery gallery = openGallery(-1);
        View save = gallery.findViewById(R.id.fab_normal);
        // The save button stays hidden until the image is edited.
        assertEquals(View.GONE, save.getVisibility());

        menu(gallery, R.id.image_rotate_right_menu_item);
        save.performClick();
        runTasks();

        // A 40 x 30 image turned right is saved as 30 x 40.
        assertArrayEquals(new int[] {30, 40}, size(new File(folder, "a.jpg")));
    }

    private ActivityImageGallery openGallery(int page) {
        // The asset id is passed as a string, and the page to open under "fileNameString".
        Intent intent = new Intent(context, ActivityImageGallery.class)
                .putExtra("com.assetmgr.ASSET_ID", String.valueOf(assetId)).putExtra("fileNameString", page);
        ActivityImageGallery gallery = Robolectric.buildActivity(ActivityImageGallery.class, intent).setup().get();
        runTasks();
        return gallery;
    }

    private static void menu(Activity activity, int item) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // performIdentifierAction returns false when the item is missing or not handled, so a
        // wrong id fails the test here.
        assertTrue(toolbar.getMenu().performIdentifierAction(item, 0));
    }

    private static List<String> names(File dir) {
        // Sorted so the assertions do not depend on the order the file system lists names in.
        String[] names = dir.list();
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    private static int[] size(File image) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the header for width and height, without allocating the bitmap.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), bounds);
        return new int[] {bounds.outWidth, bounds.outHeight};
    }

    private static void writeImage(File file, int width, int height) throws Exception {
        // The bitmap is blank; only its dimensions matter to the tests.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The media store's answer about the picture the user picks: its name (the test registers its bytes). */
    public static class PickedImage extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its arguments, returns a single row holding the display name.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DISPLAY_NAME});
            cursor.addRow(new Object[] {"IMG_7.jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Reports every uri as a JPEG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts, deletes and updates change nothing; the tests only read from this provider.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
