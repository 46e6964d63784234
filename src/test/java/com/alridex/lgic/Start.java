package com.alridex.lgic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.alridex.lgic.activities.Dashboard;
import com.alridex.lgic.activities.LogIn;
import com.alridex.lgic.activities.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (README: mvn -q test -Dtest=Start). With the school server started (ServerTest), runs the app
 * from its launcher screen, a first launch online, into the Dashboard and through its four tabs, and saves each
 * screen it reaches as target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends ServerTest {

    @Test
    public void start() throws IOException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        save(splash, "1-splash");
        // The splash starts its next screen later, not during setup, so poll until it has been
        // started.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);

        // Robolectric does not launch started activities itself, so each one is built from its
        // intent.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Logged out, the Dashboard opens LogIn over itself; its Skip button leaves the Dashboard in view.
        LogIn logIn = Robolectric.buildActivity(LogIn.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        save(logIn, "2-login");
        // Finishing LogIn stands in for Skip and leaves the Dashboard to be drawn.
        logIn.finish();

        String[] tabs = {"home", "notifications", "calendar", "more"};
        TabLayout tabLayout = (TabLayout) dashboard.findViewById(R.id.dashboardTabLayout);
        for (int i = 0; i < tabs.length; i++) {
            tabLayout.getTabAt(i).select();
            // Files run from 3-home to 6-more, after 1-splash and 2-login.
            save(dashboard, (i + 3) + "-" + tabs[i]);
        }
    }

    /** Lets the screen's requests and images arrive, then draws its window into a PNG. */
    private static void save(Activity activity, String name) throws IOException {
        // A fixed 1500 ms pause, not a condition, gives pending requests and images time to
        // arrive.
        long settled = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > settled);
        View root = activity.getWindow().getDecorView();
        // The window must already be laid out; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        // Creates target/screens on the first save; later saves find it already there.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
