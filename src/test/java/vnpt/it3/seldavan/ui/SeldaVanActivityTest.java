/*
 * Runs the entry activity under Robolectric, one test per order key, against a backend that is
 * started fresh before each test and stopped after it. Each test puts input data under
 * "seldavan_extra", launches the activity and answers its permission prompts. It then reads the
 * next started intent, the stored input data or the latest dialog. The inputs differ only in their
 * keys, so the route each test expects follows from what the backend holds for that order:
 * signing, processing, a finished result, or an error when no input is given.
 */
package vnpt.it3.seldavan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.backend.ContractBackend;
import app.ids.StringRes;
import app.ids.ViewIds;
import vnpt.it3.seldavan.data.model.CheckContractExist;
import vnpt.it3.seldavan.data.model.InputData;
import vnpt.it3.seldavan.data.source.local.InputDataLocalDataSource;
import vnpt.it3.seldavan.ui.main.hopdong.SeldavanHopDongActivity;
import vnpt.it3.seldavan.ui.main.seldavan.SeldaVanActivity;
import vnpt.it3.seldavan.ui.main.xuly.SeldaVanXuLyActivity;

@RunWith(RobolectricTestRunner.class)
public class SeldaVanActivityTest {
    /**
     * Created in setUp and stopped in tearDown, so no backend state carries over from one test to
     * the next.
     */
    private ContractBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = SigningHost.start();
    }

    @After
    public void tearDown() {
        SigningHost.stop(backend);
    }

    @Test
    public void stageCheckRoutesToSigning() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeldaVanActivity.class)
                .putExtra("seldavan_extra", SigningHost.inputData("TK-ORDER-001", "ORD-001", "0912345678"));
        SeldaVanActivity activity = SigningHost.launch(SeldaVanActivity.class, intent).get();
        // The started intent is read only after the prompts are answered; the routing is checked
        // once this call returns.
        SigningHost.answerPermissions(activity);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SeldavanHopDongActivity.class.getName(), next.getComponent().getClassName());
        // Routing also writes the chosen stage, flow type and current step into local input data,
        // so the test checks that store as well as the intent.
        InputData stored = InputDataLocalDataSource.getInstance(activity).getInputData();
        assertEquals("LC_CUSTOMER_SIGN", stored.getCheckStage().getNextStage());
        assertEquals("ONLY_CUSTOMER_SIGN", stored.getFlowType());
        assertEquals("CUSTOMER_SIGN", stored.getCurrentStep());
    }

    @Test
    public void draftToCreateRoutesToProcessing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeldaVanActivity.class)
                .putExtra("seldavan_extra", SigningHost.inputData("TK-ORDER-002", "ORD-002", "0912345678"));
        SeldaVanActivity activity = SigningHost.launch(SeldaVanActivity.class, intent).get();
        SigningHost.answerPermissions(activity);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeldaVanXuLyActivity.class.getName(), next.getComponent().getClassName());
        // The processing screen gets the existence check as a serializable extra; false here goes
        // with the CREATE_AND_SIGN flow type asserted below.
        CheckContractExist exist = (CheckContractExist) next.getSerializableExtra("checkcontractexist");
        assertFalse(exist.getContractExist());
        assertEquals("CREATE_AND_SIGN", InputDataLocalDataSource.getInstance(activity).getInputData().getFlowType());
    }

    @Test
    public void signedRecordWithoutSignerEndsWithTheResult() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeldaVanActivity.class)
                .putExtra("seldavan_extra", SigningHost.inputData("TK-ORDER-005", "ORD-005", "0912345678"));
        SeldaVanActivity activity = SigningHost.launch(SeldaVanActivity.class, intent).get();
        SigningHost.answerPermissions(activity);

        // The dialog's close button finishes the activity, leaving a JSON string under
        // "seldavan_result" in the result intent.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btnDong).performClick();
        assertTrue(activity.isFinishing());
        String result = shadowOf(activity).getResultIntent().getStringExtra("seldavan_result");
        // The JSON is matched by substring rather than parsed; the whole string is passed as the
        // message so a failure shows it.
        assertTrue(result, result.contains("\"contractId\":\"C005\"") && result.contains("\"success\":true"));
    }

    @Test
    public void missingInputShowsTheErrorAndStartsNothing() {
        // The intent has no "seldavan_extra" at all, which is the missing-input case.
        SeldaVanActivity activity = SigningHost.launch(SeldaVanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SeldaVanActivity.class)).get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(StringRes.chuaco_thongtin),
                ((TextView) dialog.findViewById(ViewIds.tvContent)).getText().toString());
        // Null means no activity was started after the error.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
