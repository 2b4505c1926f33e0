/*
 * Walks the signing flow a host starts: sign-in, pending contract list, review, policy sheet, OTP,
 * signature pad, and the final result. The tests click the screens' own views and idle the main
 * looper after each click, so posted work and fragment changes finish before any assertion. setUp
 * launches the entry for ORD-001 and then the flow activity from the intent the entry started, so
 * each test begins on the sign-in fragment in the container. OTP codes are read back from the
 * backend by phone number. The helpers must run in order: signIn, then chooseContractAndForm.
 * Results are checked on the flow's result intent, and the full journey feeds that result back to
 * the entry.
 */
package vnpt.it3.seldavan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.backend.ContractBackend;
import app.ids.ViewIds;
import unnamed.ContractReviewFragment;
import unnamed.ContractSignFragment;
import unnamed.ForgotPasswordFragment;
import unnamed.OtpLimitFragment;
import unnamed.PendingContractFragment;
import unnamed.PhoneOtpFragment;
import unnamed.SeldavanSignOtpFragment;
import vnpt.it3.seldavan.data.model.SeldaVanResult;
import vnpt.it3.seldavan.ui.main.hopdong.SeldavanHopDongActivity;
import vnpt.it3.seldavan.ui.main.seldavan.SeldaVanActivity;

/** The signing journey a host app starts, driven through the screens' own buttons. */
@RunWith(RobolectricTestRunner.class)
public class SigningFlowTest {
    /**
     * Ten digits; the validation test uses a nine-digit number and a number with a different
     * leading digit.
     */
    private static final String PHONE = "0912345678";
    private ContractBackend backend;
    private SeldaVanActivity entry;
    /**
     * Kept beside the activity so a test can pause, stop, restart and resume it.
     */
    private ActivityController<SeldavanHopDongActivity> flowController;
    private SeldavanHopDongActivity flow;

