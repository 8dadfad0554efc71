/*
 * Runs one smoke test that starts the launcher activity with the package's launch intent. If that
 * activity started another one, it builds that one instead, since on a fresh install SettingsHome
 * hands off to the Tutorial and finishes. After five seconds of main-looper time, the resulting
 * window is laid out at 1080 by 1920 px, drawn into a bitmap and written as a PNG.
 */
package com.talvovex.aodnotificationledlight;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start in its host here: launches the launcher activity as the home screen would, follows
 * the screen it opens and saves what shows to target/screenshot.png. Run: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.talvovex.aodnotificationledlight");
        Activity activity = Robolectric.buildActivity(SettingsHome.class, launch).setup().get();
        // A null means the launcher activity started nothing and is itself the screen to capture.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            // The class is loaded by the name in the intent's component, so any explicit target
            // works without being listed here.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // lets the opening animations run to their end, as a person would wait for them
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The bitmap matches the layout size so the whole decor view fits; the class's NATIVE
        // graphics mode is what makes drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshot.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Started " + activity.getClass().getSimpleName() + ", screenshot: " + out.getAbsolutePath());
        // Passes as long as something was written; the image content itself is not checked.
        assertTrue(out.length() > 0);
    }
}
