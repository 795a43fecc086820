package info.lanletec.assetmgrutil;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import info.lanletec.assetmgr.free.R;

/**
 * The launcher: shows the splash for a moment, then moves on to the main screen.
 */
public class ActivitySplashScreen extends ActivityParent {

    private static final long SPLASH_TIME_MS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The night mode chosen in the settings holds from the start.
        applyDarkModeSetting(prefs.getString(getString(R.string.settings_theme), "system"));
        setContentView(R.layout.activity_splash_screen);
        new Handler(Looper.getMainLooper()).postDelayed(new SplashRunnable(this), SPLASH_TIME_MS);
    }

    void proceedFromSplash() {
        startActivity(new Intent(this, ActivityMainn.class));
        finish();
    }
}
