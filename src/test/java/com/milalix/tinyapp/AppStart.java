package com.milalix.tinyapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.activities.MainActivity;
import com.milalix.tinyapp.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the API stand-in, then the app as a device runs it: the Application from
 * the manifest, the launcher activity, which goes on to MainActivity by itself, then each tab as
 * a user taps it. Saves a PNG of each screen in target/screens and prints the screen's texts.
 * Not a test: run it with {@code mvn -q test -Dtest=AppStart}.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {
    @Test
    public void start() throws Exception {
        // setup runs create, start, resume and visible, as a launch does.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash, "splash");
        // Advances the main looper 1500 ms, so the splash's delayed start of MainActivity fires.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric doesn't launch the started activity itself, so it is built from the recorded
        // intent.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        int[] tabs = {R.id.tab_0, R.id.tab_1, R.id.tab_2, R.id.tab_3};
        String[] names = {"home", "favourites", "downloads", "mine"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Waits for the loading view to hide, so the screenshot shows the tab's data and not
            // the spinner.
            waitUntil("background work", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return main.findViewById(R.id.loading).getVisibility() != View.VISIBLE;
                }
            });
            // Then one more simulated second for work posted with a delay.
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            show(main, names[i]);
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        // Pictures arrive from the stand-in in real time.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        View root = activity.getWindow().getDecorView();
        // The size comes from the qualifiers: 360x640dp at xhdpi (2x) is 720x1280px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("[" + name + "] " + file.getPath() + "\n   " + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Skips hidden views and views scrolled off screen, so only what a user sees is printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
