/*
 * Starts SplashActivity under Robolectric on a 360x640 dp xhdpi device and saves its screen. It
 * then lets 3.6 s of main-looper time pass and saves the login screen that the splash starts, both
 * as PNG files under target/screens.
 */
package com.pririnex.krios.eventapp.mainone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start command (mvn test -Dtest=AppStart): the host runs SplashActivity and saves each screen it shows. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        save(screen, "1-splash");
        advance(3600);
        screen = waitForStart(LoginActivity.class);
        save(screen, "2-login");
    }

    static void save(Activity activity, String name) throws Exception {
        View v = activity.getWindow().getDecorView();
        // The decor view is drawn into a bitmap of its laid-out size, and mkdirs creates the
        // folder on first use.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        new File("target/screens").mkdirs();
        FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png");
        try {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Closed even if compress throws.
            out.close();
        }
    }
}
