package vnpt.it3.seldavan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.backend.ContractBackend;
import vnpt.it3.seldavan.data.model.InputData;
import vnpt.it3.seldavan.data.source.local.InputDataLocalDataSource;
import vnpt.it3.seldavan.ui.main.hopdong.SeldavanHopDongActivity;
import vnpt.it3.seldavan.ui.main.seldavan.SeldaVanActivity;

@RunWith(RobolectricTestRunner.class)
public class SeldaVanActivityTest {
    private ContractBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = SigningHost.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void stageCheckRoutesToSigning() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeldaVanActivity.class)
                .putExtra("seldavan_extra", SigningHost.inputData("TK-ORDER-001", "ORD-001", "0912345678"));
        SeldaVanActivity activity = SigningHost.launch(SeldaVanActivity.class, intent).get();
        SigningHost.answerPermissions(activity);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SeldavanHopDongActivity.class.getName(), next.getComponent().getClassName());
        InputData stored = InputDataLocalDataSource.getInstance(activity).getInputData();
        assertEquals("LC_CUSTOMER_SIGN", stored.getCheckStage().getNextStage());
        assertEquals("ONLY_CUSTOMER_SIGN", stored.getFlowType());
        assertEquals("CUSTOMER_SIGN", stored.getCurrentStep());
    }
}
