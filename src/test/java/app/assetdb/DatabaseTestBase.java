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
