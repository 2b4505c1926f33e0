package vnpt.it3.seldavan.data.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.MimeTypeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.UUID;

import app.backend.ContractBackend;
import io.reactivex.Observable;
import retrofit2.HttpException;
import retrofit2.Response;
import unnamed.ContractFileUtils;
import vnpt.it3.seldavan.data.model.ConfirmLoginOTPParam;
import vnpt.it3.seldavan.data.model.DraftNoFileBody;
import vnpt.it3.seldavan.data.model.EkycData;
import vnpt.it3.seldavan.data.model.EkycLogParam;
import vnpt.it3.seldavan.data.model.HopDongChoKy;
import vnpt.it3.seldavan.data.model.Input;
import vnpt.it3.seldavan.data.model.InputData;
import vnpt.it3.seldavan.data.model.KyHDDienTuParam;
import vnpt.it3.seldavan.data.model.LoginOTPParam;
import vnpt.it3.seldavan.data.model.MultiSign;
import vnpt.it3.seldavan.data.model.SignaturePosition;
import vnpt.it3.seldavan.data.model.SignerTemplateList;
import vnpt.it3.seldavan.data.model.SmartCASignParam;
import vnpt.it3.seldavan.data.model.SmartCASignResponse;
import vnpt.it3.seldavan.data.model.SmartCaLoginParam;
import vnpt.it3.seldavan.data.model.SmartCaToken;
import vnpt.it3.seldavan.data.model.SubmitContractSuccess;
import vnpt.it3.seldavan.data.model.SubmitSignParam;
import vnpt.it3.seldavan.data.model.ThongTinHopDong;
import vnpt.it3.seldavan.data.model.Token;
import vnpt.it3.seldavan.data.model.TokenOtp;
import vnpt.it3.seldavan.data.model.TokenParam;
import vnpt.it3.seldavan.data.model.YeuCauXacNhanParam;
import vnpt.it3.seldavan.data.service.core.ErrorHandling;
import vnpt.it3.seldavan.data.service.core.GatewayNetworkManager;
import vnpt.it3.seldavan.data.service.core.NetworkManager;
import vnpt.it3.seldavan.data.source.local.AuthLocalDataSource;
import vnpt.it3.seldavan.data.source.local.InputDataLocalDataSource;

