/*
 * Drives the contract confirmation flow behind a ContractView: downloading the contract PDF,
 * creating a confirmation request, resending and verifying the OTP, and submitting a draft. Each
 * public action starts a TokenKeyRepository or FileRepository request, chains it to the handler
 * methods below and passes the returned handle to disposables.a, so dispose() can end them all.
 * Every result and error handler checks view.isActive() first and drops the outcome if it is
 * false. The view must also be a Context, because the constructor and the download path cast it.
 * State kept across calls is pdfFile, the remaining-attempt count and the confirmed flag.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

import vnpt.it3.seldavan.data.model.CheckContractExist;
import vnpt.it3.seldavan.data.model.InputData;
import vnpt.it3.seldavan.data.model.XacNhanResponse;
import vnpt.it3.seldavan.data.model.YeuCauXacNhanParam;
import vnpt.it3.seldavan.data.model.base.BaseResponse;
import vnpt.it3.seldavan.data.service.core.ErrorHandling;
import vnpt.it3.seldavan.data.source.AuthRepository;
import vnpt.it3.seldavan.data.source.FileRepository;
import vnpt.it3.seldavan.data.source.TokenKeyRepository;
import vnpt.it3.seldavan.data.source.local.InputDataLocalDataSource;

public class OtpPresenterImpl implements OtpPresenter {

    public final AuthRepository authRepository;
    public final InputData inputData;
    public final ContractView view;
    @NonNull
    public final CompositeDisposable disposables;
    /**
     * Changed in place: handleConfirmRequestSuccess writes the returned phone number into it, and
     * getContractInfo copies its id into inputData.
     */
    public final CheckContractExist contractInfo;
    /**
     * Null until onPdfDownloaded runs.
     */
    public File pdfFile;
    /**
     * Starts at 3 and only setRemainingAttempts changes it; nothing in this class decrements it.
     */
    public int retryCount = 3;
    /**
     * Set only through setConfirmed; the fragment reads it to choose between continuing and
     * finishing.
     */
    public boolean confirmed = false;

    /**
     * Registers itself on the view before anything else, then fetches singletons and the stored
     * input data. Both casts to Context throw if the view is not one.
     */
    public OtpPresenterImpl(ContractView view, CheckContractExist contractInfo) {
        this.view = view;
        this.view.setPresenter(this);
        disposables = new CompositeDisposable();
        this.contractInfo = contractInfo;
        authRepository = AuthRepository.getInstance((Context) view);
        InputDataLocalDataSource instance = InputDataLocalDataSource.getInstance((Context) view);
        inputData = instance.getInputData();
    }

    @Override
    public void start() {
    }

    /**
     * The stack trace is printed even when the view is gone; the error is shown only to an active
     * view. The handlers below follow the same pattern.
     */
    private void handleSubmitError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (!view.isActive()) return;
        view.showSubmitDraftError(ErrorHandling.getError(throwable));
    }

    private void handleConfirmRequestSuccess(BaseResponse response) throws Exception {
        if (!view.isActive()) return;
        // Assumes the response object is an XacNhanResponse; any other type throws
        // ClassCastException inside this handler.
        contractInfo.setSdt(((XacNhanResponse) response.getObject()).getSdt());
        view.showConfirmRequestCreated();
    }

    private void handleSubmitDraftResult(Response response) throws Exception {
        if (!view.isActive()) return;
        // As in onResendOtpResult and onVerifyOtpResult, a result that is not successful is shown
        // as an error.
        if (response.isSuccessful()) {
            view.showDraftSubmitted();
        } else {
            view.showSubmitDraftError(ErrorHandling.getError(response));
        }
    }

    /**
     * When body() is null nothing is saved and only emitter.onComplete() is called. Otherwise the
     * body is written to a file through ContractFileUtils, and that File goes to emitter.onSuccess
     * before emitter.onComplete().
     */
    private void downloadPdfBody(Response apiResponse, MaybeEmitter<File> emitter) throws Exception {
        if (apiResponse.body() != null) {
            emitter.onSuccess(ContractFileUtils.savePdfFromStream((Context) view, (ResponseBody) apiResponse.body()));
        }
        emitter.onComplete();
    }

    /**
     * Used as the step in downloadContractFile that turns each download response into a File
     * through downloadPdfBody.
     */
    private MaybeSource<File> downloadPdfFile(Response apiResponse) throws Exception {
        return Maybe.create(emitter -> downloadPdfBody(apiResponse, emitter));
    }

    /**
     * Stores the file before notifying the view, so getContractFilePath already returns its path
     * while onFileReady runs.
     */
    private void onPdfDownloaded(File pdfFile) throws Exception {
        if (!view.isActive()) return;
        this.pdfFile = pdfFile;
        view.onFileReady(pdfFile);
    }

    private void onPdfDownloadError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (!view.isActive()) return;
        view.showFileError(ErrorHandling.getError(throwable));
    }

    private void onResendOtpError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (!view.isActive()) return;
        view.showResendOtpError(ErrorHandling.getError(throwable));
    }

    private void onResendOtpResult(Response apiResponse) throws Exception {
        if (!view.isActive()) return;
        if (apiResponse.isSuccessful()) {
            view.showOtpResent();
        } else {
            view.showResendOtpError(ErrorHandling.getError(apiResponse));
        }
    }

    private void onConfirmRequestError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (!view.isActive()) return;
        view.showConfirmRequestError(ErrorHandling.getError(throwable));
    }

    private void onVerifyOtpResult(Response response) throws Exception {
        if (!view.isActive()) return;
        if (response.isSuccessful()) {
            view.showOtpVerified();
        } else {
            view.showVerifyOtpError(ErrorHandling.getError(response));
        }
    }

    private void onVerifyOtpError(Throwable e) throws Exception {
        e.printStackTrace();
        // Only an HttpException carries the status code tested below; any other throwable always takes the
        // general verify-error path.
        HttpException ex = e instanceof HttpException ? (HttpException) e : null;
        if (!view.isActive()) return;
        // HTTP 400 means the entered OTP was rejected
        if (ex != null && ex.code() == 400) {
            view.showWrongOtp(ErrorHandling.getError(e));
        } else {
            view.showVerifyOtpError(ErrorHandling.getError(e));
        }
    }

    /**
     * The only teardown in this class; nothing else stops the requests started below.
     */
    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public CheckContractExist getContractInfo() {
        // Side effect on every call: copies the contract id into the shared input data. submitDraft
        // later reads that id back to decide what to submit.
        inputData.getInput().setContractId(contractInfo.getContractId());
        return contractInfo;
    }

    @Override
    public void requestResendOtp() {
        // disposables.clear() is called before each new OTP or confirmation request. submitDraft
        // and downloadContractFile add their request without calling it.
        disposables.clear();
        Disposable disposable = TokenKeyRepository.getInstance().guiLaiOtpXacNhan(contractInfo.getContractId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // The global loader is dismissed only when getLoader().isIdleNow() returns false;
                    // every request here uses the same condition.
                    if (!GlobalLoader.getLoader().isIdleNow()) {
                        GlobalLoader.dismissLoading();
                    }
                })
                .subscribe(this::onResendOtpResult, this::onResendOtpError);
        disposables.add(disposable);
    }

    @Override
    public void submitDraft() {
        // The only action here that shows the global loader itself.
        GlobalLoader.showLoading();
        // Submits the id stored in inputData, so getContractInfo must have run first to copy
        // contractInfo's id there.
        Disposable disposable = TokenKeyRepository.getInstance().submitDraft(inputData.getInput().getContractId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (!GlobalLoader.getLoader().isIdleNow()) {
                        GlobalLoader.dismissLoading();
                    }
                })
                .subscribe(this::handleSubmitDraftResult, this::handleSubmitError);
        disposables.add(disposable);
    }

    /**
     * Results go to onVerifyOtpResult. Errors go to onVerifyOtpError, which sends a 400 status to
     * showWrongOtp instead of the general error.
     */
    @Override
    public void verifyOtp(String otp) {
        disposables.clear();
        Disposable disposable = TokenKeyRepository.getInstance().xacThucOtpXacNhan(contractInfo.getContractId(), otp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (!GlobalLoader.getLoader().isIdleNow()) {
                        GlobalLoader.dismissLoading();
                    }
                })
                .subscribe(this::onVerifyOtpResult, this::onVerifyOtpError);
        disposables.add(disposable);
    }

    /**
     * Stores the count as given, with no range check, so zero or negative values are kept.
     */
    @Override
    public void setRemainingAttempts(int count) {
        retryCount = count;
    }

    @Override
    public int getRemainingAttempts() {
        return retryCount;
    }

    // Path of the downloaded contract PDF
    @Override
    public String getContractFilePath() {
        // Throws NullPointerException if called before a download has succeeded, because pdfFile
        // is still null then.
        return pdfFile.getPath();
    }

    @Override
    public boolean isConfirmed() {
        return confirmed;
    }

    @Override
    public void setConfirmed(boolean verified) {
        confirmed = verified;
    }

    // Downloads the contract PDF and hands the file to the view
    @Override
    public void downloadContractFile() {
        // A null contract or an empty URL is reported as a file error with a fixed message, so the
        // view still gets a callback that ends its processing state.
        if (contractInfo == null || TextUtils.isEmpty(contractInfo.getUrl())) {
            view.showFileError("Không có thông tin hợp đồng");
            return;
        }
        // Each download response is mapped through downloadPdfFile, so the file is written to disk
        // before onPdfDownloaded receives it.
        Disposable disposable = FileRepository.getInstance((Context) view).downloadFilePDF(contractInfo.getUrl())
                .flatMap(this::downloadPdfFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (!GlobalLoader.getLoader().isIdleNow()) {
                        GlobalLoader.dismissLoading();
                    }
                })
                .subscribe(this::onPdfDownloaded, this::onPdfDownloadError);

        // Added without a preceding disposables.clear(), so an earlier registered request stays
        // alongside this one.
        disposables.add(disposable
        );
    }

    @Override
    public void createConfirmRequest() {
        // The request carries only the value of inputData's getMaHrm().
        YeuCauXacNhanParam yeuCauXacNhanParam = new YeuCauXacNhanParam();
        yeuCauXacNhanParam.setMaNv(inputData.getInput().getMaHrm());
        disposables.clear();
        Disposable disposable = TokenKeyRepository.getInstance().taoYeuCauXacNhan(contractInfo.getContractId(), yeuCauXacNhanParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (!GlobalLoader.getLoader().isIdleNow()) {
                        GlobalLoader.dismissLoading();
                    }
                })
                .subscribe(this::handleConfirmRequestSuccess, this::onConfirmRequestError);
        disposables.add(disposable);
    }

}
