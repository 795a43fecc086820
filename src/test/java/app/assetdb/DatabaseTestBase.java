package app.assetdb;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Gives each test a new database: the helper singleton is dropped around every test. */
public abstract class DatabaseTestBase {

    protected Context context;

    @Before
    public void newDatabase() throws Exception {
        dropHelper();
        context = RuntimeEnvironment.getApplication();
        // One storage root per test, as on a device (the public Documents folder lies inside it), and
        // FileProvider's roots read anew: it caches them in a static map for the whole JVM.
        java.nio.file.Path storageRoot = java.nio.file.Files.createTempDirectory("storage");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(storageRoot);
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(storageRoot);
        Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void dropHelper() throws Exception {
        Field instance = AssetManagerDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        AssetManagerDbHelper helper = (AssetManagerDbHelper) instance.get(null);
        if (helper != null) {
            helper.close();
        }
        instance.set(null, null);
    }
}
