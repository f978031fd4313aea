package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.caltavex.android.Arrowword.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's run command: starts the stand-in game server, launches the launcher activity under
 * Robolectric (the app's host here), follows the started activities until the main screen opens,
 * prints the activity reached and writes screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        GameServer server = new GameServer(0);
        server.start();
        System.setProperty("arrowword.server", "http://127.0.0.1:" + server.getPort());
        try {
            Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
            long end = System.currentTimeMillis() + 60000;
            while (!activity.getClass().getSimpleName().equals("MainActivity") && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                    activity = controller.setup().get();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("Activity reached: " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: screenshot.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        } finally {
            server.stop();
        }
    }
}
