/*
 * Launches MainActivity against the started server, advances the main looper through start-up and
 * captures the decor view twice. The first picture is taken once the weather text has arrived. The
 * second comes after the splash time has passed and the Home list holds more than three items.
 * NATIVE graphics mode is what makes the drawn bitmaps hold real pixels.
 */
package com.galveto.carbuddy;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galveto.carbuddy.ui.tabhostmain.MainActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here, where Robolectric is the host: starts the server stand-in where
 * carbuddy.server points, launches the launcher, lets its start-up steps run and writes pictures
 * of the splash and of the Home tab to target/start-splash.png and target/start.png.
 * Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // The server is started before the activity, so its start-up requests find it.
        StandIn.store();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(700);
        TextView weather = (TextView) activity.findViewById(R.id.main_tv_weather);
        StandIn.waitFor(() -> weather.getText().length() > 0);
        idle(1000);
        picture(activity, "target/start-splash.png");
        // Eight seconds of looper time pass the splash, as Accounts.openTab also does.
        idle(8000);
        ListView topics = (ListView) activity.findViewById(R.id.home_lv);
        StandIn.waitFor(() -> topics.getCount() > 3);
        idle(500);
        picture(activity, "target/start.png");
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void picture(MainActivity activity, String file) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the activity must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Paths are relative to the working directory, and the target directory must exist or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
