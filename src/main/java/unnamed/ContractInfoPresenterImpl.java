/*
 * Drives contract creation as a chain of asynchronous requests whose results all flow back to the
 * view. loadCatalog loads signers, templates and the party, picks defaults and then loads template
 * info. For contract-type templates with an auto-sign value, it goes on to check the user's admin
 * data and signer data, which decides whether the template is shown in auto-sign mode.
 * reloadContract renders the contract, saves its new id and downloads the PDF into pdfFile.
 * createDraft creates a draft without a file, which submitDraft or submitSignAuto later submit
 * through draftFile. Every request handle is added to disposables, the object that dispose()
 * releases.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.UUID;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Response;

import vnpt.it3.seldavan.data.model.CheckContractExist;
import vnpt.it3.seldavan.data.model.DocumentFields;
import vnpt.it3.seldavan.data.model.Documents;
import vnpt.it3.seldavan.data.model.DocumentsResponse;
import vnpt.it3.seldavan.data.model.DraftNoFile;
import vnpt.it3.seldavan.data.model.DraftNoFileBody;
import vnpt.it3.seldavan.data.model.SeldavanLog;
import vnpt.it3.seldavan.data.model.HopDongNhap;
import vnpt.it3.seldavan.data.model.InputData;
import vnpt.it3.seldavan.data.model.SignerTemplateList;
import vnpt.it3.seldavan.data.model.Signers;
import vnpt.it3.seldavan.data.model.Template;
import vnpt.it3.seldavan.data.model.TemplateInfo;
import vnpt.it3.seldavan.data.model.ThongTinHopDong;
import vnpt.it3.seldavan.data.model.Token;
import vnpt.it3.seldavan.data.model.UserInfo;
import vnpt.it3.seldavan.data.model.base.BaseResponse;
import vnpt.it3.seldavan.data.model.base.ErrorResponse;
import vnpt.it3.seldavan.data.service.core.ErrorHandling;
import vnpt.it3.seldavan.data.source.FileRepository;
import vnpt.it3.seldavan.data.source.TokenKeyRepository;
import vnpt.it3.seldavan.data.source.local.InputDataLocalDataSource;

/**
 * Callbacks share mutable selection state (selectedSigner, selectedTemplate, templateInfo,
 * draftFile), so each later request reads whatever the earlier callbacks left there.
 */
public class ContractInfoPresenterImpl implements ContractInfoPresenter {

    public final ContractDetailView view;
    @NonNull
    public final CompositeDisposable disposables;

    public ArrayList<Signers> signers;
    public ArrayList<Template> templates;
    /**
     * Set from the catalog defaults or by setCurrentSigner. In auto-sign mode it is replaced by
     * the first signer returned in onSignAutoTemplate.
     */
    public Signers selectedSigner;
    public Template selectedTemplate;
    /**
     * Written only in onTemplateInfoLoaded; onAdminChecked and onSignAutoTemplate read it again
     * when they call showTemplate.
     */
    public TemplateInfo templateInfo;
    public final InputData inputData;
    public final ThongTinHopDong contractData;
    /**
     * Null until createDraftNoFile succeeds. submitDraft and submitSignAuto read its contract id,
     * so they must run after createDraft has completed.
     */
    public DraftNoFile draftFile;
    /**
     * Set when the PDF download completes, and returned by getContractFile.
     */
    public File pdfFile;

    /**
     * Written by setPickingSigner and read by isPickingSigner; nothing else here uses it.
     */
    public boolean pickingSigner = false;
    public final CheckContractExist checkExist;
    /**
     * Written by setContractAuto and read by isContractAuto and getCategory, where true selects
     * CONTRACTAUTO unless an earlier rule matches.
     */
    public boolean contractAuto = false;

