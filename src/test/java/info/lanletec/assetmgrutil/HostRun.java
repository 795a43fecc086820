/*
 * Walks the app's start-up chain on the host. It resolves the launcher activity, builds each
 * activity from the intent that started it and lets background and main-thread work settle. It
 * then prints the screen's name and writes a PNG of its window. The loop follows each next started
 * activity until the main or licence screen is reached, or until a screen starts nothing.
 */
package info.lanletec.assetmgrutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Not a test: the host's part of starting the app (README, "Run"). It starts the launcher activity
 * as Android would, follows the activities it starts until the main screen or the licence screen
 * shows, prints each one's name and saves a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostRun {

    @Test
    public void run() throws Exception {
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTasks go to a paused executor, so the loop below decides when they run.
        ShadowPausedAsyncTask.overrideExecutor(background);
        Context context = RuntimeEnvironment.getApplication();
        // The same launcher query Android makes, limited to this package.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(context, launcher.activityInfo.name);
        File screens = new File("target/screens");
        screens.mkdirs();
        for (int n = 1; intent != null; n++) {
            // Round n starts from the intent the previous screen started, beginning with the
            // launcher's.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Twenty rounds of running tasks and advancing the looper 100 ms, about two seconds of
            // simulated time, so delayed steps and loading can finish.
            for (int i = 0; i < 20; i++) {
                background.runAll();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            System.out.println("Screen " + n + ": " + screen.getName());
            save(activity.getWindow().getDecorView(), new File(screens, n + "-" + screen.getSimpleName() + ".png"));
            if (screen == ActivityMainn.class || screen == ActivityLicenceCheck.class) {
                break;
            }
            // Null when the screen started nothing, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void save(View view, File file) throws Exception {
        // Sized to the laid-out decor view; draw paints the view into it through the Canvas.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
