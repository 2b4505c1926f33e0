/*
 * The example host's part in the signing jobs (sign-ekyc, sign-smartca, sign-internal): it starts
 * the back-end stand-in, starts the signing entry with the intent a host app sends, answers the
 * permission helper, drives each step through its own buttons and saves a PNG of each screen.
 * Where the flow hands over to the identity SDK's capture, the SDK's own screen runs against the
 * identity API stand-in, driven as the plug-in's host drives it (FlutterHost) on the card and face
 * pictures, and its result goes back to the signing screen.
 */
package app.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.karumi.dexter.DexterActivity;
import com.telviren.idg.sdk.utils.IdgSdkSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.backend.IdentityApiServer;
import app.ekyc.capture.HttpUtils;
import app.ids.ViewIds;
import app.smartca.SmartCaApp;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import vnpt.it3.seldavan.data.model.Input;
import vnpt.it3.seldavan.data.model.InputData;
import vnpt.it3.seldavan.data.source.AuthRepository;
import vnpt.it3.seldavan.data.source.local.InputDataLocalDataSource;
import vnpt.it3.seldavan.ui.main.hopdong.SeldavanHopDongActivity;
import vnpt.it3.seldavan.ui.main.seldavan.SeldaVanActivity;

/**
 * Every member is static and the jobs share the flow field, so jobs run one after another. Each
 * job sets flow before any helper runs, because shown, click, type, save and acceptPolicy all read
 * it.
 */
final class SigningJobs {
    private static final String PHONE = "0912345678";
    /**
     * This is the signing activity the current job drives. It is set by open or by
     * signAsInternalSigner and replaced by the next job that sets it.
     */
    private static SeldavanHopDongActivity flow;

