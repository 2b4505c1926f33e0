package vnpt.it3.seldavan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import app.backend.ContractBackend;
import app.ids.ViewIds;
import app.smartca.SmartCaApp;
import unnamed.ContractReviewFragment;
import unnamed.ContractSignPresenter;
import unnamed.ContractSignFragment;
import unnamed.ContractSignSuccessFragment;
import unnamed.EkycFragment;
import unnamed.IdentityFailedFragment;
import unnamed.PersonalInfoFragment;
import unnamed.SeldavanSignOtpFragment;
import unnamed.SignMethodFragment;
import unnamed.SmartCASignConfirmFragment;
import unnamed.SmartCaLoginFragment;
import unnamed.SmartCaSignatureFragment;
import vnpt.it3.seldavan.data.model.InputData;
import vnpt.it3.seldavan.data.model.KyHDDienTuParam;
import vnpt.it3.seldavan.data.model.SmartCASignParam;
import vnpt.it3.seldavan.data.source.local.InputDataLocalDataSource;
import vnpt.it3.seldavan.ui.main.hopdong.SeldavanHopDongActivity;
import vnpt.it3.seldavan.ui.main.seldavan.SeldaVanActivity;

/** The identity check and SmartCA signing steps, driven through the screens' own buttons. */
@RunWith(RobolectricTestRunner.class)
public class IdentityAndSmartCaTest {
    private static final String PHONE = "0912345678";
    private ContractBackend backend;
    private SeldavanHopDongActivity flow;

    @Before
    public void setUp() throws Exception {
        backend = SigningHost.start();
        SmartCaApp.BASE_URL = backend.baseUrl();
        SmartCaApp.userAccepts = true;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void open(String tokenKey, String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeldaVanActivity.class)
                .putExtra("seldavan_extra", SigningHost.inputData(tokenKey, orderId, PHONE));
        SeldaVanActivity entry = SigningHost.launch(SeldaVanActivity.class, intent).get();
        SigningHost.answerPermissions(entry);
        flow = SigningHost.launch(SeldavanHopDongActivity.class, shadowOf(entry).getNextStartedActivity()).get();
        type(ViewIds.edtSDT, PHONE);
        click(ViewIds.tv_get_otp);
        type(ViewIds.edtOTP, backend.lastOtp(PHONE));
        click(ViewIds.btnNext);
    }