/** Each job of the signing module through its repository, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SigningRepositoriesTest {
    private static final String PHONE = "0912345678";
    private static final String EXPIRED_TOKEN = "eyJhbGciOiJIUzI1NiIsInR5cCI6IkpXVCJ9.eyJ1c2VyX25hbWUiOiIwOTEyMzQ1Njc4IiwiaWRVc2VyIjoiVTAwMSIsImV4cCI6MTcwNDA2NzIwMH0.c3RhbmQtaW4";
    private ContractBackend backend;
    private Context context;
    private AuthRepository auth;
    private final BearerTokenRepository bearer = BearerTokenRepository.getInstance();
    private final TokenKeyRepository tokenKey = TokenKeyRepository.getInstance();

    @Before
    public void setUp() throws Exception {
        // The repositories are process-wide singletons; each test gets a new application.
        for (Class<?> type : new Class<?>[]{NetworkManager.class, AuthRepository.class, FileRepository.class,
                AuthLocalDataSource.class, InputDataLocalDataSource.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        backend = ContractBackend.start(0);
        NetworkManager.BASE_URL = backend.baseUrl();
        GatewayNetworkManager.BASE_URL = backend.baseUrl();
        context = RuntimeEnvironment.getApplication();
        for (String[] type : new String[][]{{"png", "image/png"}, {"jpg", "image/jpeg"}, {"pdf", "application/pdf"}})
            shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(type[0], type[1]);
        auth = AuthRepository.getInstance(context);
        InputData inputData = new InputData();
        inputData.setTokenId("TK-ORDER-001");
        inputData.setOrderId("ORD-001");
        InputDataLocalDataSource.getInstance(context).saveInputData(inputData);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void signIn() {
        auth.token(new TokenParam(PHONE, "Abc@1234", "vnpt")).blockingFirst();
    }

    private static String error(Observable<?> call) {
        try {
            call.blockingFirst();
        } catch (RuntimeException e) {
            return ErrorHandling.getError(e);
        }
        fail("the call succeeded");
        return null;
    }

    @Test
    public void passwordSignInKeepsTheTokenInPrefsAndSendsItAsBearer() {
        signIn();

        String stored = context.getSharedPreferences("seldavan", Context.MODE_PRIVATE).getString("token", "");
        assertTrue(stored.contains(auth.getAccessToken()));
        assertEquals(PHONE, Token.getUsername(auth.getAccessToken()));
        assertEquals("Nguyễn Văn An", bearer.userInformations("U001").blockingFirst().getObject().getTen());
        assertEquals("Tên đăng nhập hoặc mật khẩu không đúng", error(auth.token(new TokenParam(PHONE, "wrong", "vnpt"))));
    }

    @Test
    public void otpSignInAndTheOtherWaysIn() {
        assertTrue(auth.loginOTP(new LoginOTPParam(PHONE, "vnpt")).blockingFirst().isSuccessful());
        Token token = auth.confirmLoginOTP(new ConfirmLoginOTPParam(backend.lastOtp(PHONE), "vnpt", PHONE)).blockingFirst().getObject();
        assertEquals(token.getAccessToken(), auth.getAccessToken());

        assertEquals("U002", auth.exchangeTokenByHRM("HRM001").blockingFirst().getIdUser());
        assertEquals("U002", auth.getToken().getIdUser());
        assertEquals("P001", bearer.byPassWithContractId("C001").blockingFirst().getObject().getPartyId());

        assertTrue(auth.resendCode("TK-ORDER-001", "tx-1", "vnpt").blockingFirst().isSuccessful());
        assertNotNull(backend.lastOtp(PHONE));
        assertFalse(auth.resendCode("TK-UNKNOWN", "tx-1", "vnpt").blockingFirst().isSuccessful());
    }

    @Test
    public void aWrongOtpCostsATryAndTheThirdEndsTheCode() {
        auth.loginOTP(new LoginOTPParam(PHONE, "vnpt")).blockingFirst();
        String code = backend.lastOtp(PHONE);
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("Mã OTP không đúng, còn 2 lần thử", error(auth.confirmLoginOTP(new ConfirmLoginOTPParam(wrong, "vnpt", PHONE))));
        assertEquals("Mã OTP không đúng, còn 1 lần thử", error(auth.confirmLoginOTP(new ConfirmLoginOTPParam(wrong, "vnpt", PHONE))));
        assertEquals("Bạn đã nhập sai OTP quá 3 lần, vui lòng lấy mã mới", error(auth.confirmLoginOTP(new ConfirmLoginOTPParam(wrong, "vnpt", PHONE))));
        assertEquals("Mã OTP đã hết hiệu lực, vui lòng lấy mã mới", error(auth.confirmLoginOTP(new ConfirmLoginOTPParam(code, "vnpt", PHONE))));
        assertEquals("", auth.getAccessToken());
    }

    @Test
    public void anExpiredOrMissingTokenIsRefused() {
        Token expired = new Token();
        expired.setAccessToken(EXPIRED_TOKEN);
        auth.saveToken(expired);
        try {
            bearer.getContractData("C001").blockingFirst();
            fail("an expired token was accepted");
        } catch (HttpException e) {
            assertEquals(401, e.code());
            assertEquals("Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại", ErrorHandling.getError(e));
        }
        auth.deleteToken();
        assertEquals("Chưa đăng nhập", error(bearer.getContractData("C001")));
    }

    @Test
    public void contractsStagePendingListPdfAndPositions() throws Exception {
        assertEquals("LC_CUSTOMER_SIGN", tokenKey.getTrangThaiHopDong("CONTRACT").blockingFirst().getObject().getNextStage());
        assertEquals("C001", tokenKey.getContractExist("ORD-001").blockingFirst().getObject().getContractId());
        assertEquals("Đơn hàng không thuộc token này", error(tokenKey.getContractExist("ORD-002")));
        signIn();
        ArrayList<HopDongChoKy> pending = tokenKey.getDanhSachHopDongChoKy("Bearer " + auth.getAccessToken(), "U001", "ORD-001").blockingFirst().getObject();
        assertEquals(2, pending.size());
        assertEquals("[otp, SMARTCA]", bearer.getContractData("C001").blockingFirst().getObject().getSignForm().toString());

        Response<okhttp3.ResponseBody> download = FileRepository.getInstance(context).downloadFilePDF(pending.get(0).getUrl()).blockingGet();
        File pdf = ContractFileUtils.savePdfFromStream(context, download.body());
        assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF-"));
        String base64 = bearer.convertContractToBase64String(pdf).blockingFirst().getObject().getBase64String();
        assertEquals(pdf.length(), Base64.getDecoder().decode(base64).length);
        MultiSign box = bearer.getSignaturePosition(pdf, "A").blockingFirst().getObject().getObject().get(0).getPosition().get(0);
        assertEquals(0, box.getPageSign());
        assertEquals(4, box.getBboxSign().size());

        Response<okhttp3.ResponseBody> missing = FileRepository.getInstance(context).downloadFilePDF(backend.baseUrl() + "files/none.pdf").blockingGet();
        assertEquals(404, missing.code());
        assertNull(missing.body());
    }

    @Test
    public void otpSignSubmitAndTheSignatureCheck() throws Exception {
        signIn();
        File signature = ContractFileUtils.saveBitmapToCache(context, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        String idSign = bearer.taoGuiOtp("C001", "otp").blockingFirst().getObject().getIdSign();
        assertEquals("Yêu cầu ký chưa được xác thực OTP", error(bearer.kyHdDienTuOTP(idSign, "", signature, "0")));
        bearer.xacNhanOtp(idSign, new TokenOtp(backend.lastOtp(PHONE))).blockingFirst();

        String url = bearer.kyHdDienTuOTP(idSign, "", signature, "0").blockingFirst().getObject().getUrlContract();
        assertEquals("DOCUMENT_SIGNED", error(bearer.kyHdDienTuOTP(idSign, "", signature, "0")));
        assertEquals("U001", bearer.getDetailSignatureValid(idSign).blockingFirst().getObject().getSignerId());
        File signed = ContractFileUtils.savePdfFromStream(context, FileRepository.getInstance(context).downloadFilePDF(url).blockingGet().body());
        assertTrue(new String(Files.readAllBytes(signed.toPath())).contains("Da ky boi Nguyen Van An"));
        Response<Void> submitted = bearer.submitContractSuccess("C001", new SubmitContractSuccess(), signed).blockingFirst();
        assertTrue(submitted.isSuccessful());
        assertNull(submitted.body());
        assertTrue(tokenKey.getContractExist("ORD-001").blockingFirst().getObject().getIsSigned());
        // The digital-sign reply carries its data in the envelope's object.
        assertEquals("LC_CONTRACT_VALID", bearer.submitContractSign("C001", new SubmitSignParam(), signed)
                .blockingFirst().getObject().getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void internalSignNeedsNoOtpButOnlyStaffMayAskForIt() throws Exception {
        signIn();
        assertEquals("Hình thức ký NO_AUTHEN không áp dụng cho hợp đồng này", error(bearer.taoGuiOtp("C002", "NO_AUTHEN")));
        auth.token(new TokenParam("nv.binh", "Nv@5678", "vnpt")).blockingFirst();
        File signature = ContractFileUtils.saveBitmapToCache(context, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        String idSign = bearer.taoGuiOtp("C002", "NO_AUTHEN").blockingFirst().getObject().getIdSign();
        assertEquals("Người ký không đúng với yêu cầu ký", error(bearer.kyHdDienTuOTP(idSign, "", signature, "0")));
        assertEquals("U002", bearer.kyHdDienTuOTP(idSign, "", signature, "1").blockingFirst().getObject().getSignerId());
    }

    @Test
    public void ekycSignWithTheMarksAndTheIdentityLog() throws Exception {
        signIn();
        assertEquals(85f, bearer.layTyLeEKYC("CCCD", "P001").blockingFirst().getObject().tyLeHoTen().getSuccess(), 0f);
        String idSign = bearer.taoGuiOtp("C002", "ekyc").blockingFirst().getObject().getIdSign();
        bearer.xacNhanOtp(idSign, new TokenOtp(backend.lastOtp(PHONE))).blockingFirst();
        File image = new File(context.getCacheDir(), "front.jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        KyHDDienTuParam param = new KyHDDienTuParam();
        param.setLoaiGtId("CCCD");
        param.setPointEkyc("PASS");
        param.setEkyc("{\"id\":\"001099012345\"}");
        String message = bearer.kyHdDienTuV2(idSign, "", image, image, null, image, param, new EkycData()).blockingFirst().getObject().getMessage();
        assertEquals("DOCUMENT_SIGNED", message);

        EkycLogParam log = new EkycLogParam();
        log.setIdSign(idSign);
        log.setContractId("C002");
        assertTrue(bearer.postLogEkycInfo(log).blockingFirst().isSuccessful());
        assertEquals(1, backend.ekycLogs().size());
        log.setIdSign("ES0");
        assertFalse(bearer.postLogEkycInfo(log).blockingFirst().isSuccessful());
    }

    @Test
    public void smartCaLoginCertificatesConfigsAndASignConfirmedInTheApp() {
        signIn();
        assertEquals("Chưa đăng nhập SmartCA", error(bearer.getListCertSmartCAV2()));
        assertFalse(bearer.checkLoginSmartCAV2().blockingFirst().getObject().isLogged());
        SmartCaToken token = bearer.loginSmartCA(new SmartCaLoginParam("079123456789", "246810")).blockingFirst().getObject();
        assertTrue(bearer.saveTokenSmartCA(token).blockingFirst().isSuccessful());
        assertTrue(bearer.checkLoginSmartCAV2().blockingFirst().getObject().isLogged());
        assertEquals("CERT-01", bearer.getListCertSmartCAV2().blockingFirst().getObject().get(0).getCertificateId());
        assertEquals(10, (int) bearer.getListConfigSmartCaV2().blockingFirst().getObject().get(0).getFontSize());

        SmartCASignParam param = new SmartCASignParam();
        param.setContractId("C001");
        param.setBase64Image("iVBORw0KGgo=");
        param.setContract("JVBERi0=");
        SignaturePosition position = new SignaturePosition();
        position.setPage(1);
        position.setRectangle("380,60,180,80");
        param.setListPosition(new ArrayList<>(java.util.Collections.singletonList(position)));
        SmartCASignResponse waiting = bearer.submitKySmartCA(param).blockingFirst().getObject();
        assertEquals("WAITING", waiting.getSignStatus());
        backend.confirmSmartCaTransaction(waiting.getTranId(), true);
        SmartCASignResponse done = bearer.checkStatusKySmartCA(waiting.getTranId()).blockingFirst().getObject();
        assertEquals("DONE", done.getSignStatus());
        assertTrue(new String(Base64.getDecoder().decode(done.getFileBase64())).startsWith("%PDF-"));
    }

    @Test
    public void templateDraftAutoSignAndConfirmationRequests() {
        SignerTemplateList catalog = tokenKey.getDanhMuc("HNI", "HRM001", "CONTRACT", "KH001").blockingFirst().getObject();
        assertEquals("TPL01", catalog.getTemplates().get(0).getTemplateId());
        String admin = tokenKey.getAdminTTKD("HRM001").blockingFirst().getObject().getPartyId();
        assertTrue(tokenKey.getTemplateInfo("TPL01").blockingFirst().getObject().isAutoSign(admin));
        assertTrue(tokenKey.getSignerData("HRM001", "HNI").blockingFirst().getObject().hasSignAuto());

        ThongTinHopDong data = new ThongTinHopDong();
        Input input = new Input();
        input.setTenKH("Lê Thị Cúc");
        input.setSoHD("HD-2024-099");
        data.setInput(input);
        data.setSigners(catalog.getSigners().get(0));
        data.setParty(catalog.getParty());
        String draftId = tokenKey.renderHopDongNhap("TG01", null, data).blockingFirst().getObject().getContractId();
        assertEquals(draftId, tokenKey.renderHopDongNhap("TG01", draftId, data).blockingFirst().getObject().getContractId());
        DraftNoFileBody body = new DraftNoFileBody();
        body.setContractId(draftId);
        body.setPartyId("P001");
        body.setSignerId("U002");
        body.setTemplateGroupId("TG01");
        body.setCategory("CONTRACTAUTO");
        body.setSdt(PHONE);
        assertEquals(draftId, tokenKey.createDraftNoFile(body).blockingFirst().getObject().getContractId());
        assertTrue(tokenKey.submitDraft(draftId).blockingFirst().isSuccessful());
        assertFalse(tokenKey.submitDraft(draftId).blockingFirst().isSuccessful());
        String requestId = UUID.randomUUID().toString();
        assertEquals("U002", tokenKey.submitSignAuto(draftId, requestId).blockingFirst().getObject().getSignerId());
        assertEquals("Yêu cầu " + requestId + " đã được xử lý", error(tokenKey.submitSignAuto(draftId, requestId)));

        YeuCauXacNhanParam request = new YeuCauXacNhanParam();
        request.setMaNv("HRM001");
        assertFalse(tokenKey.guiLaiOtpXacNhan("C001").blockingFirst().isSuccessful());
        assertEquals(PHONE, tokenKey.taoYeuCauXacNhan("C001", request).blockingFirst().getObject().getSdt());
        assertTrue(tokenKey.guiLaiOtpXacNhan("C001").blockingFirst().isSuccessful());
        Response<Void> wrong = tokenKey.xacThucOtpXacNhan("C001", "99999x").blockingFirst();
        assertEquals(400, wrong.code());
        assertEquals("Mã OTP không đúng, còn 2 lần thử", ErrorHandling.getError(wrong));
        assertTrue(tokenKey.xacThucOtpXacNhan("C001", backend.lastOtp(PHONE)).blockingFirst().isSuccessful());
    }
}
