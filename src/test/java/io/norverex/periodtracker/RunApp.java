package io.norverex.periodtracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import io.norverex.periodtracker.activity.MainActivity;
import io.norverex.periodtracker.activity.SplashActivity;
import io.norverex.periodtracker.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the app's start command. Starts the app from its launcher under Robolectric, walks
 * through a first start (onboarding with the defaults) to the main screen and its pages, and
 * prints each screen's activity and visible texts, with a screenshot of each in target/screens.
 * The backup server's address comes from the backup.url system property.
 * Run: mvn test -Dtest=RunApp -Dbackup.url=http://127.0.0.1:8089/
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTestBase {

    private int screens;

    @Test
    public void run() throws Exception {
        Constants.API_BASE_URL = System.getProperty("backup.url", "http://127.0.0.1:8089/");
        Activity screen = show(follow(start(SplashActivity.class)));
        OnboardingTest.clickText(screen, "I am here for the first time");
        screen = show(follow(screen));
        OnboardingTest.clickText(screen, "I don't remember");
        screen = show(follow(screen));
        OnboardingTest.clickText(screen, "I don't remember");
        show(screen);
        OnboardingTest.clickText(screen, "I don't remember");
        show(screen);
        OnboardingTest.wheel(screen, 2).performClick();
        OnboardingTest.clickText(screen, "Next");
        screen = show(follow(screen));
        SystemClock.sleep(100);
        idle();
        MainActivity main = (MainActivity) show(follow(screen));
        main.findViewById(R.id.calendar).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(main);
        main.findViewById(R.id.profile).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(main);
    }

    private Activity show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // The first pass lets a page change that is still scrolling settle; the second draws it.
        for (int pass = 0; pass < 2; pass++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            root.draw(new Canvas(bitmap));
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        File folder = new File("target/screens");
        folder.mkdirs();
        File file = new File(folder, String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // Of the pager's pages, only the one on screen.
                if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) {
                    collectTexts(child, texts);
                }
            }
        }
    }
}