    /** Sign-in with the SMS code, then the pending list of the order the token key names. */
    private static void open(String tokenKey, String orderId) throws Exception {
        // This runs before the next line, because the base URL given to SmartCaApp is read from
        // contractBackend.
        ExampleHost.startContractBackend();
        SmartCaApp.BASE_URL = ExampleHost.contractBackend.baseUrl();
        // Both handlers answer Schedulers.trampoline, so io and main-thread work runs on the
        // calling thread. A click's back-end round trip has then finished when click returns,
        // which is what lets the code read lastOtp right after asking for a code. The handlers
        // must be set before the flow first asks for those schedulers.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // tokenKey lands in the "tokenId" field and orderId in "orderId". The phone in the input
        // is PHONE, the same number typed at sign-in and looked up by lastOtp.
        String input = "{\"tokenId\":\"" + tokenKey + "\",\"orderId\":\"" + orderId + "\",\"isBBNT\":false,"
                + "\"input\":{\"soDienThoai\":\"" + PHONE + "\",\"tenKH\":\"Nguyễn Văn An\"}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeldaVanActivity.class).putExtra("seldavan_extra", input);
        // The camera permission is granted before the entry activity is built. The permission
        // helper may still be started, and the check below handles that case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity entry = Robolectric.buildActivity(SeldaVanActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity takes the oldest intent the entry started. If that intent is the
        // Dexter activity, it is run to its end and the entry's following intent is taken instead,
        // which is the one the signing activity is built from.
        Intent next = shadowOf(entry).getNextStartedActivity();
        if (next.getComponent().getClassName().equals(DexterActivity.class.getName())) {
            Robolectric.buildActivity(DexterActivity.class, next).setup();
            ShadowLooper.idleMainLooper();
            next = shadowOf(entry).getNextStartedActivity();
        }
        // The activity is built from the very intent the entry started, so it gets the extras the
        // entry put in.
        flow = Robolectric.buildActivity(SeldavanHopDongActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        type(ViewIds.edtSDT, PHONE);
        click(ViewIds.tv_get_otp);
        type(ViewIds.edtOTP, ExampleHost.contractBackend.lastOtp(PHONE));
        click(ViewIds.btnNext);
    }

    /**
     * The identity check: the signing flow names no credentials for the identity SDK, so the SDK
     * keeps the settings its host app gave it; the host gives the stand-in's address and the
     * credentials it accepts.
     */
    static void signWithIdentityCheck() throws Exception {
        FlutterHost.makeImages(FlutterHost.IMAGES);
        // Robolectric applies these qualifiers to activities built afterwards, so every screen of
        // this job, and its PNG, uses a 360x640 dp screen at xxhdpi.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
        CardHost.presentCleanDevice();
        FaceHost.presentVideoEncoder();
        IdgSdkSettings.accessToken = "Bearer sign-access-token";
        IdgSdkSettings.tokenId = "sign-token-id";
        IdgSdkSettings.tokenKey = "sign-token-key";
        IdgSdkSettings.challengeCode = FlutterHost.CHALLENGE_CODE;
        // The server gets the same four values written into IdgSdkSettings just above, so the
        // SDK's requests carry the credentials it accepts.
        IdentityApiServer api = new IdentityApiServer(IdgSdkSettings.accessToken, IdgSdkSettings.tokenId,
                IdgSdkSettings.tokenKey, IdgSdkSettings.challengeCode);
        // The address start returns becomes HttpUtils.BASE_URL, which sends the capture code's
        // HTTP calls to this server.
        HttpUtils.BASE_URL = api.start(0);
        // The finally stops the identity server even when a step throws. The contract back end is
        // not stopped here.
        try {
            open("TK-ORDER-001", "ORD-001");
            unnamed.PendingContractFragment list = (unnamed.PendingContractFragment) shown();
            // This selects the contract with id C002, which must be one of the first two. For a
            // list [C001, C002] the first id is not C002, so position 1 is chosen.
            list.adapter.selectedPosition = list.adapter.contracts.get(0).getContractId().equals("C002") ? 0 : 1;
            click(ViewIds.btnNext);
            acceptPolicy();
            type(ViewIds.otp_edittext, ExampleHost.contractBackend.lastOtp(PHONE));
            click(ViewIds.btnNext);
            save("EkycFragment");

            // The signing screen starts the SDK for a result. After the SDK's screens run, its
            // result code and intent go back through receiveResult. Passing the same started
            // intent lets Robolectric find the request code it was started with.
            ShadowActivity.IntentForResult started = shadowOf(flow).getNextStartedActivityForResult();
            System.out.println("identity SDK started: " + started.intent.getComponent().getClassName());
            Activity capture = FlutterHost.runScreens(started.intent, true);
            Intent data = shadowOf(capture).getResultIntent();
            System.out.println("identity SDK result " + shadowOf(capture).getResultCode() + (data == null ? "" : ", extras " + data.getExtras()));
            System.out.println("identity API calls: " + api.calls);
            shadowOf(flow).receiveResult(started.intent, shadowOf(capture).getResultCode(), data);
            ShadowLooper.idleMainLooper();
            save("PersonalInfoFragment");
            // Next stays disabled when the review rejects the document. In that case nothing is
            // clicked and no further screen is saved.
            if (flow.findViewById(ViewIds.btnNext).isEnabled()) {
                click(ViewIds.btnNext);
                save(shown().getClass().getSimpleName());
            } else {
                System.out.println("the review finds the document not valid: its Next stays disabled");
            }
        } finally {
            api.stop();
        }
        System.out.println("identity logs at the back end: " + ExampleHost.contractBackend.ekycLogs().size());
        // A finished activity has set its result, so its extras are printed.
        if (flow.isFinishing())
            System.out.println("ended: " + shadowOf(flow).getResultIntent().getExtras());
    }

    /**
     * The answer picks the branch. "refuse" sets userAccepts to false. "register" takes the
     * account from SmartCaApp's fields instead of typing it. "wait" never taps lnOpenSmartCA and
     * idles 120 s instead of 5. For example, "wait" types the credentials, skips the tap and saves
     * "<fragment>-wait".
     */
    static void signWithSmartCa(String answer) throws Exception {
        SmartCaApp.userAccepts = !answer.equals("refuse");
        // Unlike the identity check, this order goes straight to the policy, with no contract
        // selection.
        open("TK-ORDER-004", "ORD-004");
        acceptPolicy();
        save("SmartCaLoginFragment");
        if (answer.equals("register")) {
            // The account comes from the SmartCA app, signed in there by its user.
            SmartCaApp.username = "079123456789";
            SmartCaApp.code = "246810";
            click(ViewIds.tvOpenSmartCaRegis);
        } else {
            type(ViewIds.edtUsername, "079123456789");
            type(ViewIds.edtMaXacNhan, "246810");
            click(ViewIds.btnNext);
        }
        // This is one drawn stroke. The finger goes down at (40,60), then makes 20 moves 10 ms
        // apart with x rising by 25 up to 540 and y cycling 90, 120, 150, 60. It lifts at 220 ms
        // at (540,90). The events go to the pad directly, not through the looper.
        View pad = flow.findViewById(ViewIds.signaturePad);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 60, 0));
        for (int i = 1; i <= 20; i++)
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 40 + i * 25, 60 + (i % 4) * 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 540, 90, 0));
        save("SmartCaSignatureFragment");
        click(ViewIds.btnNext);
        // idleFor advances the main looper's clock by 5 s and runs any task posted with a delay up
        // to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        save("SmartCASignConfirmFragment");
        if (!answer.equals("wait"))
            click(ViewIds.lnOpenSmartCA);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(answer.equals("wait") ? 120 : 5));
        save(shown().getClass().getSimpleName() + "-" + answer);
    }

    /**
     * The internal signer: the staff member's session and the input data at the internal-sign
     * step, as the contract-creation screens leave them, then the signing activity started as
     * their start screen starts it.
     */
    static void signAsInternalSigner() throws Exception {
        // This job does not call open, so it repeats the back-end and scheduler setup itself.
        ExampleHost.startContractBackend();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        android.content.Context app = RuntimeEnvironment.getApplication();
        AuthRepository auth = AuthRepository.getInstance(app);
        // blockingFirst waits for the token's first item, which trampoline scheduling produces on
        // this thread, and the token is saved before the activity is built.
        auth.saveToken(auth.exchangeTokenByHRM("HRM001").blockingFirst());
        InputData input = new InputData();
        input.setOrderId("ORD-001");
        input.setTokenId("TK-ORDER-001");
        input.setCurrentStep("INTERNAL_SIGN");
        input.setFlowType("BBNT");
        input.setInput(new Input());
        input.getInput().setContractId("C002");
        InputDataLocalDataSource.getInstance(app).saveInputData(input);
        flow = Robolectric.buildActivity(SeldavanHopDongActivity.class,
                new Intent(app, SeldavanHopDongActivity.class).putExtra("partyId", "P001")).setup().get();
        ShadowLooper.idleMainLooper();
        save("SignMethodFragment");
        click(ViewIds.lnOTP);
        View pad = flow.findViewById(ViewIds.signaturePad);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 60, 0));
        for (int i = 1; i <= 20; i++)
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 40 + i * 25, 60 + (i % 4) * 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 540, 90, 0));
        save("ContractSignFragment-internal");
        click(ViewIds.btnNext);
        // getLatestDialog returns the dialog shown most recently, here the one shown by Next. It
        // is saved together with the activity, then closed with its btnDong.
        Dialog done = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ExampleHost.screenshot(flow, done, "ContractSignFragment-internal-done");
        done.findViewById(ViewIds.btnDong).performClick();
        ShadowLooper.idleMainLooper();
        if (flow.isFinishing())
            System.out.println("ended: " + shadowOf(flow).getResultIntent().getExtras());
    }

    private static void acceptPolicy() {
        // click idles the looper, so the bottom sheet's transaction has run and the tag lookup
        // finds it. The sheet is a child of the fragment shown, not of the activity.
        click(ViewIds.btnNextToAcceptPolicy);
        Dialog dialog = ((DialogFragment) shown().getChildFragmentManager()
                .findFragmentByTag("SeldavanAcceptPolicyBottomSheet")).getDialog();
        ((CheckBox) dialog.findViewById(ViewIds.cbDieuKhoanPhapLy1)).setChecked(true);
        ((CheckBox) dialog.findViewById(ViewIds.cbHieuVaDongY)).setChecked(true);
        dialog.findViewById(ViewIds.btnNext).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * This is the fragment in the container, which is the step currently shown.
     */
    private static Fragment shown() {
        return flow.getSupportFragmentManager().findFragmentById(ViewIds.container);
    }

    private static void click(int id) {
        flow.findViewById(id).performClick();
        // Idling runs posted work and fragment transactions, so the next step reads the screen
        // that follows the click.
        ShadowLooper.idleMainLooper();
    }

    /**
     * type does not idle. setText calls the text watchers at once, so the typed value is seen
     * before the next click.
     */
    private static void type(int id, String text) {
        ((EditText) flow.findViewById(id)).setText(text);
    }

    private static void save(String name) throws Exception {
        // The printed class is what is actually shown, which can differ from the name the PNG is
        // saved under.
        System.out.println("step shown: " + shown().getClass().getSimpleName());
        ExampleHost.screenshot(flow, name);
    }
}
