/*
 * Robolectric tests that drive the entry activity the way a host app launches it, against a fresh
 * `ContractBackend` for each test. Each step takes the intent an activity started and builds the
 * next activity from it. Results travel back to the caller through receiveResult. This class
 * installs no scheduler handlers, so it waits for asynchronous outcomes by polling the main looper
 * with a timeout. Server-side contract state is checked through the app's own repository, apart
 * from the UI. A last test checks the catalogue picker's search filter and the id it returns.
 */
package vnpt.it3.seldavan.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.backend.ContractBackend;
import app.ids.ViewIds;
import unnamed.ContractConfirmFragment;
import unnamed.OtpPresenterImpl;
import unnamed.ContractStartFragment;
import unnamed.SeldaVanConfirmOtpFragment;
import vnpt.it3.seldavan.data.model.CheckContractExist;
import vnpt.it3.seldavan.data.service.core.GatewayNetworkManager;
import vnpt.it3.seldavan.data.service.core.NetworkManager;
import vnpt.it3.seldavan.data.source.AuthRepository;
import vnpt.it3.seldavan.data.source.FileRepository;
import vnpt.it3.seldavan.data.source.TokenKeyRepository;
import vnpt.it3.seldavan.data.source.local.AuthLocalDataSource;
import vnpt.it3.seldavan.data.source.local.InputDataLocalDataSource;
import vnpt.it3.seldavan.ui.main.danhmuc.SeldavanDanhMucActivity;
import vnpt.it3.seldavan.ui.main.hopdong.SeldavanHopDongActivity;
import vnpt.it3.seldavan.ui.main.seldavan.SeldaVanActivity;
import vnpt.it3.seldavan.ui.main.thongtin.SeldavanThongTinActivity;
import vnpt.it3.seldavan.ui.main.xuly.SeldaVanXuLyActivity;