    @Before
    public void setUp() throws Exception {
        backend = SigningHost.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeldaVanActivity.class)
                .putExtra("seldavan_extra", SigningHost.inputData("TK-ORDER-001", "ORD-001", PHONE));
        entry = SigningHost.launch(SeldaVanActivity.class, intent).get();
        SigningHost.answerPermissions(entry);
        flowController = SigningHost.launch(SeldavanHopDongActivity.class, shadowOf(entry).getNextStartedActivity());
        flow = flowController.get();
    }

    @After
    public void tearDown() {
        SigningHost.stop(backend);
    }

    /**
     * Looks up the view in the whole activity, which also finds views inside the current fragment
     * and its layout.
     */
    private <T extends View> T view(int id) {
        return flow.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        // Runs posted main-thread work, such as fragment transactions and backend callbacks,
        // before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private Fragment shown() {
        // The screen shown is whichever fragment occupies the container.
        return flow.getSupportFragmentManager().findFragmentById(ViewIds.container);
    }

    /**
     * Requires the sign-in fragment; it requests an OTP, then types the code the backend issued
     * for PHONE.
     */
    private void signIn() {
        type(ViewIds.edtSDT, PHONE);
        click(ViewIds.tv_get_otp);
        type(ViewIds.edtOTP, backend.lastOtp(PHONE));
        click(ViewIds.btnNext);
    }

    /** From the pending list to the OTP screen of the contract C001 with the otp sign form. */
    private void chooseContractAndForm() {
        // The backend offers exactly two pending contracts, in no fixed order, so the index is
        // chosen by contract id.
        PendingContractFragment list = (PendingContractFragment) shown();
        assertEquals(2, list.adapter.getItemCount());
        int c001 = list.adapter.contracts.get(0).getContractId().equals("C001") ? 0 : 1;
        // The selection is set on the adapter field directly instead of tapping a row.
        list.adapter.selectedPosition = c001;
        click(ViewIds.btnNext);
        assertTrue(shown() instanceof ContractReviewFragment);
        click(ViewIds.btnNextToAcceptPolicy);
        // The policy sheet is a child fragment of the review screen, found by tag; both checkboxes
        // are ticked before its Next.
        DialogFragment sheet = (DialogFragment) shown().getChildFragmentManager()
                .findFragmentByTag("SeldavanAcceptPolicyBottomSheet");
        Dialog dialog = sheet.getDialog();
        ((CheckBox) dialog.findViewById(ViewIds.cbDieuKhoanPhapLy1)).setChecked(true);
        ((CheckBox) dialog.findViewById(ViewIds.cbHieuVaDongY)).setChecked(true);
        dialog.findViewById(ViewIds.btnNext).performClick();
        // This click bypasses click(), so the looper is idled here by hand.
        ShadowLooper.idleMainLooper();
        assertTrue(shown() instanceof SeldavanSignOtpFragment);
    }

    /**
     * One stroke: down at (20,20), then ten moves 10 ms apart with x rising by 15 from 35 to 170
     * and y cycling 40, 60, 20, then up at (180,40) after 120 ms.
     */
    private void draw(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 10; i++)
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 15, 20 + (i % 3) * 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 180, 40, 0));
    }

    @Test
    public void signsContractWithOtpAndReturnsTheResultToTheHost() {
        assertTrue(shown() instanceof PhoneOtpFragment);
        signIn();
        chooseContractAndForm();

        type(ViewIds.otp_edittext, backend.lastOtp(PHONE));
        click(ViewIds.btnNext);
        assertTrue(shown() instanceof ContractSignFragment);
        // A stroke is drawn before Next so the pad holds a signature.
        draw(view(ViewIds.signaturePad));
        click(ViewIds.btnNext);

        // The signed-contract dialog; its button ends the flow with the result for the entry.
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Thành công", ((TextView) done.findViewById(ViewIds.tvTitle)).getText().toString());
        done.findViewById(ViewIds.btnDong).performClick();
        assertTrue(flow.isFinishing());
        // ACTIVITY_ACTION_CLOSE true is what tells the entry that the flow ended with a signed
        // contract.
        Intent data = shadowOf(flow).getResultIntent();
        assertTrue(data.getBooleanExtra("ACTIVITY_ACTION_CLOSE", false));

        // Robolectric does not pass results between activities on its own, so the flow's result is
        // handed to the entry, which turns it into the JSON result.
        shadowOf(entry).receiveResult(new Intent(entry, SeldavanHopDongActivity.class), Activity.RESULT_OK, data);
        // The JSON is parsed into SeldaVanResult; the contract, signer and order ids must all
        // match the signed case.
        SeldaVanResult result = new Gson().fromJson(shadowOf(entry).getResultIntent().getStringExtra("seldavan_result"), SeldaVanResult.class);
        assertTrue(result.isSuccess());
        assertEquals("C001", result.getContractId());
        assertEquals("U001", result.getSignerId());
        assertEquals("ORD-001", result.getOrderId());
    }

    @Test
    public void signsInWithTheConfirmationCode() {
        type(ViewIds.edtSDT, PHONE);
        // The confirmation code replaces the OTP step; the user's name must then be loaded into
        // the presenter.
        type(ViewIds.edtMaXacNhan, "Abc@1234");
        click(ViewIds.btnNext);
        assertTrue(shown() instanceof PendingContractFragment);
        assertEquals("Nguyễn Văn An", flow.getPresenter().getUserInfo().getTen());
    }

    @Test
    public void signInChecksThePhoneBeforeAnyRequest() {
        // Nine digits trip the length check; ten digits with a wrong leading digit trip the format
        // check.
        type(ViewIds.edtSDT, "091234567");
        click(ViewIds.tv_get_otp);
        TextView error = view(ViewIds.tvErrorSDT);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(flow.getString(app.ids.StringRes.sdt_phai_baogom_10kytu), error.getText().toString());

        type(ViewIds.edtSDT, "1912345678");
        click(ViewIds.tv_get_otp);
        assertEquals(flow.getString(app.ids.StringRes.sdt_chuadung_dinhdang), error.getText().toString());
        // A null code shows that neither bad number reached the backend.
        assertNull(backend.lastOtp(PHONE));
        assertTrue(shown() instanceof PhoneOtpFragment);

        // Back on sign-in asks first, then ends the flow without closing the host's order.
        flow.onBackPressed();
        // Back on sign-in asks for confirmation first; agreeing finishes the flow.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btnAgree).performClick();
        assertTrue(flow.isFinishing());
        // The default is true, so this passes only if the extra is present and set to false.
        assertFalse(shadowOf(flow).getResultIntent().getBooleanExtra("ACTIVITY_ACTION_CLOSE", true));
    }

    /** An SMS as the radio hands it on: one GSM SMS-DELIVER PDU, 7-bit text, sender 8100. */
    private static Intent sms(String text) {
        // Each ASCII character is used as one septet, which holds for the plain letters and digits
        // sent here.
        byte[] septets = text.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        // Packed length is ceil(n*7/8); for the 24-character message below, (168+7)/8 = 21 bytes.
        byte[] packed = new byte[(septets.length * 7 + 7) / 8];
        for (int i = 0; i < septets.length; i++) {
            // Septet i starts at bit i*7. Its low bits go into byte bit/8, shifted left by bit%8.
            // When bit%8 is over 1 the septet spills into the next byte, shifted right by 8-bit%8.
            // For example, i=1 starts at bit 7: byte 0 takes its lowest bit and byte 1 takes the
            // rest shifted right by 1.
            int bit = i * 7;
            packed[bit / 8] |= (byte) (septets[i] << (bit % 8));
            if (bit % 8 > 1)
                packed[bit / 8 + 1] |= (byte) (septets[i] >> (8 - bit % 8));
        }
        // The header ends with the septet count, which is the unit a 7-bit user data length
        // counts.
        byte[] head = {0x00, 0x04, 0x04, (byte) 0x81, 0x18, 0x00, 0x00, 0x00,
                0x42, 0x10, 0x21, 0x00, 0x00, 0x00, 0x00, (byte) septets.length};
        byte[] pdu = java.util.Arrays.copyOf(head, head.length + packed.length);
        System.arraycopy(packed, 0, pdu, head.length, packed.length);
        // The SMS_RECEIVED action with "pdus" and "format" extras is the platform's broadcast
        // form; "3gpp" selects GSM parsing.
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp");
    }

    @Test
    public void smsCodeFillsTheSignInOtp() {
        // The broadcast reaches the app's receiver, which must take the six-digit code out of the
        // text and put it into the sign-in OTP field.
        RuntimeEnvironment.getApplication().sendBroadcast(sms("Ma OTP cua ban la 482913"));
        ShadowLooper.idleMainLooper();
        assertEquals("482913", ((EditText) view(ViewIds.edtOTP)).getText().toString());
    }

    @Test
    public void forgottenCodeIsSentAgainAndSignInFollows() {
        type(ViewIds.edtSDT, PHONE);
        // The resend-code link opens the forgot-password screen; its Next has the backend issue a
        // code and shows a dialog.
        click(ViewIds.tvGuiLaiCode);
        assertTrue(shown() instanceof ForgotPasswordFragment);
        click(ViewIds.btnNext);

        assertNotNull(backend.lastOtp(PHONE));
        // Closing that dialog returns to sign-in.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btnDong).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown() instanceof PhoneOtpFragment);
    }

    @Test
    public void otpLabelOpensAgainWhenTheCountdownRanOutWhileAway() {
        type(ViewIds.edtSDT, PHONE);
        click(ViewIds.tv_get_otp);
        TextView label = view(ViewIds.tv_get_otp);
        // While the countdown runs the label cannot be clicked.
        assertFalse(label.isClickable());

        flowController.pause().stop();
        // Away longer than the two minutes left (the screen reads the wall clock).
        PhoneOtpFragment signIn = (PhoneOtpFragment) shown();
        // stopTime is moved back 121 s, beyond the 120 s countdown, so the time left worked out on
        // restart has run out.
        signIn.stopTime = new java.util.Date(signIn.stopTime.getTime() - 121_000);
        flowController.restart().resume();
        assertTrue(label.isClickable());
        // The label is enabled again and shows its initial text.
        assertEquals("Lấy OTP", label.getText().toString());
    }

    @Test
    public void pastedCodeFillsEveryBoxOfBothOtpScreens() {
        // Each OTP step is opened by setting currentStep and calling showCurrentFragment, skipping
        // the earlier screens.
        for (int step : new int[]{flow.stepOtp, flow.stepOtpWithTerms}) {
            flow.currentStep = step;
            flow.showCurrentFragment();
            ShadowLooper.idleMainLooper();
            // Six digits set at once on the hidden field must mark all six boxes with the bullet
            // string.
            type(ViewIds.otp_edittext, "123456");
            for (int box : new int[]{ViewIds.tvPass1, ViewIds.tvPass2, ViewIds.tvPass3, ViewIds.tvPass4, ViewIds.tvPass5, ViewIds.tvPass6})
                assertEquals(flow.getString(app.ids.StringRes.bullet), ((TextView) view(box)).getText().toString());
        }
    }

    @Test
    public void otpScreensResumedBeforeTheirWindowShowsOpen() {
        for (int step : new int[]{flow.stepOtp, flow.stepOtpWithTerms}) {
            // This is a second activity, built without the entry's extras; its fragment is shown
            // after postCreate, before resume and visible.
            ActivityController<SeldavanHopDongActivity> first = Robolectric.buildActivity(SeldavanHopDongActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SeldavanHopDongActivity.class)).create().start().postCreate(null);
            first.get().currentStep = step;
            first.get().showCurrentFragment();
            ShadowLooper.idleMainLooper();
            first.resume().visible();
            ShadowLooper.idleMainLooper();
            // Once the window is visible, the resend label must already be showing.
            assertEquals(View.VISIBLE, first.get().findViewById(ViewIds.tvGuiLaiOTP).getVisibility());
        }
    }

    @Test
    public void refreshedListForgetsTheEarlierChoice() {
        signIn();
        PendingContractFragment list = (PendingContractFragment) shown();
        // The second row is chosen, then the list is reloaded; the reload must clear that choice.
        list.adapter.selectedPosition = 1;
        flow.getPresenter().loadPendingContracts();
        ShadowLooper.idleMainLooper();

        click(ViewIds.btnNext);
        assertTrue(shown() instanceof PendingContractFragment);
        // With no selection, Next stays on the list and shows its error.
        assertEquals(View.VISIBLE, view(ViewIds.tvError).getVisibility());
    }

    @Test
    public void resendAfterTheCountdownSendsACodeThatSigns() {
        signIn();
        chooseContractAndForm();
        String first = backend.lastOtp(PHONE);
        // Main-looper time moves 121 s, past the 120 s countdown, so the resend label appears.
        ShadowLooper.idleMainLooper(121, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, view(ViewIds.tvGuiLaiOTP).getVisibility());
        click(ViewIds.tvGuiLaiOTP);

        String second = backend.lastOtp(PHONE);
        assertNotNull(second);
        // The resend starts a new countdown, so the label is hidden again, and only the new code
        // is typed.
        assertEquals(View.INVISIBLE, view(ViewIds.tvGuiLaiOTP).getVisibility());
        type(ViewIds.otp_edittext, second);
        click(ViewIds.btnNext);
        assertTrue(first + " then " + second, shown() instanceof ContractSignFragment);
    }

    @Test
    public void wrongOtpCostsATryAndTheLastTryEndsAtTheLimitScreen() {
        signIn();
        chooseContractAndForm();
        String otp = backend.lastOtp(PHONE);
        // Picks a six-digit code guaranteed to differ from the one issued.
        String wrong = otp.equals("000000") ? "111111" : "000000";

        type(ViewIds.otp_edittext, wrong);
        click(ViewIds.btnNext);
        TextView error = view(ViewIds.tvError);
        assertEquals(View.VISIBLE, error.getVisibility());
        // Each wrong code uses up one of three tries; the message states the count left.
        assertTrue(error.getText().toString().contains("còn 2"));
        assertEquals(2, flow.getPresenter().getOtpAttemptsLeft());

        type(ViewIds.otp_edittext, wrong);
        click(ViewIds.btnNext);
        assertEquals(1, flow.getPresenter().getOtpAttemptsLeft());
        type(ViewIds.otp_edittext, wrong);
        click(ViewIds.btnNext);
        // The third wrong code leads to the limit screen instead of another error.
        assertTrue(shown() instanceof OtpLimitFragment);

        click(ViewIds.btnNext);
        assertTrue(flow.isFinishing());
        Intent data = shadowOf(flow).getResultIntent();
        // Next on the limit screen finishes with CLOSE false and the limit message under
        // ACTIVITY_ACTION_MESSAGE for the host.
        assertFalse(data.getBooleanExtra("ACTIVITY_ACTION_CLOSE", true));
        assertEquals(flow.getString(app.ids.StringRes.qua_solan_xacnhan_otp), data.getStringExtra("ACTIVITY_ACTION_MESSAGE"));
    }
}
