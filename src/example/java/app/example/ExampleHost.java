/*
 * The example host: plays a host app's part for the SDK under Robolectric. It reads what to start
 * from the file named by -Dhost.args (one word a line, as ./start writes it):
 *   activity CLASS [KEY=VALUE | KEY:int=N | KEY:bool=B]...  starts the activity with those extras
 *   sign-ekyc [ID]      signs contract C002 with the identity check; plays the identity SDK's
 *                       answer for a card with number ID (the signer's 001090012345 by default)
 *   sign-smartca [accept|refuse|wait]  signs contract C003 with SmartCA; plays the SmartCA app's user
 * It prints what it started and saves a PNG of the screen shown under target/screens/.
 */
package app.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.backend.ContractBackend;
import vnpt.it3.seldavan.data.service.core.GatewayNetworkManager;
import vnpt.it3.seldavan.data.service.core.NetworkManager;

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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        List<String> args = Files.readAllLines(new File(System.getProperty("host.args")).toPath());
        try {
            switch (args.isEmpty() ? "" : args.get(0)) {
                case "activity":
                    startActivity(args);
                    break;
                case "sign-ekyc":
                    SigningJobs.signWithIdentityCheck(args.size() > 1 ? args.get(1) : "001090012345");
                    break;
                case "sign-smartca":
                    SigningJobs.signWithSmartCa(args.size() > 1 ? args.get(1) : "accept");
                    break;
                default:
                    System.out.println("usage: ./start activity CLASS [KEY=VALUE | KEY:int=N | KEY:bool=B]...");
            }
        } finally {
            if (contractBackend != null)
                contractBackend.stop();
        }
    }

    static ContractBackend contractBackend;

    /** The contract-signing back end's stand-in on 127.0.0.1; the network managers point at it. */
    static void startContractBackend() throws IOException {
        contractBackend = ContractBackend.start(0);
        NetworkManager.BASE_URL = contractBackend.baseUrl();
        GatewayNetworkManager.BASE_URL = contractBackend.baseUrl();
        System.out.println("contract back end at " + contractBackend.baseUrl());
    }

    private static void startActivity(List<String> args) throws Exception {
        Class<? extends Activity> type;
        try {
            type = Class.forName(args.get(1)).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println(args.get(1) + " is not in the build yet");
            return;
        }
        if (type.getName().startsWith("vnpt.it3.seldavan.")) {
            startContractBackend();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (String extra : args.subList(2, args.size())) {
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
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("started " + type.getName());
        screenshot(activity, type.getSimpleName());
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