/**
 * Creating a contract from a template and processing a draft, from the entry screen (as a host app
 * starts it) against the back-end stand-in, and the catalogue picker's filter.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractScreensTest {
    /**
     * Started in setUp and stopped in tearDown, so no test sees contracts or OTPs left by another.
     */
    private ContractBackend backend;

    /**
     * Singletons are cleared before any activity is built, and both base URLs are set from this
     * test's backend, whose address comes from baseUrl().
     */
    @Before
    public void setUp() throws Exception {
        // The data layer's singletons hold the application of the test that made them.
        for (Class<?> type : new Class<?>[]{NetworkManager.class, AuthRepository.class, FileRepository.class,
                AuthLocalDataSource.class, InputDataLocalDataSource.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        backend = ContractBackend.start(0);
        NetworkManager.BASE_URL = backend.baseUrl();
        GatewayNetworkManager.BASE_URL = backend.baseUrl();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Grants the camera permission, then sends the host's JSON extra with province HNI and
     * customer phone 0912345678, the number the OTP tests look up with lastOtp. setup brings the
     * activity to resumed.
     */
    private static SeldaVanActivity entry(String tokenKey, String orderId) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeldaVanActivity.class);
        intent.putExtra("seldavan_extra", "{\"tokenId\":\"" + tokenKey + "\",\"orderId\":\"" + orderId + "\",\"tinhId\":\"HNI\","
                + "\"input\":{\"maKH\":\"KH001\",\"maHrm\":\"HRM001\",\"soHD\":\"HD-9\",\"tenKH\":\"Nguyễn Văn An\",\"soDienThoai\":\"0912345678\"}}");
        return Robolectric.buildActivity(SeldaVanActivity.class, intent).setup().get();
    }

    /**
     * Each round first idles the main looper, so posted callbacks run before the condition is
     * checked. It then fails with "timed out" once 20000 ms have passed, and otherwise sleeps 20
     * ms. A condition already true on the first check returns without any sleep.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * getNextStartedActivity consumes the intent, so a second call waits for the following start
     * rather than returning the same one.
     */
    private static Intent started(Activity from, Class<?> type) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Chains screens: the activity just started by `from` is built from its own intent and brought
     * to resumed.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /**
     * The child's own intent serves as the request intent, so the parent receives the child's
     * result code and data in its result callback.
     */
    private static void returnResult(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns null while the container holds no fragment.
     */
    private static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(ViewIds.container);
    }

    private static void awaitShown(FragmentActivity activity, Class<? extends Fragment> type) {
        // Waits for resumed as well as the type, because click needs the fragment's view and
        // requireView throws without one.
        await(() -> type.isInstance(shown(activity)) && shown(activity).isResumed());
    }

    private static void click(FragmentActivity activity, int id) {
        shown(activity).requireView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Blocks on the repository's first emission, so the status comes from the backend and not from
     * anything a screen shows.
     */
    private CheckContractExist contractOf(String orderId) {
        return TokenKeyRepository.getInstance().getContractExist(orderId).blockingFirst().getObject();
    }

    /**
     * Throws if no dialog has been shown, which is why the tests check the dialog and its
     * tvContent before calling this.
     */
    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(ViewIds.tvContent)).getText().toString();
    }

    /** Opens the draft of order ORD-003 and goes on to the OTP screen, the terms box ticked. */
    private SeldaVanXuLyActivity otpScreen() {
        // Order ORD-003 already has a draft, so the entry screen goes straight to processing.
        SeldaVanXuLyActivity processing = next(entry("TK-ORDER-003", "ORD-003"), SeldaVanXuLyActivity.class);
        // The OTP step is reached only after the presenter holds the contract PDF.
        await(() -> ((OtpPresenterImpl) processing.getPresenter()).pdfFile != null);
        click(processing, ViewIds.btnNext);
        awaitShown(processing, SeldaVanConfirmOtpFragment.class);
        ((CheckBox) shown(processing).requireView().findViewById(ViewIds.cbDongY)).setChecked(true);
        return processing;
    }

    /**
     * The field is cleared first, so a retry does not append to the last code, and digits are
     * appended one at a time, as typing would.
     */
    private void enterOtp(SeldaVanXuLyActivity processing, String otp) {
        EditText field = shown(processing).requireView().findViewById(ViewIds.otp_edittext);
        field.setText("");
        for (char c : otp.toCharArray())
            field.append(String.valueOf(c));
        click(processing, ViewIds.btnNext);
    }

    /**
     * Picks whichever of two fixed codes differs from the last OTP sent to the phone: if that OTP
     * is 000000 the answer is 111111, otherwise 000000.
     */
    private String wrongOtp() {
        return "000000".equals(backend.lastOtp("0912345678")) ? "111111" : "000000";
    }

    /**
     * One wrong code drops the attempts to 2 and leaves the draft at LC_DRAFT_CREATE. The right
     * code moves it to LC_DRAFT_ONE_SIGN, and the final next ends processing with RESULT_OK.
     */
    @Test
    public void processingConfirmsTheDraftByOtpAfterAWrongOneAndSubmitsIt() {
        SeldaVanXuLyActivity processing = otpScreen();
        assertEquals("0912345678", processing.getPresenter().getContractInfo().getSdt());

        enterOtp(processing, wrongOtp());
        await(() -> processing.getPresenter().getRemainingAttempts() == 2);
        assertEquals("Mã OTP không đúng, còn 2 lần thử", dialogText());
        // The error dialog is closed before the next code is entered.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btnDong).performClick();
        assertEquals("LC_DRAFT_CREATE", contractOf("ORD-003").getContractStatus());

        enterOtp(processing, backend.lastOtp("0912345678"));
        await(() -> processing.getPresenter().isConfirmed());
        assertEquals("LC_DRAFT_ONE_SIGN", contractOf("ORD-003").getContractStatus());
        awaitShown(processing, unnamed.ContractViewFragment.class);
        click(processing, ViewIds.btnNext);
        assertTrue(processing.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(processing).getResultCode());
        // The default is true, so this passes only when the result holds ACTIVITY_ACTION_CLOSE set
        // to false.
        assertFalse(shadowOf(processing).getResultIntent().getBooleanExtra("ACTIVITY_ACTION_CLOSE", true));
    }

    @Test
    public void aRefusedDraftSubmissionIsShownAsAnError() {
        SeldaVanXuLyActivity processing = otpScreen();
        // Submitting the draft through the repository first changes its state on the backend
        // before the correct OTP is sent.
        TokenKeyRepository.getInstance().submitDraft(processing.getPresenter().getContractInfo().getContractId()).blockingFirst();
        enterOtp(processing, backend.lastOtp("0912345678"));
        // Waits for a dialog whose text reports the earlier submission, checking for the dialog
        // and its text view before reading them.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(ViewIds.tvContent) != null
                && dialogText().contains("đã được gửi"));
        assertFalse(processing.getPresenter().isConfirmed());
    }

    @Test
    public void theLastWrongOtpEndsProcessingWithTheLimitMessage() {
        SeldaVanXuLyActivity processing = otpScreen();
        // The remaining attempts go 2, 1, 0. The first two error dialogs are closed, and the
        // third, the limit message, is left open for the checks below.
        for (int tries = 2; tries >= 0; tries--) {
            enterOtp(processing, wrongOtp());
            // Copied into a local because the lambda needs an effectively final value.
            int left = tries;
            await(() -> processing.getPresenter().getRemainingAttempts() == left);
            if (tries > 0)
                ShadowDialog.getLatestDialog().findViewById(ViewIds.btnDong).performClick();
        }
        assertEquals("Bạn đã nhập sai OTP quá số lần cho phép", dialogText());
        // Processing does not end until the limit dialog is closed.
        assertFalse(processing.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btnDong).performClick();

        assertTrue(processing.isFinishing());
        Intent result = shadowOf(processing).getResultIntent();
        assertFalse(result.getBooleanExtra("ACTIVITY_ACTION_CLOSE", true));
        assertEquals("Bạn đã xác nhận OTP quá số lần cho phép. Vui lòng thực hiện lại sau.", result.getStringExtra("ACTIVITY_ACTION_MESSAGE"));
        // Wrong codes never change the draft's status.
        assertEquals("LC_DRAFT_CREATE", contractOf("ORD-003").getContractStatus());
    }

    @Test
    public void theOtpScreenResumedBeforeItsWindowShowsOpens() {
        Intent intent = started(entry("TK-ORDER-003", "ORD-003"), SeldaVanXuLyActivity.class);
        // Built only through postCreate, so the step can be switched before the activity is
        // resumed.
        org.robolectric.android.controller.ActivityController<SeldaVanXuLyActivity> first =
                Robolectric.buildActivity(SeldaVanXuLyActivity.class, intent).create().start().postCreate(null);
        // Sets the step directly, skipping the clicks that would normally lead to the OTP screen.
        first.get().currentStep = first.get().stepOtp;
        first.get().replaceFragment();
        // Lets the fragment transaction run while the activity is still unresumed.
        ShadowLooper.idleMainLooper();
        first.resume().visible();
        awaitShown(first.get(), SeldaVanConfirmOtpFragment.class);
        // The resend-OTP control must be visible even though the OTP fragment was added before
        // resume.
        assertEquals(android.view.View.VISIBLE, first.get().findViewById(ViewIds.tvGuiLaiOTP).getVisibility());
    }

    @Test
    public void anOrderWithoutContractGetsOneFromTheDefaultTemplateSignedAutomatically() {
        SeldaVanActivity entry = entry("TK-ORDER-002", "ORD-002");
        SeldaVanXuLyActivity processing = next(entry, SeldaVanXuLyActivity.class);
        SeldavanThongTinActivity creating = next(processing, SeldavanThongTinActivity.class);
        await(() -> creating.getPresenter().getContractFile() != null);
        assertEquals("Mẫu hợp đồng Internet", creating.getPresenter().getTemplate().getName());
        assertEquals("U002", creating.getPresenter().getCurrentSigner().getUserId());
        String contractId = creating.getPresenter().getInputData().getInput().getContractId();
        // Rendered once: the stand-in numbers new contracts from C101.
        assertEquals("C101", contractId);
        assertEquals(contractId, contractOf("ORD-002").getContractId());

        click(creating, ViewIds.btnNext);
        awaitShown(creating, ContractConfirmFragment.class);
        assertEquals("Hợp đồng sẽ được gửi tới khách hàng qua số điện thoại 0912345678.",
                ((TextView) shown(creating).requireView().findViewById(ViewIds.tvContent)).getText().toString());
        // The contract is not marked signed until the confirm step's button is pressed.
        assertFalse(contractOf("ORD-002").getIsSigned());
        click(creating, ViewIds.btnNext);
        awaitShown(creating, ContractStartFragment.class);
        assertTrue(contractOf("ORD-002").getIsSigned());

        click(creating, ViewIds.btnNext);
        // The third next opens the signing screen for party P001.
        Intent signing = started(creating, SeldavanHopDongActivity.class);
        assertEquals("P001", signing.getStringExtra("partyId"));
        // The signing screen is never built, so its success result is fed to the creation screen
        // directly.
        Intent signed = new Intent().putExtra("ACTIVITY_ACTION_CLOSE", true).putExtra("ACTIVITY_ACTION_MESSAGE", "Bạn đã ký hợp đồng thành công!");
        shadowOf(creating).receiveResult(signing, Activity.RESULT_OK, signed);
        // Results are passed outward, creation to processing and then processing to entry, so the
        // entry screen builds the host's JSON result last.
        returnResult(creating, processing);
        returnResult(processing, entry);
        String result = shadowOf(entry).getResultIntent().getStringExtra("seldavan_result");
        assertTrue(result, result.contains("\"contractId\":\"" + contractId + "\"") && result.contains("\"success\":true"));
    }

    @Test
    public void aCatalogueWithoutTemplatesIsReportedAsSuch() throws Exception {
        // Emptying the backend's seeded template list through reflection, before any screen loads
        // templates, makes the template lookup return nothing.
        java.lang.reflect.Field seed = ContractBackend.class.getDeclaredField("seed");
        seed.setAccessible(true);
        ((com.google.gson.JsonObject) seed.get(backend)).add("templates", new com.google.gson.JsonArray());
        // Runs the chain from entry through processing to the creation screen, which loads the
        // templates.
        next(next(entry("TK-ORDER-002", "ORD-002"), SeldaVanXuLyActivity.class), SeldavanThongTinActivity.class);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(ViewIds.tvContent) != null);
        assertEquals("Không tìm thấy mẫu hợp đồng!", dialogText());
    }

    @Test
    public void thePickerFiltersIgnoringCaseAndDiacriticsAndReturnsTheChosenId() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeldavanDanhMucActivity.class);
        intent.putExtra("danhMucExtra", "[{\"id\":\"S1\",\"name\":\"Trần Thị Bình\"},{\"id\":\"S2\",\"name\":\"Đặng Văn Đức\"},"
                + "{\"id\":\"S3\",\"name\":\"Lê Văn Tâm\"}]");
        // This flag gives the picker the contract-party title checked below.
        intent.putExtra("danhMucTypeExtra", true);
        SeldavanDanhMucActivity picker = Robolectric.buildActivity(SeldavanDanhMucActivity.class, intent).setup().get();
        assertEquals("Nhập tên chủ thể hợp đồng", ((TextView) picker.findViewById(ViewIds.tvTitle)).getText().toString());
        SearchView search = picker.findViewById(ViewIds.svTim);
        RecyclerView list = picker.findViewById(ViewIds.rcDanhSach);

        search.setQuery("VAN", false);
        assertEquals(2, list.getAdapter().getItemCount());
        search.setQuery("dang van duc", false);
        assertEquals(1, list.getAdapter().getItemCount());
        search.setQuery("xyz", false);
        assertEquals(0, list.getAdapter().getItemCount());
        search.setQuery("", false);
        assertEquals(3, list.getAdapter().getItemCount());

        search.setQuery("đức", false);
        // The RecyclerView lays out its rows only after measure and layout; without them
        // getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // After the "đức" filter only S2 is left, so the first row is the one chosen.
        list.getChildAt(0).findViewById(ViewIds.lleContactItemContent).performClick();
        assertTrue(picker.isFinishing());
        assertEquals("S2", shadowOf(picker).getResultIntent().getStringExtra("seldavan_result"));
        // Choosing an entry ends the picker with the id and starts nothing else.
        assertNull(shadowOf(picker).getNextStartedActivity());
    }
}