    /**
     * Khởi tạo ContractInfoPresenterImpl.
     *
     * @param view View hiển thị, đồng thời là Context
     */
    public ContractInfoPresenterImpl(ContractDetailView view, CheckContractExist checkExist) {
        // view must also be a Context: it is cast for the local data source, the file repository
        // and the package manager.
        this.view = view;
        this.view.setPresenter(this);
        disposables = new CompositeDisposable();
        contractData = new ThongTinHopDong();
        InputDataLocalDataSource inputDataLocalDataSource = InputDataLocalDataSource.getInstance((Context) view);
        inputData = inputDataLocalDataSource.getInputData();
        // contractData starts from the stored customer input when there is any.
        if (inputData != null) contractData.setInput(inputData.getInput());
        this.checkExist = checkExist;
    }


    /**
     * Lưu Signer đang chọn
     *
     * @param sn
     */
    @Override
    public void setCurrentSigner(Signers sn) {
        this.selectedSigner = sn;
    }

    @Override
    public void reloadContract() {
        // Rendering uses the template's getId(), while loadTemplateInfo uses getTemplateId().
        String id2 = selectedTemplate.getId();
        GlobalLoader.showLoading();
        contractData.setSigners(selectedSigner);
        // The chosen signer and a fresh device and version log are attached to contractData just
        // before rendering.
        contractData.setLog(buildLog());

        Disposable disposable = TokenKeyRepository.getInstance()
                .renderHopDongNhap(id2, inputData.getInput().getContractId(), contractData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Runs when the request ends, whether it succeeded or failed. The global
                    // loader is dismissed unless GlobalLoader.getLoader().isIdleNow() returns true. Every
                    // request below ends with the same pattern.
                    if (!GlobalLoader.getLoader().isIdleNow()) GlobalLoader.dismissLoading();
                })
                .subscribe(this::onRenderSuccess, this::onRenderError);
        this.disposables.add(disposable);
    }


    /**
     * Lấy danh mục người ký và mẫu hợp đồng
     *
     * @param tinhId
     * @param isBBNT
     * @param maKH
     */
    @Override
    public void loadCatalog(String tinhId, boolean isBBNT, String maKH) {
        // isBBNT=true asks for the BBNT catalog; otherwise it asks for CONTRACT.
        String category = isBBNT ? "BBNT" : "CONTRACT";
        GlobalLoader.showLoading();
        Disposable disposable = TokenKeyRepository.getInstance()
                .getDanhMuc(tinhId, inputData.getInput().getMaHrm(), category, maKH)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (!GlobalLoader.getLoader().isIdleNow()) GlobalLoader.dismissLoading();
                })
                .subscribe(this::onSignerTemplatesLoaded, this::onDanhMucError);
        this.disposables.add(disposable);
    }

    /**
     * Chọn người ký và mẫu hợp đồng mặc định từ danh mục
     *
     * @param baseResponse
     */
    private void onSignerTemplatesLoaded(BaseResponse baseResponse) throws Exception {

        // Every callback returns at once while view.isActive() is false, so such responses change
        // no state and show nothing.
        if (!view.isActive()) return;

        signers = ((SignerTemplateList) baseResponse.getObject()).getSigners();
        templates = ((SignerTemplateList) baseResponse.getObject()).getTemplates();
        contractData.setParty(((SignerTemplateList) baseResponse.getObject()).getParty());

        // The first signer flagged as default wins. For example, with defaults at positions 1 and
        // 3, position 1 is taken.
        for (int i = 0; i < ((SignerTemplateList) baseResponse.getObject()).getSigners().size(); i++) {
            if (((SignerTemplateList) baseResponse.getObject()).getSigners().get(i).isDefault()) {
                this.selectedSigner = ((SignerTemplateList) baseResponse.getObject()).getSigners().get(i);
                break;
            }
        }

        // The fallback to the first signer applies only when no signer is selected yet. A signer
        // left over from an earlier call therefore survives when the new list has no default.
        if (selectedSigner == null && ((SignerTemplateList) baseResponse.getObject()).getSigners().size() > 0) {
            this.selectedSigner = ((SignerTemplateList) baseResponse.getObject()).getSigners().get(0);
        }

        for (int i = 0; i < ((SignerTemplateList) baseResponse.getObject()).getTemplates().size(); i++) {
            if (((SignerTemplateList) baseResponse.getObject()).getTemplates().get(i).isDefault()) {
                this.selectedTemplate = ((SignerTemplateList) baseResponse.getObject()).getTemplates().get(i);
                break;
            }
        }

        // Same fallback for templates. On an empty list, get(0) throws; the exception is caught,
        // logged and shown, and the chain stops there.
        if(selectedTemplate == null) {
            try {
                this.selectedTemplate = ((SignerTemplateList) baseResponse.getObject()).getTemplates().get(0);
            } catch (Exception e) {
                Log.e("TEMPLATE", "IS EMPTY");
                view.showTemplateError("Không tìm thấy mẫu hợp đồng!");
                return;
            }
        }

        // Continues the chain with whichever template was chosen.
        loadTemplateInfo(selectedTemplate.getTemplateId());
    }

    private void onDanhMucError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (!view.isActive()) return;
        view.showTemplateError(ErrorHandling.getError(throwable));
    }


    /**
     * Lấy thông tin mẫu hợp đồng
     *
     * @param templateId
     */
    public void loadTemplateInfo(String templateId) {
        GlobalLoader.showLoading();
        Disposable disposable = TokenKeyRepository.getInstance()
                .getTemplateInfo(templateId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (!GlobalLoader.getLoader().isIdleNow()) GlobalLoader.dismissLoading();
                })
                .subscribe(this::onTemplateInfoLoaded, this::onTemplateInfoError);
        this.disposables.add(disposable);

    }

    private void onTemplateInfoLoaded(BaseResponse baseResponse) throws Exception {

        if (!view.isActive()) return;

        // The response is always stored in templateInfo. The admin check runs only for a
        // contract-type template with an auto-sign value; otherwise the template is shown in
        // normal mode.
        this.templateInfo = (TemplateInfo) baseResponse.getObject();
        if (selectedTemplate.isContractType() && templateInfo.hasAutoSignValue()) {
            checkAdmin(inputData.getInput().getMaHrm());
        } else {
            view.showTemplate(templateInfo, false);
        }
    }

    private void onTemplateInfoError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (!view.isActive()) return;
        view.showTemplateError(ErrorHandling.getError(throwable));
    }

    public void checkAdmin(String maHrm) {
        GlobalLoader.showLoading();
        Disposable disposable = TokenKeyRepository.getInstance()
                .getAdminTTKD(maHrm)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (!GlobalLoader.getLoader().isIdleNow()) GlobalLoader.dismissLoading();
                })
                .subscribe(this::onAdminChecked, this::onAdminError);
        this.disposables.add(disposable);
    }

    private void onAdminError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (!view.isActive()) return;
        view.showTemplateError(ErrorHandling.getError(throwable));
    }

    private void onAdminChecked(BaseResponse baseResponse) throws Exception {
        if (!view.isActive()) return;
        // Auto-sign is pursued only when templateInfo accepts the party id from the returned user
        // info.
        if (templateInfo.isAutoSign(((UserInfo) baseResponse.getObject()).getPartyId())) {
            checkSignerData();
        } else {
            view.showTemplate(templateInfo, false);
        }
    }

    /**
     * Check thông tin ký tự động
     */
    public void checkSignerData() {
        GlobalLoader.showLoading();
        Disposable disposable = TokenKeyRepository.getInstance()
                .getSignerData(inputData.getInput().getMaHrm(), inputData.getTinhId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (!GlobalLoader.getLoader().isIdleNow()) GlobalLoader.dismissLoading();
                })
                .subscribe(this::onSignAutoTemplate, this::onSignerDataError);
        this.disposables.add(disposable);

    }

    private void onSignAutoTemplate(BaseResponse baseResponse) throws Exception {
        if (!view.isActive()) return;

        if (((SignerTemplateList) baseResponse.getObject()).hasSignAuto()) {
            // In auto-sign mode, the first signer from this response replaces the selection, and
            // showTemplate receives true.
            this.selectedSigner = ((SignerTemplateList) baseResponse.getObject()).getSigners().get(0);
            view.showTemplate(templateInfo, true);
        } else {
            view.showTemplate(templateInfo, false);
        }
    }

    private void onSignerDataError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (!view.isActive()) return;
        view.showTemplateError(ErrorHandling.getError(throwable));
    }

    private void onRenderError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (!view.isActive()) return;
        view.showTemplateError(ErrorHandling.getError(throwable));
    }

    private void onRenderSuccess(BaseResponse baseResponse) throws Exception {
        if (!view.isActive()) return;
        // The contract id assigned by the server is written into the input and persisted before
        // the download, so a later createDraft sends it.
        inputData.getInput().setContractId(((HopDongNhap) baseResponse.getObject()).getContractId());
        InputDataLocalDataSource.getInstance((Context) view).saveInputData(inputData);
        downloadContractPdf(((HopDongNhap) baseResponse.getObject()).getUrl());
    }

    public final void downloadContractPdf(String fileUrl) {
        // Downloads the rendered PDF. toPdfFileSource turns the response into a saved file before
        // onPdfDownloaded receives it.
        Disposable disposable = FileRepository.getInstance((Context) view)
                .downloadFilePDF(fileUrl)
                .flatMap(this::toPdfFileSource)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (!GlobalLoader.getLoader().isIdleNow()) GlobalLoader.dismissLoading();
                })
                .subscribe(this::onPdfDownloaded, this::onDownloadError);
        this.disposables.add(disposable);
    }

    private MaybeSource<File> toPdfFileSource(Response response) throws Exception {
        return Maybe.create(e -> emitPdfFile(response, e));
    }

    /**
     * Passes the file written by savePdfFromStream to e.onSuccess only when response.body() is
     * non-null, and calls e.onComplete in both cases.
     */
    private void emitPdfFile(Response response, MaybeEmitter<File> e) throws Exception {
        if (response.body() != null) {
            e.onSuccess(ContractFileUtils.savePdfFromStream((Context) view, (ResponseBody) response.body()));
        }
        e.onComplete();
    }

    private void onPdfDownloaded(File file) throws Exception {
        if (!view.isActive()) return;
        // Kept so the confirmation fragment can show it later through getContractFile.
        this.pdfFile = file;
        view.onPdfLoaded(file);
    }

    private void onDownloadError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (!view.isActive()) return;
        view.showTemplateError(ErrorHandling.getError(throwable));
    }

    @Override
    public void start() {
    }

    @Override
    public String getPartyId() {
        // Returns the party id from the catalog response. contractData has no party until
        // onSignerTemplatesLoaded has run.
        return contractData.getParty().getPartyId();
    }

    @Override
    public Template getTemplate() {
        return selectedTemplate;
    }

    @Override
    public boolean isContractAuto() {
        // Returns the contractAuto flag, the same value setContractAuto writes.
        return contractAuto;
    }

    @Override
    public boolean isPickingSigner() {
        return pickingSigner;
    }

    @Override
    public void setPickingSigner(boolean pickingSigner) {
        this.pickingSigner = pickingSigner;
    }

    @Override
    public ArrayList<Signers> getSigners() {
        return signers;
    }

    @Override
    public ArrayList<Template> getTemplates() {
        return templates;
    }

    @Override
    public Signers getCurrentSigner() {
        return selectedSigner;
    }

    @Override
    public File getContractFile() {
        return pdfFile;
    }

    @Override
    public void setContractAuto(boolean v) {
        contractAuto = v;
    }

    @Override
    public void updateSignId(String idSign) {
        // Stores idSign as the electronic-sign id and persists the input, but only when an
        // electronic-sign record exists.
        if (inputData != null && inputData.getInput().getElectronicSign() != null) {
            inputData.getInput().getElectronicSign().setIdSign(idSign);
            InputDataLocalDataSource.getInstance((Context) view).saveInputData(inputData);
        }
    }

    /**
     * Gửi bản nháp hợp đồng
     */
    @Override
    public void submitDraft() {
        // Submits the draft created by createDraft, identified by draftFile's contract id.
        GlobalLoader.showLoading();
        Disposable disposable = TokenKeyRepository.getInstance()
                .submitDraft(draftFile.getContractId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (!GlobalLoader.getLoader().isIdleNow()) GlobalLoader.dismissLoading();
                })
                .subscribe(this::onSubmitDraftResponse, this::onSubmitDraftError);
        this.disposables.add(disposable);
    }

    private void onSubmitDraftResponse(Response response) throws Exception {
        if (!view.isActive()) return;
        // When response.isSuccessful() is true, the view's progress is hidden. Otherwise the text from
        // response.errorBody().string() is parsed with Gson as an ErrorResponse, and its error is shown.
        if (response.isSuccessful()) {
            view.onDraftSubmitted();
        } else {
            ErrorResponse errorResponse = new Gson().fromJson(response.errorBody().string(), ErrorResponse.class);
            view.showSubmitError(errorResponse.getError());
        }
    }

    private void onSubmitDraftError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (!view.isActive()) return;
        // Submission failures go to view.showSubmitError, whereas the loading steps use
        // showTemplateError.
        view.showSubmitError(ErrorHandling.getError(throwable));
    }


    @Override
    public void setTemplate(Template value) {
        selectedTemplate = value;
        // Changing the template restarts the chain from template info, so auto-sign mode is
        // decided again.
        loadTemplateInfo(selectedTemplate.getTemplateId());
    }

    //Tạo bản nháp hợp đồng không kèm file
    @Override
    public void createDraft() {

        // Needs a selected signer, a selected template and the catalog's party, since all three
        // are read here.
        String signerId = selectedSigner.getUserId();
        GlobalLoader.showLoading();
        DraftNoFileBody draftNoFileBody = new DraftNoFileBody();
        draftNoFileBody.setContractId(inputData.getInput().getContractId());
        draftNoFileBody.setPartyId(contractData.getParty().getPartyId());
        draftNoFileBody.setAmId(inputData.getInput().getAmId());
        draftNoFileBody.setSignerId(signerId);
        draftNoFileBody.setTemplateGroupId(selectedTemplate.getId());
        draftNoFileBody.setContractNumber(inputData.getInput().getSoHD());
        draftNoFileBody.setTitle(selectedTemplate.getTitle());
        draftNoFileBody.setOrderId(inputData.getOrderId());
        draftNoFileBody.setEmail(inputData.getInput().getEmail());
        draftNoFileBody.setTen(inputData.getInput().getTenKH());
        draftNoFileBody.setCmnd(inputData.getInput().getSoGT());
        draftNoFileBody.setNgayCap(inputData.getInput().getNgayCapGT());
        draftNoFileBody.setNoiCap(inputData.getInput().getNoiCapGT());
        draftNoFileBody.setLoaiGtId(inputData.getInput().getLoaiGTId());
        draftNoFileBody.setMaNv(inputData.getInput().getMaHrm());
        draftNoFileBody.setTransactionId(inputData.getInput().getMa_gd());
        draftNoFileBody.setCategory(getCategory());

        //Lấy sdt từ token nếu có, ngược lại lấy từ thông tin nhập
        draftNoFileBody.setSdt(!inputData.getAcess_token().isEmpty() ? Token.getUsername(inputData.getAcess_token()) : inputData.getInput().getSoDienThoai());

        //Lưu danh sách phụ lục
        ArrayList<Documents> list = new ArrayList<>();
        // Documents are copied only when the list is non-null, non-empty and its first entry is
        // non-null; otherwise an empty list is sent.
        if (selectedTemplate.getDocuments() != null && !selectedTemplate.getDocuments().isEmpty() && selectedTemplate.getDocuments().get(0) != null) {
            for (DocumentsResponse docRes : selectedTemplate.getDocuments()) {
                Documents item = new Documents();
                item.setDocumentId(docRes.getDocumentId());
                item.setDocumentName(docRes.getDocumentName());
                item.setDocumentNameId(docRes.getId());
                // Any value other than "0" counts as required: "0" gives false, while "1" or null
                // give true.
                item.setRequired(!"0".equals(docRes.getRequired()));
                item.setDocumentFields(new DocumentFields());
                list.add(item);
            }

        } else {
            Log.e("Không có Phụ lục", "TRUE");
        }
        draftNoFileBody.setDocuments(list);


        Disposable disposable = TokenKeyRepository.getInstance()
                .createDraftNoFile(draftNoFileBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (!GlobalLoader.getLoader().isIdleNow()) GlobalLoader.dismissLoading();
                })
                .subscribe(this::onDraftNoFileSuccess, this::onDraftNoFileError);
        this.disposables.add(disposable);
    }


    private void onDraftNoFileSuccess(BaseResponse res) throws Exception {
        if (!view.isActive()) return;
        if (res.getObject() != null) {
            // A null object leaves draftFile unchanged, and the view is not told.
            draftFile = (DraftNoFile) res.getObject();
            //Khởi tạo xong draft file
            view.onDraftCreated();
        }
    }

    private void onDraftNoFileError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (!view.isActive()) return;
        view.showTemplateError(ErrorHandling.getError(throwable));
    }


    /**
     * Lấy loại hợp đồng đang tạo
     */
    public final String getCategory() {
        // Rules are checked in priority order. For example, isBBNT false, type CAMKET and
        // contractAuto true give CAMKET, because CAMKET is tested before the auto flag.
        if (inputData.getIsBBNT())
            return "BBNT";
        else if (selectedTemplate.getType().equals("CAMKET"))
            return "CAMKET";
        else if (contractAuto)
            return "CONTRACTAUTO";
        else
            return "CONTRACT";
    }

    /**
     * Hoàn tất ký hợp đồng, khi ký hợp đồng tự động chạy ở đây
     */
    @Override
    public void submitSignAuto() {
        GlobalLoader.showLoading();
        // A new random UUID is generated on every call and sent together with the draft's contract
        // id.
        Disposable disposable = TokenKeyRepository.getInstance()
                .submitSignAuto(draftFile.getContractId(), UUID.randomUUID().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (!GlobalLoader.getLoader().isIdleNow()) GlobalLoader.dismissLoading();
                })
                .subscribe(this::onSignAutoSuccess, this::onSignAutoError);
        this.disposables.add(disposable);
    }

    private void onSignAutoError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (!view.isActive()) return;
        view.showSubmitError(ErrorHandling.getError(throwable));
    }

    /**
     * Ký tự động hợp đồng thành công
     */
    private void onSignAutoSuccess(BaseResponse baseResponse) throws Exception {
        if (!view.isActive()) return;
        view.onDraftSubmitted();
    }

    /**
     * Build thông tin log thiết bị và phiên bản ứng dụng
     */
    public final SeldavanLog buildLog() {
        SeldavanLog log = new SeldavanLog();
        StringBuilder build = new StringBuilder();
        String versionNameSDK = "", versionNameFIS = "";


        build.append("Android : ").append(android.os.Build.VERSION.RELEASE);

        // Finds the code name of the running API level by reflecting over the public fields of
        // Build.VERSION_CODES.
        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            int fieldValue = -1;

            try {
                // The fields are static, so the object argument is ignored. If a read fails,
                // fieldValue stays -1, which never equals SDK_INT.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // Example on API level 33: the text becomes "Android : 13 : TIRAMISU : sdk=33".
            if (fieldValue == Build.VERSION.SDK_INT) {
                build.append(" : ").append(fieldName).append(" : ");
                build.append("sdk=").append(fieldValue);
            }
        }
        log.setOsAPP(build.toString());
        //OsAPP

        final PackageManager pm = ((Context) view).getPackageManager();

        try {
            // Both lookups share one try block. If the second package is missing, the first
            // version is kept and the second stays empty; if the first lookup fails, both stay
            // empty.
            versionNameSDK = pm.getPackageInfo(((Context) view).getPackageName(), 0).versionName;
            versionNameFIS = pm.getPackageInfo("vnpt.it3.seldavan", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The host package's version goes to versionAPP, and the second package's version goes to
        // versionSDK.
        log.setVersionAPP(versionNameSDK);
        log.setVersionSDK(versionNameFIS);

        log.toString();
        return log;
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public InputData getInputData() {
        return inputData;
    }

}
