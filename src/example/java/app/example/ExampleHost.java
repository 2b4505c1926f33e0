/*
 * The example host: plays a host app's part for the SDK under Robolectric. It reads what to start
 * from the file named by -Dhost.args (one word a line, as ./start writes it):
 *   activity CLASS [KEY=VALUE | KEY:int=N | KEY:bool=B]...  starts the activity with those extras
 *   smartca METHOD [KEY=VALUE | KEY:int=N | KEY:bool=B]...  plays the Flutter engine for
 *       app.seldavan.AccountService: sends the channel call METHOD with those arguments
 * It prints what it started and saves a PNG of the screen shown under target/screens/; for smartca
 * it prints which callback ran with what, the activity that opened and what the channel answered.
 * While an activity runs, the identity API stand-in answers on 127.0.0.1: it accepts the
 * credentials given as the ACCESS_TOKEN, TOKEN_ID, TOKEN_KEY and CHALLENGE_CODE extras, and
 * CHANGE_BASE_URL points at it unless given.
 */
package app.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.seldavan.AccountService;
import app.seldavan.MethodName;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;

import app.backend.IdentityApiServer;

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
                case "smartca":
                    smartCa(args);
                    break;
                default:
                    System.out.println("usage: ./start activity CLASS [KEY=VALUE | KEY:int=N | KEY:bool=B]...");
                    System.out.println("       ./start smartca METHOD [KEY=VALUE | KEY:int=N | KEY:bool=B]...");
            }
        } finally {
            if (contractBackend != null)
                contractBackend.stop();
        }
    }

    private static ContractBackend contractBackend;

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

    /**
     * The engine's part for AccountService: a messenger that keeps each channel's handler, the
     * service created on it with the activity it opens, a printing callback under each routed name,
     * and the call named on the command line sent through the channel.
     */
    private static void smartCa(List<String> args) {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
        Intent intent = new Intent().setClassName(app, "vnpt.it3.seldavan.ui.main.seldavan.SeldaVanActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AccountService service = new AccountService(app, handlers::put, "app.seldavan/account", intent);
        MethodName name = MethodName.instance;
        for (String method : new String[] {name.onCallback(), name.onStatusChanged(), name.onFinished(),
                name.onDataReceived(), name.onError()}) {
            service.getCallbacks().put(method, result -> {
                System.out.println("callback " + method + " ran: status=" + result.getStatus()
                        + " statusDesc=" + result.getStatusDesc() + " data=" + result.getData());
                return Unit.INSTANCE;
            });
        }
        Map<String, Object> arguments = new HashMap<>();
        for (String argument : args.subList(2, args.size())) {
            String key = argument.substring(0, argument.indexOf('='));
            String value = argument.substring(argument.indexOf('=') + 1);
            if (key.endsWith(":int")) {
                arguments.put(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":bool")) {
                arguments.put(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else {
                arguments.put(key, value);
            }
        }
        System.out.println("sent " + args.get(1) + " " + arguments);
        handlers.get("app.seldavan/account").onMethodCall(new MethodCall(args.get(1), arguments),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        System.out.println("channel answered success: " + result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        System.out.println("channel answered error: " + errorCode + " " + errorMessage);
                    }

                    @Override
                    public void notImplemented() {
                        System.out.println("channel answered notImplemented");
                    }
                });
        Intent opened = shadowOf(app).getNextStartedActivity();
        if (opened != null) {
            System.out.println("activity opened: " + opened.getComponent().getClassName());
        }
        System.out.println("service: callbacks=" + service.getCallbacks().keySet()
                + " callbackHandler=" + service.getCallbackHandler() + " seldaVanPlugin=" + service.getSeldaVanPlugin());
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
