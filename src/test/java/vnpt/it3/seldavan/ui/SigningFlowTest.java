package vnpt.it3.seldavan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.backend.ContractBackend;
import app.ids.ViewIds;
import unnamed.ContractReviewFragment;
import unnamed.ContractSignFragment;
import unnamed.OtpLimitFragment;
import unnamed.PendingContractFragment;
import unnamed.PhoneOtpFragment;
import unnamed.SeldavanOtpFragment2;
import vnpt.it3.seldavan.data.model.SeldaVanResult;
import vnpt.it3.seldavan.ui.main.hopdong.SeldavanHopDongActivity;
import vnpt.it3.seldavan.ui.main.seldavan.SeldaVanActivity;

/** The signing journey a host app starts, driven through the screens' own buttons. */
@RunWith(RobolectricTestRunner.class)
public class SigningFlowTest {
    private static final String PHONE = "0912345678";
    private ContractBackend backend;
    private SeldaVanActivity entry;
    private SeldavanHopDongActivity flow;

    @Before
    public void setUp() throws Exception {
        backend = SigningHost.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeldaVanActivity.class)
                .putExtra("seldavan_extra", SigningHost.inputData("TK-ORDER-001", "ORD-001", PHONE));
        entry = SigningHost.launch(SeldaVanActivity.class, intent).get();
        SigningHost.answerPermissions(entry);
        flow = SigningHost.launch(SeldavanHopDongActivity.class, shadowOf(entry).getNextStartedActivity()).get();
    }

    @After
    public void tearDown() {
        backend.stop();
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

    private void signIn() {
        type(ViewIds.edtSDT, PHONE);
        click(ViewIds.tv_get_otp);
        type(ViewIds.edtOTP, backend.lastOtp(PHONE));
        click(ViewIds.btnNext);
    }

    /** From the pending list to the OTP screen of the contract C001 with the otp sign form. */
    private void chooseContractAndForm() {
        PendingContractFragment list = (PendingContractFragment) shown();
        assertEquals(2, list.adapter.getItemCount());
        int c001 = list.adapter.contracts.get(0).getContractId().equals("C001") ? 0 : 1;
        list.adapter.selectedPosition = c001;
        click(ViewIds.btnNext);
        assertTrue(shown() instanceof ContractReviewFragment);
        click(ViewIds.btnNextToAcceptPolicy);
        DialogFragment sheet = (DialogFragment) shown().getChildFragmentManager()
                .findFragmentByTag("SeldavanAcceptPolicyBottomSheet");
        Dialog dialog = sheet.getDialog();
        ((CheckBox) dialog.findViewById(ViewIds.cbDieuKhoanPhapLy1)).setChecked(true);
        ((CheckBox) dialog.findViewById(ViewIds.cbHieuVaDongY)).setChecked(true);
        dialog.findViewById(ViewIds.btnNext).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown() instanceof SeldavanOtpFragment2);
    }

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
        draw(view(ViewIds.signaturePad));
        click(ViewIds.btnNext);

        // The signed-contract dialog; its button ends the flow with the result for the entry.
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Thành công", ((TextView) done.findViewById(ViewIds.tvTitle)).getText().toString());
        done.findViewById(ViewIds.btnDong).performClick();
        assertTrue(flow.isFinishing());
        Intent data = shadowOf(flow).getResultIntent();
        assertTrue(data.getBooleanExtra("ACTIVITY_ACTION_CLOSE", false));

        shadowOf(entry).receiveResult(new Intent(entry, SeldavanHopDongActivity.class), Activity.RESULT_OK, data);
        SeldaVanResult result = new Gson().fromJson(shadowOf(entry).getResultIntent().getStringExtra("seldavan_result"), SeldaVanResult.class);
        assertTrue(result.isSuccess());
        assertEquals("C001", result.getContractId());
        assertEquals("U001", result.getSignerId());
        assertEquals("ORD-001", result.getOrderId());
    }

    @Test
    public void signInChecksThePhoneBeforeAnyRequest() {
        type(ViewIds.edtSDT, "091234567");
        click(ViewIds.tv_get_otp);
        TextView error = view(ViewIds.tvErrorSDT);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(flow.getString(app.ids.StringRes.sdt_phai_baogom_10kytu), error.getText().toString());

        type(ViewIds.edtSDT, "1912345678");
        click(ViewIds.tv_get_otp);
        assertEquals(flow.getString(app.ids.StringRes.sdt_chuadung_dinhdang), error.getText().toString());
        assertNull(backend.lastOtp(PHONE));
        assertTrue(shown() instanceof PhoneOtpFragment);
    }

    @Test
    public void wrongOtpCostsATryAndTheLastTryEndsAtTheLimitScreen() {
        signIn();
        chooseContractAndForm();
        String otp = backend.lastOtp(PHONE);
        String wrong = otp.equals("000000") ? "111111" : "000000";

        type(ViewIds.otp_edittext, wrong);
        click(ViewIds.btnNext);
        TextView error = view(ViewIds.tvError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(error.getText().toString().contains("còn 2"));
        assertEquals(2, flow.getPresenter().getResendCount());

        type(ViewIds.otp_edittext, wrong);
        click(ViewIds.btnNext);
        assertEquals(1, flow.getPresenter().getResendCount());
        type(ViewIds.otp_edittext, wrong);
        click(ViewIds.btnNext);
        assertTrue(shown() instanceof OtpLimitFragment);

        click(ViewIds.btnNext);
        assertTrue(flow.isFinishing());
        Intent data = shadowOf(flow).getResultIntent();
        assertFalse(data.getBooleanExtra("ACTIVITY_ACTION_CLOSE", true));
        assertEquals(flow.getString(app.ids.StringRes.qua_solan_xacnhan_otp), data.getStringExtra("ACTIVITY_ACTION_MESSAGE"));
    }
}
