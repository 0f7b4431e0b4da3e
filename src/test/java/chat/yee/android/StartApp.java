package chat.yee.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import chat.yee.android.activity.ScreenTestCase;
import chat.yee.android.activity.WelcomeActivity;

/**
 * The start command (see README): boots the app the way Android does (CCApplication, then the launcher
 * WelcomeActivity) against the replacement server on loopback, follows the screens the app opens (a permission prompt
 * is answered as a user who allows), prints the visible texts of the screen it reaches and saves a screenshot to
 * target/screenshots/start.png. With -Dstart.phone=NUMBER a user signs in by phone code first. Run:
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ScreenTestCase {

    @Test
    public void start() throws Exception {
        String phone = System.getProperty("start.phone");
        if (phone != null && !phone.isEmpty()) {
            signIn(phone);
        }
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idleFor(500);
        for (int step = 0; step < 8; step++) {
            Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
            if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                answerPermissions(activity, true);
                idleFor(500);
                continue;
            }
            next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent().getClassName().equals(activity.getClass().getName())) {
                break;
            }
            System.out.println("opens " + next.getComponent().getShortClassName());
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            idleFor(500);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        for (String text : textsOf(root).split("\n")) {
            if (!text.isEmpty()) {
                System.out.println("  " + text);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/start.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
