/*
 * The example host: plays a host app's part for the SDK under Robolectric. It reads what to start
 * from the file named by -Dhost.args (one word a line, as ./start writes it):
 *   activity CLASS [KEY=VALUE | KEY:int=N | KEY:bool=B]...  starts the activity with those extras
 * It prints what it started and saves a PNG of the screen shown under target/screens/. While the
 * activity runs, the identity API stand-in answers on 127.0.0.1: it accepts the credentials given
 * as the ACCESS_TOKEN, TOKEN_ID, TOKEN_KEY and CHALLENGE_CODE extras, and CHANGE_BASE_URL points
 * at it unless given.
 */
package app.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import app.backend.IdentityApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        List<String> args = Files.readAllLines(new File(System.getProperty("host.args")).toPath());
        switch (args.isEmpty() ? "" : args.get(0)) {
            case "activity":
                startActivity(args);
                break;
            case "channel":
                FlutterHost.run(args);
                break;
            case "card":
                CardHost.run(args);
                break;
            case "face":
                FaceHost.run(args);
                break;
            default:
                System.out.println("usage: ./start activity CLASS [KEY=VALUE | KEY:int=N | KEY:bool=B]...");
        }
    }

    private static void startActivity(List<String> args) throws Exception {
        Class<? extends Activity> type = Class.forName(args.get(1)).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        putExtras(intent, args.subList(2, args.size()));
        IdentityApiServer identityApi = startIdentityApi(intent);
        try {
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("started " + type.getName());
            screenshot(activity, type.getSimpleName());
        } finally {
            identityApi.stop();
        }
    }

    static void putExtras(Intent intent, List<String> extras) {
        for (String extra : extras) {
            String key = extra.substring(0, extra.indexOf('='));
            String value = extra.substring(extra.indexOf('=') + 1);
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    static IdentityApiServer startIdentityApi(Intent intent) throws IOException {
        IdentityApiServer server = new IdentityApiServer(extra(intent, "ACCESS_TOKEN"), extra(intent, "TOKEN_ID"),
                extra(intent, "TOKEN_KEY"), extra(intent, "CHALLENGE_CODE"));
        String url = server.start(0);
        if (!intent.hasExtra("CHANGE_BASE_URL")) {
            intent.putExtra("CHANGE_BASE_URL", url);
        }
        System.out.println("identity API stand-in at " + url);
        return server;
    }

    private static String extra(Intent intent, String key) {
        String value = intent.getStringExtra(key);
        return value == null ? "" : value;
    }

    static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = 1080;
        int height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file);
    }
}