    private <T extends View> T view(int id) {
        return flow.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private Fragment shown() {
        return flow.getSupportFragmentManager().findFragmentById(ViewIds.container);
    }

    private void acceptPolicy() {
        assertTrue(shown() instanceof ContractReviewFragment);
        click(ViewIds.btnNextToAcceptPolicy);
        Dialog dialog = ((DialogFragment) shown().getChildFragmentManager()
                .findFragmentByTag("SeldavanAcceptPolicyBottomSheet")).getDialog();
        ((CheckBox) dialog.findViewById(ViewIds.cbDieuKhoanPhapLy1)).setChecked(true);
        ((CheckBox) dialog.findViewById(ViewIds.cbHieuVaDongY)).setChecked(true);
        dialog.findViewById(ViewIds.btnNext).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Signs in, picks the contract C002 (sign form ekyc), confirms its OTP: the identity step. */
    private void reachIdentityStep() {
        open("TK-ORDER-001", "ORD-001");
        unnamed.PendingContractFragment list = (unnamed.PendingContractFragment) shown();
        list.adapter.selectedPosition = list.adapter.contracts.get(0).getContractId().equals("C002") ? 0 : 1;
        click(ViewIds.btnNext);
        acceptPolicy();
        assertTrue(shown() instanceof SeldavanSignOtpFragment);
        type(ViewIds.otp_edittext, backend.lastOtp(PHONE));
        click(ViewIds.btnNext);
        assertTrue(shown() instanceof EkycFragment);
    }

    /** What the identity SDK hands back: the identity API's replies and the image files. */
    private Intent captured(String id) {
        String ocr = "{\"message\":\"IDG-00000000\",\"object\":{\"type_id\":1,\"id\":\"" + id + "\",\"idProbs\":\"[0.99,0.98,0.97]\","
                + "\"name\":\"NGUYỄN VĂN AN\",\"nameProb\":\"0.97\",\"birthDay\":\"01/01/1990\",\"birthDayProb\":\"0.96\","
                + "\"issueDate\":\"01/01/2021\",\"issueDateProb\":\"0.95\",\"issuePlace\":\"Cục Cảnh sát\",\"issuePlaceProb\":\"0.93\","
                + "\"recentLocation\":\"Hà Nội\",\"recentLocationProb\":\"0.9\",\"gender\":\"Nam\",\"genderProb\":\"0.99\","
                + "\"validDate\":\"01/01/2030\",\"validDateProb\":\"0.95\"}}";
        return new Intent()
                .putExtra("OCR_RESULT", ocr)
                .putExtra("COMPARE_FACE_RESULT", "{\"object\":{\"msg\":\"MATCH\",\"prob\":95.0}}")
                .putExtra("LIVENESS_FACE_RESULT", "{\"object\":{\"liveness\":\"success\",\"liveness_msg\":\"Người thật\"}}")
                .putExtra("PATH_IMAGE_FRONT_CROPPED", flow.getCacheDir() + "/front.png")
                .putExtra("PATH_IMAGE_BACK_CROPPED", flow.getCacheDir() + "/rear.png")
                .putExtra("PATH_IMAGE_FACE_CROPPED", flow.getCacheDir() + "/face.png");
    }

    private void returnFromCapture(Intent data) {
        Intent started = shadowOf(flow).getNextStartedActivityForResult().intent;
        assertEquals(EkycFragment.IDENTITY_ACTIVITY, started.getComponent().getClassName());
        shadowOf(flow).receiveResult(started, Activity.RESULT_OK, data);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void identityCheckPassesThenGoesToSigningWithTheReviewedData() {
        reachIdentityStep();
        returnFromCapture(captured("001090012345"));

        assertTrue(shown() instanceof PersonalInfoFragment);
        assertEquals("001090012345", ((EditText) view(ViewIds.edtSoCMND)).getText().toString());
        assertTrue(view(ViewIds.btnNext).isEnabled());
        assertEquals(2, flow.getPresenter().getRetryLimit());
        List<JsonObject> logs = backend.ekycLogs();
        assertEquals(1, logs.size());

        // A resume reloads the thresholds but uses up no retry.
        flow.getSupportFragmentManager().findFragmentById(ViewIds.container).onResume();
        ShadowLooper.idleMainLooper();
        assertEquals(2, flow.getPresenter().getRetryLimit());

        click(ViewIds.btnNext);
        assertTrue(shown() instanceof ContractSignFragment);
        KyHDDienTuParam param = flow.getPresenter().getSignParams();
        assertEquals("001090012345", param.getIdCard());
        assertEquals("CCCD", param.getLoaiGtId());
        assertEquals("PASS", param.getPointEkyc());
        assertEquals("Hà Nội", param.getRecentLocation());
        assertTrue(backend.ekycLogs().size() >= 2);
    }

    @Test
    public void identityAnswerWithNoIdDigitsNorFaceImageIsShownInvalid() {
        reachIdentityStep();
        Intent data = captured("001090012345");
        data.putExtra("OCR_RESULT", data.getStringExtra("OCR_RESULT").replace("[0.99,0.98,0.97]", "[]"));
        data.removeExtra("PATH_IMAGE_FACE_CROPPED");
        returnFromCapture(data);

        assertTrue(shown() instanceof PersonalInfoFragment);
        assertEquals("NGUYỄN VĂN AN", ((EditText) view(ViewIds.edtHoVaTen)).getText().toString());
        assertFalse(view(ViewIds.btnNext).isEnabled());
        assertEquals(2, flow.getPresenter().getRetryLimit());
        assertEquals(1, backend.ekycLogs().size());
    }

    @Test
    public void identityMismatchEndsAtTheFailureScreen() {
        reachIdentityStep();
        returnFromCapture(captured("009999999999"));
        click(ViewIds.btnNext);

        assertTrue(shown() instanceof IdentityFailedFragment);
        assertEquals("001090012345 - 009999999999", ((TextView) view(ViewIds.tvSoCMND)).getText().toString());
        click(ViewIds.btnNext);
        assertTrue(flow.isFinishing());
        Intent data = shadowOf(flow).getResultIntent();
        assertFalse(data.getBooleanExtra("ACTIVITY_ACTION_CLOSE", true));
        assertEquals(flow.getString(app.ids.StringRes.dinhdanh_thatbai), data.getStringExtra("ACTIVITY_ACTION_MESSAGE"));
    }

    @Test
    public void internalSignerChoosesOtpAndSignsWithoutACode() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // What the contract-creation screens leave behind: the staff member's session and the
        // input data at the internal-sign step of the acceptance record C002.
        vnpt.it3.seldavan.data.source.AuthRepository auth = vnpt.it3.seldavan.data.source.AuthRepository.getInstance(app);
        auth.saveToken(auth.exchangeTokenByHRM("HRM001").blockingFirst());
        InputData input = new Gson().fromJson(SigningHost.inputData("TK-ORDER-001", "ORD-001", PHONE), InputData.class);
        input.setCurrentStep("INTERNAL_SIGN");
        input.setFlowType("BBNT");
        input.getInput().setContractId("C002");
        InputDataLocalDataSource.getInstance(app).saveInputData(input);
        flow = SigningHost.launch(SeldavanHopDongActivity.class,
                new Intent(app, SeldavanHopDongActivity.class).putExtra("partyId", "P001")).get();

        assertTrue(shown() instanceof SignMethodFragment);
        click(ViewIds.lnOTP);
        assertTrue(shown() instanceof ContractSignFragment);
        assertEquals("C002", flow.getPresenter().getInputData().getInput().getContractId());
        draw(view(ViewIds.signaturePad));
        click(ViewIds.btnNext);
        Dialog done = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Thành công", ((TextView) done.findViewById(ViewIds.tvTitle)).getText().toString());

        // The SmartCA option leads to the SmartCA login.
        flow.currentStep = flow.stepInternalSign;
        flow.showCurrentFragment();
        ShadowLooper.idleMainLooper();
        click(ViewIds.lnSmartCA);
        assertTrue(shown() instanceof SmartCaLoginFragment);
    }

    private static void draw(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 10; i++)
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 15, 20 + (i % 3) * 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 180, 40, 0));
    }

    /** Signs in on ORD-004 (one contract, sign form SMARTCA), logs in to SmartCA and signs. */
    private SmartCASignConfirmFragment reachSmartCaConfirm() {
        open("TK-ORDER-004", "ORD-004");
        acceptPolicy();
        assertTrue(shown() instanceof SmartCaLoginFragment);
        type(ViewIds.edtUsername, "079123456789");
        type(ViewIds.edtMaXacNhan, "246810");
        click(ViewIds.btnNext);
        return signOnThePad();
    }

    /** Signs on the SmartCA signature pad and goes on to the confirmation. */
    private SmartCASignConfirmFragment signOnThePad() {
        assertTrue(shown() instanceof SmartCaSignatureFragment);
        draw(view(ViewIds.signaturePad));
        click(ViewIds.btnNext);
        assertTrue(shown() instanceof SmartCASignConfirmFragment);
        // The first poll, five seconds in, brings the SmartCA transaction id.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return (SmartCASignConfirmFragment) shown();
    }

    @Test
    public void smartCaSignIsConfirmedInTheAppThenUploadedAndDone() {
        SmartCASignConfirmFragment confirm = reachSmartCaConfirm();
        assertTrue(confirm.tranIdReady);
        String image = flow.getPresenter().getSignParam().getBase64Image().substring(0, 64);
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(image)));
        click(ViewIds.lnOpenSmartCA);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shown() instanceof ContractSignSuccessFragment);
    }

    @Test
    public void smartCaSubmitSendsTheParametersItIsGiven() {
        reachSmartCaConfirm();
        ContractSignPresenter presenter = (ContractSignPresenter) flow.getPresenter();
        String first = presenter.signResponse.getTranId();
        SmartCASignParam given = presenter.getSignParam();
        presenter.setSignParam(new SmartCASignParam());
        presenter.submitKySmartCA(given);
        ShadowLooper.idleMainLooper();
        assertFalse(first.equals(presenter.signResponse.getTranId()));
    }

    @Test
    public void smartCaSignWorksBelowApi26() {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            reachSmartCaConfirm();
            click(ViewIds.lnOpenSmartCA);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(shown() instanceof ContractSignSuccessFragment);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void smartCaRefusedInTheAppShowsTheRetryPanel() {
        SmartCaApp.userAccepts = false;
        reachSmartCaConfirm();
        click(ViewIds.lnOpenSmartCA);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, view(ViewIds.lnSmartCAError).getVisibility());
        assertEquals(View.GONE, view(ViewIds.lnSmartCAInProcess).getVisibility());
        click(ViewIds.btnNext);
        assertTrue(shown() instanceof ContractReviewFragment);
    }

    @Test
    public void smartCaAccountFromTheAppLogsInWithItsToken() {
        open("TK-ORDER-004", "ORD-004");
        acceptPolicy();
        SmartCaApp.username = "079123456789";
        SmartCaApp.code = "000000";
        click(ViewIds.tvOpenSmartCaRegis);
        assertTrue(shown() instanceof SmartCaLoginFragment);

        SmartCaApp.code = "246810";
        click(ViewIds.tvOpenSmartCaRegis);
        signOnThePad();
        click(ViewIds.lnOpenSmartCA);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shown() instanceof ContractSignSuccessFragment);
    }

    @Test
    public void smartCaLeftUnansweredTimesOutToTheRetryPanel() {
        reachSmartCaConfirm();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(114));
        assertEquals(View.VISIBLE, view(ViewIds.lnSmartCAInProcess).getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, view(ViewIds.lnSmartCAError).getVisibility());
        assertEquals(View.VISIBLE, view(ViewIds.btnNext).getVisibility());
    }
}
