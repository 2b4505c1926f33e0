/*
 * The example host: plays a host app's part for the SDK under Robolectric. It reads what to start
 * from the file named by -Dhost.args (one word a line, as ./start writes it):
 *   activity CLASS [KEY=VALUE | KEY:int=N | KEY:bool=B]...  starts the activity with those extras
 *   card front|rear|qr, face standard|scan, channel METHOD [KEY=VALUE]...  the identity SDK's
 *       jobs, driven through their screens (CardHost, FaceHost, FlutterHost)
 *   sign-contract [seldavan_extra=JSON] [otp-limit]  starts SeldaVanActivity as a host app does (the
 *       InputData of order ORD-001 unless given), then plays the signer through the signing
 *       screens' own buttons: the forgotten-code screen, sign-in with the SMS code, the pending
 *       list, review and policy sheet, OTP (one wrong code first; with otp-limit, wrong codes until
 *       the tries run out), the drawn signature; it prints the result the host gets back
 *   contract-create | contract-process  sends an order to the contract-signing entry screen (as a
 *       host app does, extra seldavan_extra) and goes through the screens it opens with their
 *       own buttons: creating a contract from a template (with the catalogue picker), or
 *       processing an existing draft (contract, confirmation OTP, a wrong one, then the right one)
 *   sign-ekyc           signs contract C002 with the identity check; the identity SDK's own screen
 *                       runs on the card and face pictures against the identity API stand-in
 *   sign-smartca [accept|refuse|wait|register]  signs contract C004 with SmartCA; plays the SmartCA app's
 *                       user (register: the account comes from the app instead of the login form)
 *   sign-internal       the staff member signs the acceptance record C002: sign method, signature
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

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.karumi.dexter.DexterActivity;

import app.ids.ViewIds;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.ContractConfirmFragment;
import unnamed.OtpPresenterImpl;
import unnamed.ContractStartFragment;
import unnamed.ContractViewFragment;
import unnamed.PendingContractAdapter;
import unnamed.SeldaVanConfirmOtpFragment;
import vnpt.it3.seldavan.data.model.InputData;
import vnpt.it3.seldavan.ui.main.hopdong.SeldavanHopDongActivity;
import vnpt.it3.seldavan.ui.main.danhmuc.SeldavanDanhMucActivity;
import vnpt.it3.seldavan.ui.main.seldavan.SeldaVanActivity;
import vnpt.it3.seldavan.ui.main.thongtin.SeldavanThongTinActivity;
import vnpt.it3.seldavan.ui.main.xuly.SeldaVanXuLyActivity;

import app.backend.ContractBackend;
import vnpt.it3.seldavan.data.service.core.GatewayNetworkManager;
import vnpt.it3.seldavan.data.service.core.NetworkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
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


/**
 * Robolectric runs this class as a test, and the native graphics mode makes the Canvas drawing in
 * screenshot produce real pixels. A phone screen set by CardHost as w360dp-h640dp-xxhdpi is 360×3
 * by 640×3, which is the same 1080×1920 pixels that screenshot lays out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleHost {

    /**
     * The single test method. It reads the job and dispatches on its first word. However the job
     * ends, including by an exception, it then stops the contract back end if one was started.
     */
    @Test
    public void run() throws Exception {
        // Each line of the file is one argument, so values may hold spaces. If the host.args
        // property is unset, new File(null) throws a NullPointerException before any job runs.
        List<String> args = Files.readAllLines(new File(System.getProperty("host.args")).toPath());
        try {
            // An empty file gives the empty string rather than failing on get(0). The empty string
            // falls to the usage text.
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
                case "sign-contract":
                    signContract(args);
                    break;
                case "sign-ekyc":
                    // The identity-check signing job takes no further arguments from the file.
                    SigningJobs.signWithIdentityCheck();
                    break;
                case "sign-smartca":
                    // A bare sign-smartca, with no second word, plays the accept answer.
                    SigningJobs.signWithSmartCa(args.size() > 1 ? args.get(1) : "accept");
                    break;
                case "sign-internal":
                    SigningJobs.signAsInternalSigner();
                    break;
                case "smartca":
                    smartCa(args);
                    break;
                case "contract-create":
                    createContract();
                    break;
                case "contract-process":
                    processContract();
                    break;
                // An unknown job word only prints the usage lines. Nothing is started and nothing
                // needs stopping.
                default:
                    System.out.println("usage: ./start activity CLASS [KEY=VALUE | KEY:int=N | KEY:bool=B]...");
                    System.out.println("       ./start channel startEkycFull|startEkycFace|startEkycOcr [KEY=VALUE]...");
                    System.out.println("       ./start card front|rear|qr [KEY=VALUE | KEY:int=N | KEY:bool=B]...");
                    System.out.println("       ./start face standard|scan [KEY=VALUE | KEY:int=N | KEY:bool=B]...");
                    System.out.println("       ./start sign-contract [seldavan_extra=JSON] [otp-limit]");
                    System.out.println("       ./start contract-create | contract-process");
                    System.out.println("       ./start sign-ekyc | sign-smartca [accept|refuse|wait|register] | sign-internal");
                    System.out.println("       ./start smartca METHOD [KEY=VALUE | KEY:int=N | KEY:bool=B]...");
            }
        } finally {
            // Only startContractBackend sets this field. Jobs that never call it leave it null, so
            // the check skips the stop for them.
            if (contractBackend != null)
                contractBackend.stop();
        }
    }

    /**
     * Holds the back end of this run. signContract and processContract read the one-time codes it
     * issued from it, and run stops it at the end.
     */
    static ContractBackend contractBackend;

    /** The contract-signing back end's stand-in on 127.0.0.1; the network managers point at it. */
    static void startContractBackend() throws IOException {
        // The URL is read back from the started server. Whatever port it ended up on is the one
        // the network managers are given.
        contractBackend = ContractBackend.start(0);
        NetworkManager.BASE_URL = contractBackend.baseUrl();
        GatewayNetworkManager.BASE_URL = contractBackend.baseUrl();
        System.out.println("contract back end at " + contractBackend.baseUrl());
    }

    /**
     * Starts a single activity from its class name and the extras that follow it, then saves one
     * picture of it.
     */
    private static void startActivity(List<String> args) throws Exception {
        Class<? extends Activity> type;
        try {
            // Without a class name, args.get(1) throws IndexOutOfBoundsException. A class that is
            // not an Activity makes asSubclass throw ClassCastException, which this catch does not
            // handle.
            type = Class.forName(args.get(1)).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println(args.get(1) + " is not in the build yet");
            return;
        }
        if (type.getName().startsWith("vnpt.it3.seldavan.")) {
            startContractBackend();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        putExtras(intent, args.subList(2, args.size()));
        IdentityApiServer identityApi = startIdentityApi(intent);
        try {
            // setup() takes the activity through create, start and resume. Idling the main looper
            // then runs what those steps posted, so the picture shows the settled screen.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("started " + type.getName());
            screenshot(activity, type.getSimpleName());
        } finally {
            identityApi.stop();
        }
    }

    /**
     * Each extra is KEY=VALUE, split at the first '=', so a value may itself contain '='. For
     * example "DOCUMENT_TYPE:int=5" gives key "DOCUMENT_TYPE:int" and value "5", which is stored
     * as the int 5 under DOCUMENT_TYPE. An argument with no '=' makes substring(0, -1) throw.
     */
    static void putExtras(Intent intent, List<String> extras) {
        for (String extra : extras) {
            String key = extra.substring(0, extra.indexOf('='));
            String value = extra.substring(extra.indexOf('=') + 1);
            if (key.endsWith(":int")) {
                // Removes the four characters of ":int". A value that is not a number throws
                // NumberFormatException.
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":bool")) {
                // Removes the five characters of ":bool". Boolean.parseBoolean gives true only for
                // "true" in any case, and false for every other text.
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    /**
     * Missing credential extras reach the server as empty strings, never null. The URL returned by
     * start is then used both for printing and for CHANGE_BASE_URL.
     */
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

    /**
     * Turns an absent string extra into "" so the server constructor always gets a value.
     */
    private static String extra(Intent intent, String key) {
        String value = intent.getStringExtra(key);
        return value == null ? "" : value;
    }

    /** The InputData a host app sends for order ORD-001 of the stand-in's seed. */
    static final String SAMPLE_INPUT = "{\"tokenId\":\"TK-ORDER-001\",\"orderId\":\"ORD-001\",\"isBBNT\":false,"
            + "\"input\":{\"soDienThoai\":\"0912345678\",\"tenKH\":\"Nguyễn Văn An\"}}";

    /**
     * The seldavan_extra argument replaces SAMPLE_INPUT, and if it is given more than once the
     * last one wins. Other words, such as otp-limit, are only read further down.
     */
    private static void signContract(List<String> args) throws Exception {
        String input = SAMPLE_INPUT;
        for (String arg : args.subList(1, args.size()))
            if (arg.startsWith("seldavan_extra="))
                input = arg.substring("seldavan_extra=".length());
        startContractBackend();
        // The network calls answer at once, as on a device whose requests have come back.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Registers the png and pdf extensions so that lookups by extension in the signing screens
        // find these types.
        for (String[] type : new String[][]{{"png", "image/png"}, {"pdf", "application/pdf"}})
            shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(type[0], type[1]);
        // The user allows the camera when the permission dialog asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        Intent start = new Intent(RuntimeEnvironment.getApplication(), SeldaVanActivity.class)
                .putExtra("seldavan_extra", input);
        // Building the entry screen begins its permission request and its stage check against the
        // contract back end.
        SeldaVanActivity entry = Robolectric.buildActivity(SeldaVanActivity.class, start).setup().get();
        ShadowLooper.idleMainLooper();
        // The entry may first start Dexter's permission activity. peek leaves that intent queued,
        // and only a Dexter intent is taken off and set up, so the next getNextStartedActivity
        // sees what the entry starts after the permission answer.
        Intent dexter = shadowOf(entry).peekNextStartedActivity();
        if (dexter != null && dexter.getComponent().getClassName().equals(DexterActivity.class.getName()))
            Robolectric.buildActivity(DexterActivity.class, shadowOf(entry).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        // The latest dialog is drawn over the entry only while it is still showing. A dialog that
        // was already dismissed is left out of the picture.
        screenshot(entry, ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null, "01-SeldaVanActivity");
        // The entry's next started activity must be the signing flow. Otherwise the job prints it
        // and returns, and run still stops the back end.
        Intent next = shadowOf(entry).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(SeldavanHopDongActivity.class.getName())) {
            System.out.println("the stage check did not open the signing screens: " + next);
            return;
        }
        SeldavanHopDongActivity flow = Robolectric.buildActivity(SeldavanHopDongActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // The phone number comes from the same JSON the entry was given, so a custom
        // seldavan_extra signs in with its own number. JSON without an input object throws a
        // NullPointerException here.
        String phone = new Gson().fromJson(input, InputData.class).getInput().getSoDienThoai();
        screenshot(flow, "02-sign-in");

        ((EditText) flow.findViewById(ViewIds.edtSDT)).setText(phone);
        // The forgotten-code link is tapped with the number already typed. Next sends the request,
        // and the dialog that follows is closed with its own button before sign-in goes on.
        tap(flow, ViewIds.tvGuiLaiCode);
        screenshot(flow, "02a-forgotten-code");
        tap(flow, ViewIds.btnNext);
        // getLatestDialog returns the most recently created dialog. If none was ever shown it is
        // null, and the click below throws.
        Dialog sent = ShadowDialog.getLatestDialog();
        screenshot(flow, sent, "02b-forgotten-code-sent");
        sent.findViewById(ViewIds.btnDong).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) flow.findViewById(ViewIds.edtSDT)).setText(phone);
        tap(flow, ViewIds.tv_get_otp);
        ((EditText) flow.findViewById(ViewIds.edtOTP)).setText(contractBackend.lastOtp(phone));
        screenshot(flow, "03-sign-in-otp");
        tap(flow, ViewIds.btnNext);
        screenshot(flow, "04-pending-contracts");

        // The list is measured and laid out by hand at 1080×1400 so that the RecyclerView binds
        // rows. A row that falls outside that height has no view holder, and the click below would
        // fail.
        RecyclerView list = flow.findViewById(ViewIds.rcDanhSach);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1400);
        // The signer picks the Internet contract (HD-2024-001), whose sign form is the OTP.
        PendingContractAdapter adapter = (PendingContractAdapter) list.getAdapter();
        // A linear search by contract number. With contracts [X, HD-2024-001] it stops at row 1.
        // With no match, row ends equal to the size, and the job prints the numbers it found and
        // returns.
        int row = 0;
        while (row < adapter.contracts.size() && !"HD-2024-001".equals(adapter.contracts.get(row).getContractNumber()))
            row++;
        if (row == adapter.contracts.size()) {
            System.out.println("the pending list holds no contract HD-2024-001; it holds: "
                    + adapter.contracts.stream().map(c -> c.getContractNumber()).collect(java.util.stream.Collectors.toList()));
            return;
        }
        // Clicking the bound row's item view selects the contract as a tap would, before Next
        // moves on to the review.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        screenshot(flow, "05-pending-contract-chosen");
        tap(flow, ViewIds.btnNext);
        screenshot(flow, "06-review");

        tap(flow, ViewIds.btnNextToAcceptPolicy);
        // The policy sheet is the newest dialog. Both checkboxes are ticked before its Next button
        // is pressed.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((CheckBox) sheet.findViewById(ViewIds.cbDieuKhoanPhapLy1)).setChecked(true);
        ((CheckBox) sheet.findViewById(ViewIds.cbHieuVaDongY)).setChecked(true);
        screenshot(flow, sheet, "07-policy-sheet");
        sheet.findViewById(ViewIds.btnNext).performClick();
        ShadowLooper.idleMainLooper();
        screenshot(flow, "08-otp");

        String otp = contractBackend.lastOtp(phone);
        // The wrong code always differs from the real one. If the real code is 000000, 111111 is
        // typed instead.
        String wrong = otp.equals("000000") ? "111111" : "000000";
        ((EditText) flow.findViewById(ViewIds.otp_edittext)).setText(wrong);
        tap(flow, ViewIds.btnNext);
        screenshot(flow, "08a-otp-wrong");
        // With otp-limit, two more wrong codes follow the first, three in all. A final Next is
        // pressed, and the result goes back to the entry without a signature.
        if (args.contains("otp-limit")) {
            for (int i = 0; i < 2; i++) {
                ((EditText) flow.findViewById(ViewIds.otp_edittext)).setText(wrong);
                tap(flow, ViewIds.btnNext);
            }
            screenshot(flow, "08b-otp-limit");
            tap(flow, ViewIds.btnNext);
            returnToHost(entry, flow, next);
            return;
        }
        ((EditText) flow.findViewById(ViewIds.otp_edittext)).setText(otp);
        tap(flow, ViewIds.btnNext);
        // The signature pad gets one synthetic stroke. It goes down at (60,120), makes 24 moves 12
        // ms apart that step 9 px right along a sine of height 50, and lifts at (276,120) at 320
        // ms; for example i=24 gives x=60+216=276 at 288 ms.
        View pad = flow.findViewById(ViewIds.signaturePad);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 120, 0));
        for (int i = 1; i <= 24; i++)
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 12, MotionEvent.ACTION_MOVE,
                    60 + i * 9, 120 + (float) (50 * Math.sin(i / 2.0)), 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, 276, 120, 0));
        screenshot(flow, "09-signature");
        tap(flow, ViewIds.btnNext);
        Dialog done = ShadowDialog.getLatestDialog();
        screenshot(flow, done, "10-signed");

        // The success dialog is closed first. The flow's result is handed back only after that.
        done.findViewById(ViewIds.btnDong).performClick();
        ShadowLooper.idleMainLooper();
        returnToHost(entry, flow, next);
    }

    /** Hands the signing screens' result back to the entry, as the system does, and prints it. */
    private static void returnToHost(SeldaVanActivity entry, Activity flow, Intent started) {
        // Delivers the flow's result code and intent to the entry against the intent that started
        // the flow, as onActivityResult would. The entry's own result is then printed.
        shadowOf(entry).receiveResult(started, shadowOf(flow).getResultCode(), shadowOf(flow).getResultIntent());
        ShadowLooper.idleMainLooper();
        System.out.println("seldavan_result: " + shadowOf(entry).getResultIntent().getStringExtra("seldavan_result"));
    }

    // ---- the contract-signing jobs ----------------------------------------------------------

    /** The order a host app hands to the entry screen as JSON (extra seldavan_extra). */
    static String order(String tokenKey, String orderId) {
        // The values are pasted in without escaping, so they must not contain quotes or
        // backslashes. For example order("TK-ORDER-002", "ORD-002") gives soHD "HD-ORD-002" and
        // ma_gd "GD-ORD-002".
        return "{\"tokenId\":\"" + tokenKey + "\",\"orderId\":\"" + orderId + "\",\"tinhId\":\"HNI\",\"isBBNT\":false,"
                + "\"acess_token\":\"\",\"input\":{\"maKH\":\"KH001\",\"maHrm\":\"HRM001\",\"amId\":\"AM01\",\"soHD\":\"HD-" + orderId + "\","
                + "\"tenKH\":\"Nguyễn Văn An\",\"soDienThoai\":\"0912345678\",\"email\":\"an.nguyen@example.com\","
                + "\"soGT\":\"001090012345\",\"ngayCapGT\":\"01/02/2021\",\"noiCapGT\":\"Cục Cảnh sát\",\"loaiGTId\":\"CCCD\",\"ma_gd\":\"GD-" + orderId + "\"}}";
    }

    /** Starts the entry screen with the order; it asks for the camera (granted here) and checks the order. */
    static SeldaVanActivity startEntry(String tokenKey, String orderId) {
        // The camera is granted before the entry is built, so its permission request at start
        // already finds the grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeldaVanActivity.class);
        intent.putExtra("seldavan_extra", order(tokenKey, orderId));
        return Robolectric.buildActivity(SeldaVanActivity.class, intent).setup().get();
    }

    /** Waits until the activity has started one of the given type, and starts it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // A one-slot array carries the intent out of the lambda. The lambda takes it off the queue
        // only when the queue's head is of the wanted type. A different intent at the head is
        // never consumed, so the wait runs until it times out.
        Intent[] started = new Intent[1];
        await(() -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            return intent != null && type.getName().equals(intent.getComponent().getClassName())
                    && (started[0] = shadowOf(from).getNextStartedActivity()) != null;
        });
        // The captured intent is built as its own activity and taken through setup.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Hands a finished activity's result back to the one that started it. */
    static void returnResult(Activity child, Activity parent) {
        // The child's own intent is passed as the request intent, with the child's result code and
        // data. Idling then runs whatever the parent does with that result.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper (where the screens get the back end's answers) until the condition holds. */
    static void await(java.util.function.BooleanSupplier condition) {
        // Gives up after 20 seconds with an IllegalStateException. The condition is checked after
        // each idle, so one that already holds returns after a single pass. The 20 ms sleeps give
        // background work time to post its answers. An interrupt also ends the wait with an
        // IllegalStateException.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new IllegalStateException("the screen did not get there");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The fragment currently in the container slot, or null when that slot is empty.
     */
    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(ViewIds.container);
    }

    static void awaitShown(FragmentActivity activity, Class<? extends Fragment> type) {
        // isInstance is false for null, so an empty container simply keeps the wait going. The
        // fragment must also be resumed, not just attached.
        await(() -> type.isInstance(shown(activity)) && shown(activity).isResumed());
    }

    static void click(FragmentActivity activity, int id) {
        // The view is looked up inside the shown fragment, not the whole activity. A missing
        // fragment or fragment view throws instead of clicking.
        shown(activity).requireView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clears the field and types the text one key at a time. */
    static void type(EditText field, String text) {
        // Appending one character at a time fires the field's text listeners once per key. For
        // example "123" passes through "1", "12" and "123".
        field.setText("");
        for (char c : text.toCharArray())
            field.append(String.valueOf(c));
    }

    /**
     * Order ORD-002. The entry opens processing, processing opens the contract-creation screen,
     * and each step is waited for through next().
     */
    private static void createContract() throws Exception {
        startContractBackend();
        SeldaVanActivity entry = startEntry("TK-ORDER-002", "ORD-002");
        SeldaVanXuLyActivity processing = next(entry, SeldaVanXuLyActivity.class);
        SeldavanThongTinActivity creating = next(processing, SeldavanThongTinActivity.class);
        // The first draft file is kept so that the later wait can tell a new rendering by
        // reference.
        await(() -> creating.getPresenter().getContractFile() != null);
        File firstDraft = creating.getPresenter().getContractFile();
        System.out.println("draft " + creating.getPresenter().getInputData().getInput().getContractId() + " rendered from "
                + creating.getPresenter().getTemplate().getName() + ", signer " + creating.getPresenter().getCurrentSigner().getTen());
        screenshot(creating, "SeldavanThongTinActivity-1-draft");

        click(creating, ViewIds.rlMauHD);
        SeldavanDanhMucActivity picker = next(creating, SeldavanDanhMucActivity.class);
        screenshot(picker, "SeldavanDanhMucActivity-1-templates");
        ((SearchView) picker.findViewById(ViewIds.svTim)).setQuery("cam ket", false);
        RecyclerView list = picker.findViewById(ViewIds.rcDanhSach);
        screenshot(picker, "SeldavanDanhMucActivity-2-filtered");
        // Prints the filtered count next to the full catalogue size, so the effect of the filter
        // can be seen.
        System.out.println("the picker shows " + list.getAdapter().getItemCount() + " of " + picker.adapter.allCatalogs.size() + " templates for \"cam ket\"");
        // Takes the first visible row. If the filter left no rows, getChildAt returns null and
        // this throws.
        list.getChildAt(0).findViewById(ViewIds.lleContactItemContent).performClick();
        System.out.println("picked " + shadowOf(picker).getResultIntent().getStringExtra("seldavan_result"));
        returnResult(picker, creating);
        // Compares by reference, so any new File object counts as a new rendering, even one with
        // the same path.
        await(() -> creating.getPresenter().getContractFile() != firstDraft);
        System.out.println("draft rendered again from " + creating.getPresenter().getTemplate().getName());
        screenshot(creating, "SeldavanThongTinActivity-2-template-chosen");

        click(creating, ViewIds.btnNext);
        awaitShown(creating, ContractConfirmFragment.class);
        screenshot(creating, "SeldavanThongTinActivity-3-confirm");
        click(creating, ViewIds.btnNext);
        awaitShown(creating, ContractStartFragment.class);
        screenshot(creating, "SeldavanThongTinActivity-4-start-signing");
        // After Close, results are handed back innermost first: creation to processing, then
        // processing to entry. Only then does the entry hold the result a host would get.
        click(creating, ViewIds.btnClose);
        returnResult(creating, processing);
        returnResult(processing, entry);
        System.out.println("the host gets seldavan_result " + shadowOf(entry).getResultIntent().getStringExtra("seldavan_result"));
    }

    /**
     * Order ORD-003. The processing screen first loads the draft's PDF before anything is pressed.
     */
    private static void processContract() throws Exception {
        startContractBackend();
        SeldaVanActivity entry = startEntry("TK-ORDER-003", "ORD-003");
        SeldaVanXuLyActivity processing = next(entry, SeldaVanXuLyActivity.class);
        // The presenter is cast to its implementation only to read pdfFile.
        await(() -> ((OtpPresenterImpl) processing.getPresenter()).pdfFile != null);
        screenshot(processing, "SeldaVanXuLyActivity-1-contract");

        click(processing, ViewIds.btnNext);
        awaitShown(processing, SeldaVanConfirmOtpFragment.class);
        screenshot(processing, "SeldaVanXuLyActivity-2-otp");
        // The code is read for the phone number on the contract the presenter loaded.
        String otp = contractBackend.lastOtp(processing.getPresenter().getContractInfo().getSdt());
        View otpScreen = shown(processing).requireView();
        ((CheckBox) otpScreen.findViewById(ViewIds.cbDongY)).setChecked(true);
        // As in signContract, the wrong code is chosen so that it always differs from the real
        // one.
        type(otpScreen.findViewById(ViewIds.otp_edittext), otp.equals("000000") ? "111111" : "000000");
        click(processing, ViewIds.btnNext);
        // Waits until the presenter reports two tries left after this wrong code.
        await(() -> processing.getPresenter().getRemainingAttempts() == 2);
        System.out.println("a wrong OTP: " + ((TextView) ShadowDialog.getLatestDialog().findViewById(ViewIds.tvContent)).getText()
                + " (" + processing.getPresenter().getRemainingAttempts() + " tries left)");
        screenshot(processing, ShadowDialog.getLatestDialog(), "SeldaVanXuLyActivity-3-wrong-otp");
        // The error dialog is closed, and the right code goes into the same OTP field that was
        // found earlier.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btnDong).performClick();
        type(otpScreen.findViewById(ViewIds.otp_edittext), otp);
        click(processing, ViewIds.btnNext);
        // Waits for all four conditions: confirmation, the contract view in the container, that
        // view resumed, and a PDF again.
        await(() -> processing.getPresenter().isConfirmed() && shown(processing) instanceof ContractViewFragment
                && shown(processing).isResumed() && ((OtpPresenterImpl) processing.getPresenter()).pdfFile != null);
        screenshot(processing, "SeldaVanXuLyActivity-4-confirmed");
        click(processing, ViewIds.btnNext);
        returnResult(processing, entry);
        System.out.println("the host gets seldavan_result " + shadowOf(entry).getResultIntent().getStringExtra("seldavan_result"));
    }

    /**
     * Each tap idles the main looper afterwards, so the work the click posts has run before the
     * next step.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The engine's part for AccountService: a messenger that keeps each channel's handler, the
     * service created on it with the activity it opens, a printing callback under each routed name,
     * and the call named on the command line sent through the channel.
     */
    private static void smartCa(List<String> args) {
        // Log output from the service is sent to standard output alongside the job's own lines.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // Passing handlers::put as the messenger records each channel name the service registers
        // along with its handler. The call below is looked up under app.seldavan/account; if
        // nothing was registered there, get returns null and the call throws.
        Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
        // The intent is started from the application rather than an activity, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent().setClassName(app, "vnpt.it3.seldavan.ui.main.seldavan.SeldaVanActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AccountService service = new AccountService(app, handlers::put, "app.seldavan/account", intent);
        MethodName name = MethodName.instance;
        // Each of the five routed names gets a callback that prints its status, description and
        // data. put replaces any callback already stored under that name.
        for (String method : new String[] {name.onCallback(), name.onStatusChanged(), name.onFinished(),
                name.onDataReceived(), name.onError()}) {
            service.getCallbacks().put(method, result -> {
                System.out.println("callback " + method + " ran: status=" + result.getStatus()
                        + " statusDesc=" + result.getStatusDesc() + " data=" + result.getData());
                return Unit.INSTANCE;
            });
        }
        Map<String, Object> arguments = new HashMap<>();
        // Arguments are parsed by the same KEY=VALUE rules as putExtras, but into the map that
        // MethodCall carries. args.get(1) is the method name and must be present.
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
        // The handler is called directly on this thread. Whichever of the three answers it gives
        // is printed. If it never answers, nothing is printed for it.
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
        // Finds an activity the service started through the application context, if there was one.
        Intent opened = shadowOf(app).getNextStartedActivity();
        if (opened != null) {
            System.out.println("activity opened: " + opened.getComponent().getClassName());
        }
        System.out.println("service: callbacks=" + service.getCallbacks().keySet()
                + " callbackHandler=" + service.getCallbackHandler() + " seldaVanPlugin=" + service.getSeldaVanPlugin());
    }

    /**
     * A screenshot with no dialog drawn over it.
     */
    static void screenshot(Activity activity, String name) throws IOException {
        screenshot(activity, null, name);
    }

    /** The activity's screen, with the dialog (if any) drawn over it as the device shows it. */
    static void screenshot(Activity activity, Dialog dialog, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = 1080;
        int height = 1920;
        // Every picture is measured and laid out at a fixed 1080×1920, whatever size the activity
        // had before.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        // Ends running state animations, so pressed or ripple drawables are drawn in their final
        // state.
        root.jumpDrawablesToCurrentState();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            // Dims the screen with black whose alpha byte 0x99 is 153 of 255, about 60 percent,
            // before the dialog is drawn.
            canvas.drawColor(0x99000000);
            View window = dialog.getWindow().getDecorView();
            window.jumpDrawablesToCurrentState();
            // The width is exact, and the height is AT_MOST the screen, so the dialog takes its
            // own height.
            window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            window.layout(0, 0, width, window.getMeasuredHeight());
            // A dialog with bottom gravity sits at the bottom; any other dialog is centred. For
            // example a 600 px dialog gets top 1920−600=1320 at the bottom, or (1920−600)/2=660
            // when centred.
            boolean bottom = (dialog.getWindow().getAttributes().gravity & Gravity.BOTTOM) == Gravity.BOTTOM;
            int top = bottom ? height - window.getMeasuredHeight() : (height - window.getMeasuredHeight()) / 2;
            // save and restore keep the downward shift to the dialog's drawing only.
            canvas.save();
            canvas.translate(0, top);
            window.draw(canvas);
            canvas.restore();
        }
        // The path is relative to the working directory. Missing folders are created, and a file
        // with the same name is overwritten.
        File file = new File("target/screens/" + name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file);
    }
}
