/*
 * Drives the app as a launcher tap would: MainActivity starts from the package's launch intent
 * while WebService runs on the system clock. Every wait goes through Screens.waitFor, because
 * loads finish on background threads.
 */
package net.bratazo.betpredictor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Clock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import service.WebService;

/**
 * The start: does the launcher's part. It serves the web-service stand-in at the real time,
 * launches MainActivity, optionally taps the drawer entry named by -Dscreen (e.g. Leagues), then
 * prints the screen's texts and writes its picture to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        // Uses the system clock rather than Screens.CLOCK, so the data is dated around the real
        // present time.
        WebService.start(Clock.systemUTC());
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            // getNextStartedActivity removes the intent it returns, so this loop drains anything
            // MainActivity started on launch. It stops once none is left and the predictions list
            // shows text.
            Screens.waitFor(() -> shadowOf(activity).getNextStartedActivity() == null && !Screens.texts(activity.findViewById(R.id.predictionsRelativeLayoutWrapper)).isEmpty());
            NavigationView drawer = activity.findViewById(R.id.nav_view);
            for (int i = 0; i < drawer.getMenu().size(); i++) {
                MenuItem item = drawer.getMenu().getItem(i);
                // Titles match case-insensitively, so -Dscreen=leagues also works; a name that
                // matches no entry starts nothing and leaves next null.
                if (screen.equalsIgnoreCase(String.valueOf(item.getTitle()))) {
                    drawer.getMenu().performIdentifierAction(item.getItemId(), 0);
                }
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The started class is built with the same intent so its extras carry over;
            // Robolectric only records the start.
            Activity opened = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            show(opened);
        } else {
            show(activity);
        }
    }

    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // At least three visible texts is taken as the sign that the screen's load has been drawn.
        Screens.waitFor(() -> Screens.texts(root).size() >= 3);
        for (String text : Screens.texts(root)) {
            System.out.println(text);
        }
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
    }
}
