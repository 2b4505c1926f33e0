/*
 * Drives an electronic contract signing screen. Each public request method shows the shared
 * loading indicator and starts one repository call. It routes the result and the failure to two
 * private callbacks, which update presenter state and then call one method on ContractSignView.
 * Every callback first checks view.isActive() and drops the outcome when the view is gone, so
 * state fields change only while the view is active. Flows depend on each other: an OTP request
 * stores the electronic sign whose id the signing calls later read, contractData must be loaded
 * before the methods that read it, and pdfFile must be set before signature positions or base64
 * conversion are requested.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import vnpt.it3.seldavan.data.model.CheckStage;
import vnpt.it3.seldavan.data.model.ConfirmLoginOTPParam;
import vnpt.it3.seldavan.data.model.ContractData;
import vnpt.it3.seldavan.data.model.DataFile;
import vnpt.it3.seldavan.data.model.EkycLogParam;
import vnpt.it3.seldavan.data.model.ElectronicSign;
import vnpt.it3.seldavan.data.model.HopDongChoKy;
import vnpt.it3.seldavan.data.model.InfoEKYC;
import vnpt.it3.seldavan.data.model.InputData;
import vnpt.it3.seldavan.data.model.KyHDDienTuParam;
import vnpt.it3.seldavan.data.model.KyHdDienTuResult;
import vnpt.it3.seldavan.data.model.LoginOTPParam;
import vnpt.it3.seldavan.data.model.MultiSign;
import vnpt.it3.seldavan.data.model.SignaturePosition;
import vnpt.it3.seldavan.data.model.SignaturePositionResponse;
import vnpt.it3.seldavan.data.model.SmartCAListCert;
import vnpt.it3.seldavan.data.model.SmartCASignParam;
import vnpt.it3.seldavan.data.model.SmartCASignResponse;
import vnpt.it3.seldavan.data.model.SmartCaConfig;
import vnpt.it3.seldavan.data.model.SmartCaLoginParam;
import vnpt.it3.seldavan.data.model.SmartCaToken;
import vnpt.it3.seldavan.data.model.SubmitContractSuccess;
import vnpt.it3.seldavan.data.model.ThongTinGiayTo;
import vnpt.it3.seldavan.data.model.Token;
import vnpt.it3.seldavan.data.model.TokenOtp;
import vnpt.it3.seldavan.data.model.TokenParam;
import vnpt.it3.seldavan.data.model.UserInfo;
import vnpt.it3.seldavan.data.model.base.BaseResponse;
import vnpt.it3.seldavan.data.model.base.ErrorResponse;
import vnpt.it3.seldavan.data.model.base.ResultsResponse;
import vnpt.it3.seldavan.data.service.core.ErrorHandling;
import vnpt.it3.seldavan.data.source.AuthRepository;
import vnpt.it3.seldavan.data.source.BearerTokenRepository;
import vnpt.it3.seldavan.data.source.FileRepository;
import vnpt.it3.seldavan.data.source.TokenKeyRepository;
import vnpt.it3.seldavan.data.source.local.InputDataLocalDataSource;

import retrofit2.HttpException;
import retrofit2.Response;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

/**
 * One instance is shared by the view, which receives it through setPresenter, and by all the
 * request chains, whose callbacks fill the fields that the getters hand back.
 */
public class ContractSignPresenter implements ContractPresenter {
    @NonNull
    public final CompositeDisposable disposables;
    public final ContractSignView view;
    /**
     * Created empty in the constructor and returned by getDocumentInfo. Its getTypeId picks the
     * document type in loadEkycRatio, its getEkycData is sent by signDocument, and
     * onEkycRatioLoaded stores the loaded InfoEKYC into it.
     */
    public final ThongTinGiayTo documentInfo;
    public final AuthRepository authRepository;
    /**
     * Read once from the local data source in the constructor. Callbacks that change its input
     * (electronic sign, signer id) save it back through InputDataLocalDataSource, and the signing
     * calls read the electronic sign id from that stored copy rather than from this field.
     */
    public final InputData inputData;
    /**
     * Null until onUserInfoLoaded or setUserInfo assigns it.
     */
    public UserInfo userInfo;
    /**
     * Starts as an empty HopDongChoKy and is replaced by setPendingContract. The sign callbacks
     * overwrite its url_hddt with the returned contract link, which downloadContractPdf downloads
     * from; downloadContractFile uses its url instead.
     */
    public HopDongChoKy pendingContract;
    /**
     * Assigned by onPdfFileReady, onPdfDownloaded, setPdfFile and saveBase64ToFile.
     * loadSignaturePositions and convertContractToBase64 send whatever it holds at call time, so
     * one of these must run first.
     */
    public File pdfFile;
    public KyHDDienTuParam signParams;
    /**
     * Null until onContractDataLoaded runs. getSignForm, getContractId, canCustomerSign and
     * loadEkycRatio dereference it directly, so loadContractData must have succeeded before they
     * are called.
     */
    public ContractData contractData;
    /**
     * Set by onSmartCaTokenLoaded, by onLoginStatusChecked when the token reports it is logged in,
     * and up front by saveTokenSmartCA.
     */
    public SmartCaToken smartCaToken;
    public InfoEKYC ekycInfo;
    public ArrayList<SignaturePositionResponse> signaturePositions;
    /**
     * Starts at 3 and goes back to 3 whenever setPendingContract receives a contract with a
     * different id; otherwise it changes only through setRetryLimit.
     */
    public int retryLimit = 3;
    /**
     * Set true by setPendingContract when the contract id changes and false when the same id is
     * passed again; setContractChanged can override either.
     */
    public boolean contractChanged = false;
    public boolean signEnabled;
    public int otpAttemptsLeft = 3;
    /**
     * Written by setCertId, and by findSelectedCert only when no SmartCA config is loaded and
     * exactly one certificate exists.
     */
    public String certId;
    /**
     * Starts empty and is replaced by the list delivered to onCertListLoaded; findSelectedCert
     * searches it.
     */
    public ArrayList<SmartCAListCert> certList;
    public String sessionId;
    public SmartCASignParam signParam;
    public SmartCaConfig smartCaConfig;
    public boolean signPending = false;
    /**
     * Set by the identity review when a field passed only at the warning mark; the sign request
     * then reports the identity check as WARNING.
     */
    public boolean warning = false;
    /**
     * Latest SmartCA sign response, stored by onSubmitSmartCaResponse or onSignStatusChecked.
     * saveBase64ToFile reads its file content directly, so one of those callbacks must have run
     * first.
     */
    public SmartCASignResponse signResponse;
    public String customerStep = "CUSTOMER_SIGN";
    public String signerMode = "ONLY_CUSTOMER_SIGN";
    /**
     * Becomes true only after submitContract gets a successful response, and nothing here
     * resets it. Once true, downloadContractPdf shows pdfFile instead of downloading.
     */
    public boolean contractSigned;


    /**
     * The view must also be an Android Context, because it is cast to Context to reach
     * AuthRepository and InputDataLocalDataSource; a view of any other type fails here with
     * ClassCastException. inputData is a snapshot taken at this moment.
     */
    public ContractSignPresenter(ContractSignView view) {
        this.signEnabled = false;
        this.signaturePositions = new ArrayList();
        this.certList = new ArrayList();
        this.contractSigned = false;
        this.view = view;
        this.view.setPresenter(this);

        this.disposables = new CompositeDisposable();
        this.documentInfo = new ThongTinGiayTo();
        this.pendingContract = new HopDongChoKy();
        this.authRepository = AuthRepository.getInstance((Context) view);
        this.inputData = InputDataLocalDataSource.getInstance((Context) view).getInputData();
        this.ekycInfo = new InfoEKYC();
        this.signParams = new KyHDDienTuParam();
    }

    /**
     * Success path of downloadContractFile: keeps the saved file as pdfFile and shows it with
     * showContractFile, whereas onPdfDownloaded uses showSignedContract.
     */
    private void onPdfFileReady(File file) throws Exception {
  if (!this.view.isActive()){
      return;
  }
     pdfFile = file;
     view.showContractFile(pdfFile);
    }

    /**
     * Failure path of resendCode. The stack trace is printed even when the view is gone, and the
     * text from ErrorHandling.getError goes to showResendCodeError, the same method
     * onResendCodeResult uses for a rejected response.
     */
    private void onResendCodeError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if(!view.isActive()){

            return;
        }

        this.view.showResendCodeError(ErrorHandling.getError(throwable));
    }

    /**
     * Failure path of checkStatusSign; signResponse keeps its previous value.
     */
    private void onCheckSignStatusError(Throwable throwable) throws Exception {
      throwable.printStackTrace();
      if (!view.isActive()){
          return;
      }
      view.showSignStatusError(ErrorHandling.getError(throwable));

    }

    /**
     * Success path of requestSignOtp. The returned ElectronicSign replaces the one in inputData
     * and is saved locally, which is where signDocument, signWithOtp, confirmOtp and
     * checkSignatureValid later read its id from.
     */
    private void onElectronicSignSaved(BaseResponse baseResponse) throws Exception {
    if (!view.isActive()){
        return;
    }
    this.inputData.getInput().setElectronicSign((ElectronicSign) baseResponse.getObject());
    InputDataLocalDataSource.getInstance((Context) this.view).saveInputData(this.inputData );
    this.view.onSignMethodConfirmed();
    }

    /**
     * Success path of refreshToken. The token goes straight to the view; this presenter does not
     * save it.
     */
    private void onTokenRefreshed(Token baseResponse) throws Exception {if (!this.view.isActive()){
        return;
    }
   view.onTokenRefreshed(baseResponse);
    }

    /**
     * Success path of checkStatusSign. It keeps the response in signResponse so saveBase64ToFile
     * can use its file content, then reports it with onSmartCASignResult.
     */
    private void onSignStatusChecked(BaseResponse baseResponse) throws Exception {
        if (!view.isActive()){
            Log.e("VIEW","NOT ACTIVE");
            return;
        }
        signResponse = (SmartCASignResponse) baseResponse.getObject();
        view.onSmartCASignResult((SmartCASignResponse)baseResponse.getObject());
    }

    /**
     * Failure path of requestEkycOtp.
     */
    private void onEkycOtpError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
       if (!view.isActive()){
           return;
       }
       view.showResendOtpError(ErrorHandling.getError(throwable));
    }

    /**
     * Success path of submitKySmartCA. It stores signResponse the same way onSignStatusChecked
     * does but reports through onSmartCASignSuccess.
     */
    private void onSubmitSmartCaResponse(BaseResponse baseResponse) throws Exception {
        if (!view.isActive()){
            Log.e("VIEW","NOTE ACTIVE");
            return;
        }
        signResponse = (SmartCASignResponse) baseResponse.getObject();
        view.onSmartCASignSuccess((SmartCASignResponse) baseResponse.getObject());
    }

    /**
     * Failure path of confirmLoginOtp.
     */
    private void onConfirmLoginError(Throwable throwable) throws Exception {
    throwable.printStackTrace();
    if (!view.isActive()){
        return;
    }
    view.showLoginError(ErrorHandling.getError(throwable));
    }

    /**
     * After the login OTP is confirmed, the response object is ignored and a user info load
     * starts, which reads the user id from the token held by authRepository.
     */
    private void onConfirmLoginSuccess(BaseResponse object) throws Exception { if (!view.isActive()){
        return;
    }
        loadUserInfo();
    }

    /**
     * Failure path of signDocument; signWithOtp failures reach the same view method through
     * onSignWithOtpError.
     */
    private void onSignDocumentError(Throwable throwable) throws Exception {

   throwable.printStackTrace();

   if (!view.isActive()){
       return;
   }
   view.onSignFailed(ErrorHandling.getError(throwable));
    }

    /**
     * Success path of postLogEkycInfo. onEkycLogPosted is called without checking for success; only
     * a thrown failure goes to onEkycLogError instead.
     */
    private void onLogEkycPosted(Response baseResponse) throws Exception {
  if (!view.isActive()){
      return;
  }
  view.onEkycLogPosted();
    }

    /**
     * Success path of confirmOtp; the view moves on with onOtpVerified.
     */
    private void onOtpVerified(BaseResponse baseResponse) throws Exception {
        if (!view.isActive()){
            return;
        }
        this.view.onOtpVerified();

    }

    /**
     * Failure path of both submitKySmartCA and convertContractToBase64, so both kinds of failure
     * reach the same view method.
     */
    private void onSubmitSmartCaError(Throwable throwable) throws Exception {
        throwable.printStackTrace();

        if (!view.isActive()){
            return;
        }
        Log.e("VIEW","submitKySmartCAThatBai");
       view.onSigningError(ErrorHandling.getError(throwable));
    }

    /**
     * Failure path of signWithOtp.
     */
    private void onSignWithOtpError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
       if (!view.isActive()){
           return;
       }
       view.onSignFailed(ErrorHandling.getError(throwable));
    }

    /**
     * Success path of convertContractToBase64. It unwraps the DataFile and passes only its base64
     * string to the view.
     */
    private void onContractBase64Ready(BaseResponse baseResponse) throws Exception {
        if (!view.isActive()){
            Log.e("VIEW","NOTE ACTIVE");
            return;
        }
        view.onContractBase64Ready(((DataFile) baseResponse.getObject()).getBase64String());
    }

    /**
     * Result of loginWithOtp. A successful response calls onLoginOtpSent; otherwise
     * ErrorHandling.getError reads the error from the response object itself rather than from a
     * Throwable.
     */
    private void onLoginOtpResult(Response baseResponse) throws Exception {

        if (!view.isActive()){
            return;
        }

        if (baseResponse.isSuccessful()) {
            this.view.onLoginOtpSent();
        } else {
            this.view.showLoginOtpError(ErrorHandling.getError(baseResponse));
        }
         }

    /**
     * Failure path of downloadContractFile; pdfFile is left unchanged.
     */
    private void onDownloadPdfError(Throwable throwable) throws Exception {
        throwable.printStackTrace();

        if (!view.isActive()){
            return;
        }
        view.showReviewError(ErrorHandling.getError(throwable));
    }

    /**
     * Failure path of loginWithToken.
     */
    private void onTokenError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (!view.isActive()){
            return;
        }
        this.view.showLoginError(ErrorHandling.getError(throwable));
    }

    /**
     * Failure path of loginSmartCa; smartCaToken keeps its earlier value.
     */
    private void onSmartCaLoginError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
       if (!view.isActive()){
           return;
       }
        this.view.showSmartCaLoginError(ErrorHandling.getError(throwable));
    }

    /**
     * Success path of loadEkycRatio. The same InfoEKYC is kept in ekycInfo for getEkycInfo and
     * copied into documentInfo, and then the view is told with onEkycRatioLoaded.
     */
    private void onEkycRatioLoaded(BaseResponse baseResponse) throws Exception {
      if (!view.isActive()){
          return;
      }
      ekycInfo = (InfoEKYC) baseResponse.getObject();
      documentInfo.setInfoEKYC((InfoEKYC) baseResponse.getObject());
       view.onEkycRatioLoaded();

    }

    /**
     * Result of saveTokenSmartCA. A successful response calls onSmartCaTokenSaved; otherwise the
     * error body's text is parsed by Gson as JSON into ErrorResponse and its error is shown, so
     * text Gson cannot parse makes fromJson throw here.
     */
    private void onSaveTokenResult(Response baseResponse) throws Exception {
    if (!view.isActive()){
        Log.e("VIEW","NOT ACTIVE");
        return;
    }
    if (baseResponse.isSuccessful()) {
        this.view.onSmartCaTokenSaved();
    } else {
        final ErrorResponse errorResponse = new Gson().fromJson(baseResponse.errorBody().string(), ErrorResponse.class);
        ContractSignView view =this.view;
        view.showSmartCaTokenError(errorResponse.getError());

    }

    }

    /**
     * Failure path of postLogEkycInfo.
     */
    private void onEkycLogError(Throwable throwable) throws Exception {

        throwable.printStackTrace();
        if(!view.isActive()){
            return;
        }

        this.view.showEkycLogError(ErrorHandling.getError(throwable));
    }

    /**
     * Failure path of exchangeTokenByHrm; failures of the same request started by refreshToken go
     * to onExchangeTokenError instead.
     */
    private void onTokenExchangeError(Throwable throwable) throws Exception {
        throwable.printStackTrace();

        if (!view.isActive()){
            return;
        }
        this.view.onTokenExchangeError(ErrorHandling.getError(throwable));
    }

    /**
     * Thrown failure of loginWithOtp; it uses the same view method as a response rejected in
     * onLoginOtpResult.
     */
    private void onLoginOtpError(Throwable throwable) throws Exception {
      throwable.printStackTrace();
     if (!view.isActive()){
         return;
     }
     view.showLoginOtpError(ErrorHandling.getError(throwable));
    }

    /**
     * Success path of loadContractData; from here on contractData is set for getSignForm,
     * canCustomerSign, loadEkycRatio and getContractId.
     */
    private void onContractDataLoaded(BaseResponse baseResponse) throws Exception {
      if (!view.isActive()){
          return;
      }
      contractData = (ContractData) baseResponse.getObject();
      view.showContractData((ContractData) baseResponse.getObject());

    }

    /**
     * Result of saveSmartCaToken. It parses errors the same way as onSaveTokenResult, but success
     * calls onSmartCaAccountSaved and errors go to showSmartCaAccountError.
     */
    private void onSmartCaTokenSaved(Response baseResponse) throws Exception {
    if (!view.isActive()){
        Log.e("VIEW","NOT ACTIVE");
        return;
    }

    if (baseResponse.isSuccessful()) {
        this.view.onSmartCaAccountSaved();
    } else {
        final ErrorResponse errorResponse = new Gson().fromJson(baseResponse.errorBody().string(), ErrorResponse.class);
        ContractSignView view =this.view;
        view.showSmartCaAccountError(errorResponse.getError());
    }

    }

    /**
     * Thrown failure of saveTokenSmartCA; smartCaToken still holds the token that method set
     * before the request.
     */
    private void onSaveTokenError(Throwable throwable) throws Exception {
     throwable.printStackTrace();
       if (!view.isActive()){
           return;
       }
        this.view.showSmartCaTokenError(ErrorHandling.getError(throwable));
    }

    /**
     * Failure path of refreshToken.
     */
    private void onExchangeTokenError(Throwable throwable) throws Exception {
      throwable.printStackTrace();
     if (!view.isActive()){
         return;
     }
     view.showLoginError(ErrorHandling.getError(throwable));
    }

    /**
     * Thrown failure of saveSmartCaToken.
     */
    private void onSaveSmartCaTokenError(Throwable throwable) throws Exception {
        throwable.printStackTrace();

        if (!view.isActive()){
            return;
        }
        this.view.showSmartCaAccountError(ErrorHandling.getError(throwable));
    }

    /**
     * Success path of loadPendingContracts. The list is passed to the view as an unchecked
     * ArrayList and is not kept here.
     */
    private void onPendingContractsLoaded(BaseResponse baseResponse) throws Exception {
     if (!view.isActive()){
         return;
     }
     this.view.showContractList((ArrayList) baseResponse.getObject());
    }

    /**
     * Result of submitContract. Only a successful response sets contractSigned, which makes later
     * downloadContractPdf calls skip the download; otherwise the error text is parsed with Gson as
     * in onSaveTokenResult.
     */
    private void onSubmitContractResult(Response baseResponse) throws Exception {
        if (!view.isActive()){
            Log.e("VIEW","NOT ACTIVE");
            return;
        }
        Log.e("submitContract", "THANH CONGG");

        if (baseResponse.isSuccessful()) {
        contractSigned = true;
            this.view.onContractSubmitted();
        } else {
            Log.e("submitContract", "THATBAI");
            final ErrorResponse errorResponse = new Gson().fromJson(baseResponse.errorBody().string(), ErrorResponse.class);

            view.showSubmitContractError(errorResponse.getError());



        }

    }

    /**
     * Thrown failure of submitContract. It logs before the active check, so the log line appears
     * even when the view is gone, and contractSigned stays unchanged.
     */
    private void onSubmitContractError(Throwable throwable) throws Exception {
        Log.e("submitContract", "THATBAI");
        throwable.printStackTrace();
      if (!view.isActive()){
          return;
      }

      this.view.showSubmitContractError(ErrorHandling.getError(throwable));
    }

    /**
     * Failure path of downloadContractPdf; pdfFile is left unchanged.
     */
    private void onDownloadFileError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    if (!view.isActive()){
        return;
    }
        view.showSignedContractError(ErrorHandling.getError(throwable));
    }

    /**
     * Failure path of requestSignOtp; the stored electronic sign is left as it was, so later calls
     * that read its id see the earlier one.
     */
    private void onCreateGuiOtpError(Throwable throwable) throws Exception {

        throwable.printStackTrace();
        if (!view.isActive()){
            return;
        }

        this.view.onOtpError(ErrorHandling.getError(throwable));
    }

    /**
     * Success path of checkSignatureValid. The link is urlContract when TextUtils.isEmpty reports
     * it neither null nor empty, else message; urlContract null with message "done" stores "done".
     * The link goes into pendingContract's url_hddt for downloadContractPdf, and the returned
     * signer id is saved locally before onSignatureConfirmed.
     */
    private void onSignatureDetailLoaded(BaseResponse baseResponse) throws Exception {
     if (!view.isActive()){
         return;
     }
     String url =!TextUtils.isEmpty(((KyHdDienTuResult)baseResponse.getObject()).getUrlContract()) ? ((KyHdDienTuResult) baseResponse.getObject()).getUrlContract() : ((KyHdDienTuResult) baseResponse.getObject()).getMessage();

        this.pendingContract.setUrl_hddt(url);

        this.inputData.getInput().setSignerId(((KyHdDienTuResult) baseResponse.getObject()).getSignerId());
        InputDataLocalDataSource.getInstance((Context) this.view).saveInputData(this.inputData);
        this.view.onSignatureConfirmed();


    }

    private void onSubmitKySmartCaFailed(Throwable throwable) throws Exception {throwable.printStackTrace();
    if (!view.isActive()){
        return;
    }
    Log.e("VIEW","submitKySmartCAThatBai");

        view.showSmartCaSignError(ErrorHandling.getError(throwable));
    }

    /**
     * Failure path of loadEkycRatio; ekycInfo and documentInfo keep their earlier values.
     */
    private void onEkycRatioError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
     if (!view.isActive()){
         return;
     }
        this.view.showEkycRatioError(ErrorHandling.getError(throwable));
    }

    /**
     * Success path of getListCertSmartCAV2. It replaces certList with the returned list, which
     * findSelectedCert searches, then asks the view to hide its loader.
     */
    private void onCertListLoaded(BaseResponse baseResponse) throws Exception {

      if (!view.isActive()){
          Log.e("VIEW","NOT ACTIVE");
          return;
      }
      certList = (ArrayList) baseResponse.getObject();
      view.onCertificatesLoaded();
    }

    /**
     * Failure path of requestOtpForContract; the stored electronic sign is not replaced.
     */
    private void onSendOtpFailed(Throwable throwable) throws Exception {
    throwable.printStackTrace();
    if (!view.isActive()){
        return;
    }
    this.view.showReviewError(ErrorHandling.getError(throwable));
    }

    /**
     * Failure path of loadContractData; contractData keeps its previous value, which is null if no
     * load has succeeded yet.
     */
    private void onContractDataError(Throwable throwable) throws Exception {
        throwable.printStackTrace();

        if (!view.isActive()){
            return;
        }
        view.showContractDataError(ErrorHandling.getError(throwable));
    }

    private void onVerifyOtpError(Throwable throwable) throws Exception {

        throwable.printStackTrace();
        // Errors without an HTTP status (e.g. no network) are not HTTP exceptions
        HttpException error = throwable instanceof HttpException ? (HttpException) throwable : null;

        if (!view.isActive()){
            return;
        }
        // A status of 400 is shown through showWrongOtp. Every other failure goes through
        // showVerifyOtpError, including any throwable that is not an HttpException, for which error
        // is null.
        if (error != null && error.code() == 400){
            this.view.showWrongOtp(ErrorHandling.getError(throwable));
        } else{
            this.view.showVerifyOtpError(ErrorHandling.getError(throwable));
        }

    }

    /**
     * Success path of getListConfigSmartCaV2, which keeps only the first entry of the returned
     * list. A null or empty list leaves smartCaConfig as it was, and that earlier value, possibly
     * null, is still passed to onSmartCaConfig. Whether it is null decides which branch
     * findSelectedCert takes.
     */
    private void onSmartCaConfigLoaded(BaseResponse baseResponse) throws Exception {
        if (!view.isActive()){
            Log.e("VIEW","NOT ACTIVE");
            return;
        }
        if (baseResponse.getObject()!=null){
            if (((ArrayList) baseResponse.getObject()).size() >0){
                smartCaConfig = (SmartCaConfig) ((ArrayList) baseResponse.getObject()).get(0);
            }
        }
        Log.e("getListConfigSmartCaV2","Success");
    view.onSmartCaConfig(smartCaConfig);
    }

    /**
     * Failure path of loadPendingContracts.
     */
    private void onPendingContractsError(Throwable throwable) throws Exception {
        throwable.printStackTrace();

    if (!view.isActive()){
        return;
    }
   this.view.showContractListError(ErrorHandling.getError(throwable));
    }

    /**
     * Success path of loadSignaturePositions. The list sits one level deeper, in a ResultsResponse
     * inside the BaseResponse, and only that inner list is passed to the view.
     */
    private void onSignaturePositionsLoaded(BaseResponse baseResponse) throws Exception {
      if (!view.isActive()){
          return;
      }

      ContractSignView view = this.view;

      view.showSignaturePositions((ArrayList) ((ResultsResponse)baseResponse.getObject()).getObject());
    }

    /**
     * Failure path of checkSignatureValid; pendingContract and the saved signer id stay unchanged.
     */
    private void onSignatureValidError(Throwable throwable) throws Exception {
   throwable.printStackTrace();
        if (!view.isActive()){
            return;
        }
this.view.showSignatureCheckError(ErrorHandling.getError(throwable));

    }

    /**
     * Binds writeContractFile to this response and hands it to Maybe.create. downloadContractPdf
     * chains the returned MaybeSource<File> after the download, so the file that writeContractFile
     * saves reaches onPdfDownloaded.
     */
    private MaybeSource<File> buildContractFileSource(Response baseResponse) throws Exception {
        return
                Maybe.create(emitter -> writeContractFile(baseResponse, emitter));
    }

    /**
     * Success path of loadUserInfo. The field is assigned here, so the value loadUserInfo returned
     * was read before this callback had a chance to set it.
     */
    private void onUserInfoLoaded(BaseResponse baseResponse) throws Exception {
        if (!view.isActive()){
            return;
        }
        this.userInfo = (UserInfo)baseResponse.getObject();
        view.showUserInfo((UserInfo) baseResponse.getObject());
    }

    /**
     * Success path of requestOtpForContract. It stores the returned ElectronicSign and saves
     * inputData like onElectronicSignSaved, then echoes the requested OTP type to the view with
     * onSignFormSelected.
     */
    private void onOtpSentForSign(String otpType, BaseResponse baseResponse) throws Exception {
        if (!view.isActive()){
            return;
        }
        this.inputData.getInput().setElectronicSign((ElectronicSign) baseResponse.getObject());
        InputDataLocalDataSource.getInstance((Context) this.view).saveInputData(this.inputData);
        this.view.onSignFormSelected(otpType);

    }

    /**
     * Failure path of bypassContract; the token held by authRepository is left as it was.
     */
    private void onBypassError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (!view.isActive()){
            return;
        }

        this.view.showLoginError(ErrorHandling.getError(throwable));
    }

    /**
     * Failure path of getListCertSmartCAV2; certList keeps its previous contents.
     */
    private void onCertListError(Throwable throwable) throws Exception {

        throwable.printStackTrace();
        if (!view.isActive()){
            return;
        }
        Log.e("getListCertSmartCA","fail");
        this.view.showCertificatesError(ErrorHandling.getError(throwable));
    }

    /**
     * Success path of loginWithToken. The token argument is not used here; a user info load
     * starts, which reads the user id from authRepository's stored token.
     */
    private void onTokenLoaded(Token token) throws Exception {
     if (!view.isActive()){
         return;
     }
     loadUserInfo();
    }

    /**
     * Success path of requestEkycOtp. Nothing from the response is stored, and the view only gets
     * onOtpResent.
     */
    private void onEkycOtpSent(BaseResponse baseResponse) throws Exception {
       if (!view.isActive()){
           return;
       }
       view.onOtpResent();
    }

    /**
     * Success path of bypassContract. The old token is deleted before the returned one is saved,
     * and only then does loadUserInfo start, because it reads the user id from that saved token.
     */
    private void onBypassSucceeded(BaseResponse baseResponse) throws Exception {
    if (!view.isActive()){
        return;
    }
        authRepository.deleteToken();
        authRepository.saveToken((Token) baseResponse.getObject());
        loadUserInfo();
    }

    /**
     * Saves the body from response.body() with ContractFileUtils.savePdfFromStream and passes the
     * file to emitter.onSuccess. emitter.onComplete is called in every case, so when the body is
     * null it is the only call. An exception from saving leaves the method before either call.
     */
    private void writeContractFile(Response response, MaybeEmitter<File> emitter) throws Exception {

     if (response.body() != null){
         File file =  ContractFileUtils.savePdfFromStream((Context) this.view, (ResponseBody) response.body());
         emitter.onSuccess( file);
     }
        emitter.onComplete();

    }

    /**
     * Failure path of getListConfigSmartCaV2; smartCaConfig keeps its previous value.
     */
    private void onSmartCaConfigError(Throwable throwable) throws Exception {
         throwable.printStackTrace();
        if (!view.isActive()){
            return;
        }
        Log.e("getListConfigSmartCaV2","false");
        this.view.showSmartCaConfigError(ErrorHandling.getError(throwable));
    }

    /**
     * Success path of signDocument. It chooses the contract link the same way as
     * onSignatureDetailLoaded, saves the returned signer id locally, then calls onDocumentSigned.
     */
    private void onSignDocumentSuccess(BaseResponse baseResponse) throws Exception {
     if (!view.isActive()){
         return;
     }

     String url =!TextUtils.isEmpty(((KyHdDienTuResult)baseResponse.getObject()).getUrlContract()) ?
             ((KyHdDienTuResult) baseResponse.getObject()).getUrlContract() :
             ((KyHdDienTuResult) baseResponse.getObject()).getMessage();
     this.pendingContract.setUrl_hddt(url);

        this.inputData.getInput().setSignerId(((KyHdDienTuResult) baseResponse.getObject()).getSignerId());
        InputDataLocalDataSource.getInstance((Context) this.view).saveInputData(this.inputData);

        ContractSignView view = this.view;

        view.onDocumentSigned();

    }

    /**
     * Success path of downloadContractPdf. It replaces pdfFile, so later signature position and
     * base64 requests use this download.
     */
    private void onPdfDownloaded(File file) throws Exception {

        if (!view.isActive()){
            return;
        }

        pdfFile = file;
        ContractSignView view = this.view;
        view.showSignedContract(pdfFile);
    }

    /**
     * Failure path of checkLoginSmartCa; smartCaToken is not changed.
     */
    private void onCheckLoginError(Throwable throwable) throws Exception {

        throwable.printStackTrace();

      if (!view.isActive()){
          return;
      }

      this.view.onSmartCaLoginRequired(ErrorHandling.getError(throwable));
    }

    /**
     * Failure path of loadSignaturePositions.
     */
    private void onSignaturePositionsError(Throwable throwable) throws Exception {

        throwable.printStackTrace();

        if (!view.isActive()){
            return;
        }
        this.view.showSignaturePositionsError(ErrorHandling.getError(throwable));
    }

    /**
     * Success path of exchangeTokenByHrm. The view receives the token through onTokenExchanged,
     * while the identical request started by refreshToken reports through onTokenRefreshed.
     */
    private void onTokenExchangedForLogin(Token baseResponse) throws Exception {
      if (!view.isActive()){
          return;
      }
      view.onTokenExchanged(baseResponse);
    }

    /**
     * Success path of signWithOtp. It chooses the link and saves the signer id exactly as
     * onSignDocumentSuccess does.
     */
    private void onSubmitOtpSigned(BaseResponse baseResponse) throws Exception {
        if (!view.isActive()){
            return;
        }


        String url =!TextUtils.isEmpty(((KyHdDienTuResult)baseResponse.getObject()).getUrlContract()) ? ((KyHdDienTuResult) baseResponse.getObject()).getUrlContract() : ((KyHdDienTuResult) baseResponse.getObject()).getMessage();
        pendingContract.setUrl_hddt(url);
        inputData.getInput().setSignerId(((KyHdDienTuResult) baseResponse.getObject()).getSignerId());
        InputDataLocalDataSource.getInstance((Context) view).saveInputData(inputData);
        view.onDocumentSigned();

    }

    /**
     * Success path of checkLoginSmartCa. The token is kept only when isLogged() is true, and the
     * view then gets onSmartCaLoggedIn. Otherwise smartCaToken is left as it was and
     * onSmartCaLoginRequired receives empty text.
     */
    private void onLoginStatusChecked(BaseResponse baseResponse) throws Exception {
      if (!view.isActive()){
          Log.e("VIEW","NOT ACTIVE");
          return;
      }

        if (((SmartCaToken)baseResponse.getObject()).isLogged()){
            smartCaToken = (SmartCaToken) baseResponse.getObject();
            view.onSmartCaLoggedIn();
        } else{
          view.onSmartCaLoginRequired("");

        }
    }

    /**
     * Result of resendCode. A successful response calls onCodeResent; otherwise the error is read
     * from the response object.
     */
    private void onResendCodeResult(Response baseResponse) throws Exception {
    if(!view.isActive()){
        return;
    }
    if(baseResponse.isSuccessful()){
        view.onCodeResent();
    } else{
        view.showResendCodeError(ErrorHandling.getError(baseResponse));
    }
    }

    /**
     * Failure path of loadUserInfo; userInfo keeps its earlier value.
     */
    private void onLoadUserInfoError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (!view.isActive()){
            return;
        }

        this.view.showLoginError(ErrorHandling.getError(throwable));

    }

    /**
     * Same steps as writeContractFile; downloadContractFile reaches it through buildPdfFileSource.
     */
    private void writePdfFile(Response response, MaybeEmitter<File> emitter) throws Exception {
        if (response.body() != null){
            File  file =  ContractFileUtils.savePdfFromStream((Context)this.view, (ResponseBody) response.body());

            emitter.onSuccess(file);
        }
        emitter.onComplete();


    }

    /**
     * Success path of loginSmartCa. The returned token replaces smartCaToken before the view is
     * told with onSmartCaLogin.
     */
    private void onSmartCaTokenLoaded(BaseResponse baseResponse) throws Exception {
      if (!view.isActive()){
          Log.e("VIEW", "NOT ACTIVE");
          return;
      }

      smartCaToken = (SmartCaToken) baseResponse.getObject();
      view.onSmartCaLogin();
    }


    /**
     * Binds writePdfFile to this response for the chain in downloadContractFile.
     */
    private MaybeSource<File> buildPdfFileSource(Response response) throws Exception {
        return Maybe.
                create(emitter -> writePdfFile(response, emitter));
    }

    /**
     * Every request method follows the pattern shown here: GlobalLoader.showLoading, the repository
     * call, a lambda given to doFinally that dismisses the loader, and two lambdas given to
     * subscribe, the first taking the result and the second the Throwable. The dismiss lambda calls
     * GlobalLoader.dismissLoading only while the loader is not idle. The returned Disposable is
     * added to disposables.
     */
    @Override
    public void loginSmartCa(SmartCaLoginParam smartCaLoginParam) {
        GlobalLoader.showLoading();
        disposables.clear();

        final Disposable disposable = BearerTokenRepository.getInstance().loginSmartCA(smartCaLoginParam).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
            if (!GlobalLoader.getLoader().isIdleNow()){
                GlobalLoader.dismissLoading();
            }
        })
                .subscribe(baseResponse -> onSmartCaTokenLoaded(baseResponse), throwable -> onSmartCaLoginError(throwable));


        disposables.add(disposable);
    }

    @Override
    public ThongTinGiayTo getDocumentInfo() {
        return this.documentInfo;
    }

    /**
     * Reads the user id from the token held by authRepository, so a token with a user id must have
     * been saved before loadUserInfo runs.
     */
    @Override
    public String getUserId() {
        return this.authRepository.getToken().getIdUser();
    }

    /**
     * Only setAccessToken is called on the new Token before it is saved through authRepository.
     */
    @Override
    public void saveAccessToken(String token) {
        final Token token2 = new Token();
        token2.setAccessToken(token);
        this.authRepository.saveToken(token2);
    }

    /**
     * Requests data for pendingContract's id, so setPendingContract should run first. Failures go
     * to onContractDataError.
     */
    @Override
    public void loadContractData() {
        final Disposable disposable = BearerTokenRepository.getInstance().getContractData(this.pendingContract.getContractId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
            if (!GlobalLoader.getLoader().isIdleNow()){
                GlobalLoader.dismissLoading();
            }
        })
                .subscribe(baseResponse -> onContractDataLoaded(baseResponse), throwable -> onContractDataError(throwable));

        this.disposables.add(disposable);

    }

    @Override
    public SmartCaToken getSmartCaToken() {
        return smartCaToken;
    }

    /**
     * Sends the maHrm stored in inputData's input. refreshToken sends the same request and differs
     * only in which callbacks receive the outcome.
     */
    @Override
    public void exchangeTokenByHrm() {
        disposables.clear();

        GlobalLoader.showLoading();

        final String maHrm = this.inputData.getInput().getMaHrm();

        final Disposable disposable = this.authRepository.exchangeTokenByHRM(maHrm).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
            if (!GlobalLoader.getLoader().isIdleNow()){
                GlobalLoader.dismissLoading();
            }
        }).subscribe(baseResponse -> onTokenExchangedForLogin(baseResponse),
                throwable -> onTokenExchangeError(throwable));

        this.disposables.add(disposable);
    }

    public File getPdfFile() {
        return pdfFile;
    }

    /**
     * Pairs the OTP with the domain from inputData's check stage. The result goes to
     * onLoginOtpResult, which checks for success itself; only thrown failures go to
     * onLoginOtpError.
     */
    @Override
    public void loginWithOtp(String otp) {
        final LoginOTPParam loginParam = new LoginOTPParam(otp, this.inputData.getCheckStage().getDomain());
        GlobalLoader.showLoading();

        final Disposable disposable = this.authRepository.loginOTP(loginParam).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
            if (!GlobalLoader.getLoader().isIdleNow()){
                GlobalLoader.dismissLoading();
            }
        }).
                subscribe(baseResponse -> onLoginOtpResult(baseResponse), throwable -> onLoginOtpError(throwable));

        this.disposables.add(disposable);
    }

    /**
     * Reads the id from the stored copy of the input data, not from the inputData field. getIdSign
     * is called on the electronic sign directly, so an OTP request callback must have saved one
     * first.
     */
    @Override
    public String getElectronicSignId() {
        return InputDataLocalDataSource.getInstance((Context)this.view).getInputData().getInput().getElectronicSign().getIdSign();
    }

    @Override
    public ArrayList<SmartCAListCert> getCertList() {
        return certList;
    }

    /**
     * Returns whatever userInfo holds when the method returns. The loaded value is assigned by
     * onUserInfoLoaded, so callers wanting fresh data should read getUserInfo after that callback
     * rather than rely on this return value.
     */
    public UserInfo loadUserInfo() {
        GlobalLoader.showLoading();

        final Disposable disposable = BearerTokenRepository.getInstance().userInformations(this.getUserId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
            if (!GlobalLoader.getLoader().isIdleNow()){
                GlobalLoader.dismissLoading();
            }
        })
                .subscribe(baseResponse -> onUserInfoLoaded(baseResponse), throwable -> onLoadUserInfoError(throwable));

        this.disposables.add(disposable);

        return userInfo;
    }

    @Override
    public CheckStage getCheckStage() {
        return this.inputData.getCheckStage();
    }

    /**
     * Builds the Bearer header from a fresh AuthRepository lookup of the access token. It filters
     * by the stored token's user id and inputData's order id, which is also logged.
     */
    @Override
    public void loadPendingContracts() {
        final String token = "Bearer " + AuthRepository.getInstance((Context) this.view).getAccessToken();
        GlobalLoader.showLoading();
        Log.e("ORDER_ID",""+inputData.getOrderId());
        // The result of this check is not used.
        this.inputData.getFlowType().equals("BBNT");
        final Disposable disposable = TokenKeyRepository.getInstance().getDanhSachHopDongChoKy(token,authRepository.getToken().getIdUser(), inputData.getOrderId()).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
            if (!GlobalLoader.getLoader().isIdleNow()){
                GlobalLoader.dismissLoading();
            }
        }).subscribe(baseResponse ->
                onPendingContractsLoaded(baseResponse),throwable -> onPendingContractsError(throwable));

        this.disposables.add(disposable);
    }

    @Override
    public void setContractChanged(boolean contractChanged) {
        this.contractChanged = contractChanged;
    }

    /**
     * Needs contractData from loadContractData.
     */
    @Override
    public ArrayList<String> getSignForm() {
        return this.contractData.getSignForm();
    }

    @Override
    public HopDongChoKy getPendingContract() {
        return pendingContract;
    }

    @Override
    public String getCurrentStep() {
        return this.inputData.getCurrentStep();
    }

    /**
     * Sends pdfFile as it is now, together with the fixed argument "A"; the nested result is
     * unwrapped in onSignaturePositionsLoaded.
     */
    @Override
    public void loadSignaturePositions() {
        GlobalLoader.showLoading();

        final Disposable disposable = BearerTokenRepository.getInstance().getSignaturePosition( this.getPdfFile(),"A").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
            if (!GlobalLoader.getLoader().isIdleNow()){
                GlobalLoader.dismissLoading();
            }
        })
                .subscribe(baseResponse -> onSignaturePositionsLoaded(baseResponse), throwable -> onSignaturePositionsError(throwable));

        this.disposables.add(disposable);


    }

    /**
     * Copies the access token carried in inputData into authRepository only when TextUtils.isEmpty
     * reports it non-empty; otherwise the token already saved is kept.
     */
    @Override
    public void restoreAccessToken() {
        if (!TextUtils.isEmpty(this.inputData.getAcess_token())){
            final Token token = new Token();
            token.setAccessToken(this.inputData.getAcess_token());
            this.authRepository.saveToken(token);
        }
    }

    /**
     * Sends the electronic sign id from the stored input data, the base64 image, the four files,
     * the current signParams and documentInfo's eKYC data. On success the contract link in
     * pendingContract is updated for downloadContractPdf; failures go to onSignDocumentError.
     */
    @Override
    public void signDocument(String imageBase64, File cer, File rod, File crl, File anchor) {
        GlobalLoader.showLoading();

        final Disposable disposable = BearerTokenRepository.getInstance().kyHdDienTuV2(InputDataLocalDataSource.getInstance((Context) this.view).getInputData().getInput().getElectronicSign().getIdSign(),
                imageBase64,cer,rod,crl,anchor,this.signParams, documentInfo.getEkycData()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
                    if (!GlobalLoader.getLoader().isIdleNow()){
                        GlobalLoader.dismissLoading();
                    }
                }).subscribe(baseResponse -> onSignDocumentSuccess(baseResponse),
                throwable -> onSignDocumentError(throwable));

        this.disposables.add(disposable);
    }

    @Override
    public void setSignParam(SmartCASignParam signParam) {

        this.signParam = signParam;
    }

    @Override
    public int getRetryLimit() {
        return retryLimit;
    }

    /**
     * Changes the id only when inputData already has an electronic sign, then saves the whole
     * inputData through the local data source, which is where the signing calls read the id from.
     */
    @Override
    public void updateSignId(String idSign) {
        if (inputData != null && inputData.getInput().getElectronicSign()!=null){
            inputData.getInput().getElectronicSign().setIdSign(idSign);
            InputDataLocalDataSource.getInstance((Context)view).saveInputData(inputData);
        }
    }

    @Override
    public SmartCASignParam getSignParam() {
        return signParam;
    }

    @Override
    public void setPdfFile(File pdfFile) {
        this.pdfFile = pdfFile;
    }

    @Override
    public void setOtpAttemptsLeft(int count) {
        this.otpAttemptsLeft = count;
    }

    /**
     * Same request as exchangeTokenByHrm; success goes to onTokenRefreshed and failure to
     * onExchangeTokenError.
     */
    @Override
    public void refreshToken() {
        disposables.clear();

        GlobalLoader.showLoading();

        final String maHrm = this.inputData.getInput().getMaHrm();

        final Disposable disposable = this.authRepository.exchangeTokenByHRM(maHrm).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
            if (!GlobalLoader.getLoader().isIdleNow()){
                GlobalLoader.dismissLoading();
            }
        }).subscribe(baseResponse -> onTokenRefreshed(baseResponse),
                throwable -> onExchangeTokenError(throwable));

        this.disposables.add(disposable);
    }

    @Override
    public void setSignerMode(String signerMode) {
        this.signerMode = signerMode;
    }

    /**
     * A contract created in this flow (CREATE_AND_SIGN) goes on to be processed once the customer
     * has signed it.
     */
    @Override
    public boolean isWarning() {
        return warning;
    }

    @Override
    public void setWarning(boolean warning) {
        this.warning = warning;
    }

    @Override
    public boolean isProcessingRequired() {
        return "CREATE_AND_SIGN".equals(signerMode);
    }

    /**
     * Drops the contract data of an earlier review, so the review screen acts only on the data it
     * loads again.
     */
    @Override
    public void resetState() {
        contractData = null;
    }

    /**
     * Forwards to dispose() on disposables, which holds every request handle added by the methods
     * here.
     */
    @Override
    public void dispose() {
this.disposables.dispose();
    }

    /**
     * After a successful submitContract the current pdfFile is shown as it is and nothing is
     * downloaded. Otherwise it downloads from pendingContract's url_hddt, the link the sign
     * callbacks set, saves it through buildContractFileSource and writeContractFile, and passes the
     * file to onPdfDownloaded.
     */
    @Override
    public void downloadContractPdf() {
        if (contractSigned){
            view.showSignedContract(pdfFile);
        } else{
            final String url= getPendingContract().getUrl_hddt();

            disposables.clear();

            Disposable disposable =
                    FileRepository.getInstance((Context) view).downloadFilePDF(url)
                    .flatMap(baseResponse -> buildContractFileSource(baseResponse))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(() -> {
                                if (!GlobalLoader.getLoader().isIdleNow()){
                                    GlobalLoader.dismissLoading();
                                }
                            }).subscribe(file -> onPdfDownloaded(file), throwable -> onDownloadFileError(throwable));

            disposables.add(disposable);

        }




    }

    /**
     * Requests an OTP for inputData's contract id, sending "NO_AUTHEN" when the current step is
     * INTERNAL_SIGN and "otp" for any other step. The returned electronic sign is stored by
     * onElectronicSignSaved.
     */
    @Override
    public void requestSignOtp() {
        GlobalLoader.showLoading();

        String otp = getCurrentStep().equals("INTERNAL_SIGN") ?
                "NO_AUTHEN" : "otp";
        disposables.clear();
        final Disposable disposable =
                BearerTokenRepository.getInstance().taoGuiOtp(inputData.getInput().getContractId(), otp)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> {
                    if (!GlobalLoader.getLoader().isIdleNow()){
                        GlobalLoader.dismissLoading();
                    }
                }).subscribe(baseResponse -> onElectronicSignSaved(baseResponse), throwable -> onCreateGuiOtpError(throwable));



        disposables.add(disposable);
    }

    /**
     * Compares the new contract's id with the current one. A different id resets retryLimit to 3
     * and sets contractChanged; the same id clears contractChanged. The id is also copied into
     * inputData's input, where requestSignOtp and requestEkycOtp read it.
     */
    @Override
    public void setPendingContract(HopDongChoKy pendingContract) {
        if (!TextUtils.equals(this.pendingContract.getContractId(), pendingContract.getContractId())){
            retryLimit = 3;
            contractChanged = true;
        } else{
            contractChanged = false;
        }

        this.inputData.getInput().setContractId(pendingContract.getContractId());
        this.pendingContract = pendingContract;
    }

    /**
     * Sends the base64 content, the SubmitContractSuccess data and the PDF. Only a successful
     * response sets contractSigned, in onSubmitContractResult.
     */
    @Override
    public void submitContract(String base64,File pdf,SubmitContractSuccess submitContractSuccess) {
        GlobalLoader.showLoading();
        disposables.clear();

        final Disposable disposable = BearerTokenRepository.getInstance().submitContractSuccess(base64, submitContractSuccess,pdf).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
            if (!GlobalLoader.getLoader().isIdleNow()){
                GlobalLoader.dismissLoading();
            }
        }).subscribe(baseResponse -> onSubmitContractResult(baseResponse),
                throwable -> onSubmitContractError(throwable));

        this.disposables.add(disposable);

    }

    /**
     * Reads the party id from the token held by authRepository.
     */
    @Override
    public String getPartyId() {
        return this.authRepository.getToken().getPartyId();
    }

    @Override
    public boolean isSignEnabled() {
        return signEnabled;
    }



    @Override
    public InputData getInputData() {
        return inputData;
    }

    /**
     * Loads the SmartCA certificates into certList. findSelectedCert can match the configured
     * certificate only if getListConfigSmartCaV2 has also succeeded.
     */
    @Override
    public void getListCertSmartCAV2() {
        GlobalLoader.showLoading();
        disposables.clear();

        Disposable disposable =
                BearerTokenRepository.getInstance().getListCertSmartCAV2().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
                    if (!GlobalLoader.getLoader().isIdleNow()){
                        GlobalLoader.dismissLoading();
                    }
                })
                        .subscribe(baseResponse -> {
                    onCertListLoaded(baseResponse);
                }, throwable -> onCertListError(throwable));



        disposables.add(disposable);

    }

    /**
     * Its callback keeps only the first configuration returned; see onSmartCaConfigLoaded.
     */
    @Override
    public void getListConfigSmartCaV2() {
        GlobalLoader.showLoading();
        disposables.clear();
        final Disposable disposable =
                BearerTokenRepository.getInstance().getListConfigSmartCaV2().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
                    if (!GlobalLoader.getLoader().isIdleNow()){
                        GlobalLoader.dismissLoading();
                    }
                })
                        .subscribe(baseResponse -> onSmartCaConfigLoaded(baseResponse), throwable -> onSmartCaConfigError(throwable));

        this.disposables.add(disposable);

    }

    /**
     * Sends "OTP" for the INTERNAL_SIGN step and "EKYC" for any other, on inputData's contract id.
     * Unlike requestSignOtp, nothing from the response is stored.
     */
    @Override
    public void requestEkycOtp() {
        GlobalLoader.showLoading();

        String otp = getCurrentStep().equals("INTERNAL_SIGN") ?
                "OTP" : "EKYC";
        final Disposable disposable =
                BearerTokenRepository.getInstance().taoGuiOtp(inputData.getInput().getContractId(), otp).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
                    if (!GlobalLoader.getLoader().isIdleNow()){
                        GlobalLoader.dismissLoading();
                    }
                })
                        .subscribe(baseResponse -> onEkycOtpSent(baseResponse), throwable -> onEkycOtpError(throwable));

        this.disposables.add(disposable);


    }

    @Override
    public void setSignEnabled(boolean signEnabled) {
this.signEnabled = signEnabled;
    }

    /**
     * Returns null when certList is empty. With a config loaded, every certificate is compared
     * with the config's cert id and the last match wins; certId is not updated in this branch, and
     * no match gives null. Without a config, a single certificate is chosen and its id copied into
     * certId, while two or more give null. Example: certificates X and Y with no config return
     * null; only X returns X and sets certId.
     */
    @Override
    public SmartCAListCert findSelectedCert() {
        if (certList.size() <1){
            return null;
        }
        SmartCAListCert cert =null;

        if (smartCaConfig!=null){
            for (SmartCAListCert smartCAListCert : certList){
                if (smartCAListCert.getCertificateId().equals(smartCaConfig.getCertId())){
                    cert = smartCAListCert;
                }
            }

        } else{
            if (certList.size() ==1){
                cert = certList.get(0);
                certId = cert.getCertificateId();
            }
        }


return cert;

    }

    /**
     * Copies pendingContract's id into inputData first, so the OTP is requested for the contract
     * currently selected. otpType is sent as given and is echoed back to the view by
     * onOtpSentForSign.
     */
    @Override
    public void requestOtpForContract(String otpType) {
        GlobalLoader.showLoading();
        inputData.getInput().setContractId(pendingContract.getContractId());
        final Disposable disposable =
                BearerTokenRepository.getInstance().taoGuiOtp(inputData.getInput().getContractId(),otpType).subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
                    if (!GlobalLoader.getLoader().isIdleNow()){
                        GlobalLoader.dismissLoading();

                    }
                }).subscribe(baseResponse -> onOtpSentForSign(otpType,baseResponse),throwable ->
                        onSendOtpFailed(throwable));

        this.disposables.add(disposable);
    }

    @Override
    public InfoEKYC getEkycInfo() {
        return this.ekycInfo;
    }

    /**
     * On success the token is stored only if it reports being logged in; see onLoginStatusChecked.
     */
    @Override
    public void checkLoginSmartCa() {
        GlobalLoader.showLoading();
        disposables.clear();
        final Disposable disposable =
                BearerTokenRepository.getInstance().checkLoginSmartCAV2().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
                    if (!GlobalLoader.getLoader().isIdleNow()){
                        GlobalLoader.dismissLoading();
                    }
                }).subscribe(baseResponse -> onLoginStatusChecked(baseResponse),
                        throwable -> onCheckLoginError(throwable));

        this.disposables.add(disposable);
    }



    /**
     * Downloads from pendingContract's url rather than the url_hddt used by downloadContractPdf,
     * and it does not check contractSigned. The file is saved through buildPdfFileSource and shown
     * by onPdfFileReady.
     */
    @Override
    public void downloadContractFile() {
        final String url= this.pendingContract.getUrl();


        Disposable disposable = FileRepository.getInstance((Context) view).downloadFilePDF(url)
                .flatMap(baseResponse -> buildPdfFileSource(baseResponse))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (!GlobalLoader.getLoader().isIdleNow()){
                        GlobalLoader.dismissLoading();
                    }
                }).subscribe(file -> onPdfFileReady(file), throwable -> onDownloadPdfError(throwable));

        this.disposables.add(disposable);
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * The type is "1" for the INTERNAL_SIGN step and "0" otherwise. The electronic sign id is read
     * from the stored input data, so an OTP request callback must have saved one.
     */
    @Override
    public void signWithOtp(String otp, File anchor) {
        GlobalLoader.showLoading();
        String type = getCurrentStep().equals("INTERNAL_SIGN") ?
                "1" : "0";


        final Disposable disposable =
                BearerTokenRepository.getInstance().kyHdDienTuOTP(InputDataLocalDataSource.getInstance((Context)view).getInputData().getInput().getElectronicSign().getIdSign(),otp, anchor,type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
            if (!GlobalLoader.getLoader().isIdleNow()){
                GlobalLoader.dismissLoading();
            }
        }).subscribe(baseResponse -> onSubmitOtpSigned(baseResponse),
                throwable -> onSignWithOtpError(throwable));

        this.disposables.add(disposable);
    }

    @Override
    public KyHDDienTuParam getSignParams() {
        return signParams;
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public int getOtpAttemptsLeft() {
        return otpAttemptsLeft;
    }

    @Override
    public void setCertId(String certId) {
        this.certId = certId;
    }

    /**
     * Builds TokenParam from maHrm, the token and the check stage domain; on success onTokenLoaded
     * starts loadUserInfo.
     */
    @Override
    public void loginWithToken(String maHrm, String token) {
        final TokenParam loginParam = new TokenParam(maHrm, token, this.inputData.getCheckStage().getDomain());
        GlobalLoader.showLoading();
        final Disposable disposable = this.authRepository.token(loginParam).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
            if(!GlobalLoader.getLoader().isIdleNow()){
                GlobalLoader.dismissLoading();
            }
        })
                .subscribe(tokenResponse -> onTokenLoaded(tokenResponse), throwable -> onTokenError(throwable));

        this.disposables.add(disposable);
    }

    @Override
    public void setSignParams(KyHDDienTuParam signParams) {
        this.signParams = signParams;
    }

    /**
     * Writes signResponse's base64 file content as a PDF with ContractFileUtils, makes it the
     * current pdfFile and shows it. signResponse is dereferenced directly, so submitKySmartCA or
     * checkStatusSign must have succeeded first.
     */
    @Override
    public void saveBase64ToFile() {
        File file = ContractFileUtils.saveBase64AsPdf((Context)view, signResponse.getFileBase64());
        pdfFile = file;
        view.onSignedFileReady(file);

    }

    @Override
    public void setSignPending(boolean signPending) {
        this.signPending = signPending;
    }

    /**
     * Fetches signature details for the electronic sign id in the stored input data; on success
     * the contract link and signer id are updated as in onSignatureDetailLoaded.
     */
    @Override
    public void checkSignatureValid() {
        GlobalLoader.showLoading();


        final Disposable disposable =
                BearerTokenRepository.getInstance().getDetailSignatureValid(InputDataLocalDataSource.getInstance((Context) view).getInputData().getInput().getElectronicSign().getIdSign()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> {
                    if (!GlobalLoader.getLoader().isIdleNow()){
                        GlobalLoader.dismissLoading();
                    }
                })
                        .subscribe(baseResponse -> onSignatureDetailLoaded(baseResponse), throwable -> onSignatureValidError(throwable));
        this.disposables.add(disposable);

    }

    /**
     * Posts the eKYC log. On success the view is cancelled; on failure the error is shown.
     */
    @Override
    public void postLogEkycInfo(EkycLogParam param) {

        GlobalLoader.showLoading();

        final Disposable disposable =
                BearerTokenRepository.getInstance().postLogEkycInfo(param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
                    if (!GlobalLoader.getLoader().isIdleNow()){
                        GlobalLoader.dismissLoading();
                    }
                })
                        .subscribe(baseResponse -> onLogEkycPosted(baseResponse), throwable -> onEkycLogError(throwable));

        this.disposables.add(disposable);
    }

    /**
     * Uses inputData's token id and check stage domain together with the given token type.
     */
    @Override
    public void resendCode(String tokenType) {
        GlobalLoader.showLoading();
        disposables.clear();
        Disposable disposable = this.authRepository.resendCode(this.inputData.getTokenId(), tokenType, this.inputData.getCheckStage().getDomain()).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
            if (!GlobalLoader.getLoader().isIdleNow()){
                GlobalLoader.dismissLoading();
            }
        }).subscribe(baseResponse -> onResendCodeResult(baseResponse), throwable -> onResendCodeError(throwable));

        this.disposables.add(disposable);
    }

    /**
     * Both branches require the current step CUSTOMER_SIGN; the stage that must match depends on
     * isBienBanNghiemThu. Example: step CUSTOMER_SIGN with stage LC_DRAFT_SUBMIT gives true for an
     * ordinary contract but false when isBienBanNghiemThu is true, which needs LC_DRAFT_ONE_SIGN.
     * contractData must be loaded first.
     */
    @Override
    public boolean canCustomerSign() {
        if (this.contractData.getContractInfo().isBienBanNghiemThu()){
        return getCurrentStep().equals("CUSTOMER_SIGN") &&
                contractData.getContractInfo().getCurrentStage().equals("LC_DRAFT_ONE_SIGN");

        }
        return getCurrentStep().equals("CUSTOMER_SIGN") && contractData.getContractInfo().getCurrentStage().equals("LC_DRAFT_SUBMIT");
    }

    /**
     * Wraps the OTP in TokenOtp and confirms it against the stored electronic sign id.
     * onVerifyOtpError reports a 400 failure through a different view method than other failures.
     */
    @Override
    public void confirmOtp(String otp) {
        final TokenOtp tokenOtp = new TokenOtp(otp);
        GlobalLoader.showLoading();

        final Disposable disposable = BearerTokenRepository.getInstance().xacNhanOtp(InputDataLocalDataSource.getInstance((Context)view).getInputData().getInput().getElectronicSign().getIdSign(), tokenOtp)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
            if(!GlobalLoader.getLoader().isIdleNow()){
                GlobalLoader.dismissLoading();
            }
        }).subscribe(baseResponse -> onOtpVerified(baseResponse), throwable -> onVerifyOtpError(throwable));

        this.disposables.add(disposable);
    }

    @Override
    public boolean isSignPending() {
        return signPending;
    }

    /**
     * Truncates each value toward zero with intValue, joins the results with the list's toString
     * and strips the brackets. Example: [10.7, 20.2, 110.9, 40.0] becomes "10, 20, 110, 40", and
     * toSignaturePositions then removes the spaces to give "10,20,110,40". Negative values also
     * truncate toward zero, so -1.5 gives -1.
     */
    public final String formatBoxCoordinates(ArrayList<Double> listDouble){
        ArrayList listInt = new ArrayList();
        for (Double it : listDouble)
        {
            listInt.add(Integer.valueOf(it.intValue()).toString());
        }
        String str = listInt.toString();
        return str.replaceAll("\\[|\\]|", "").trim();

    }

    /**
     * Only the first response in the list is used, so an empty list makes get(0) throw
     * IndexOutOfBoundsException. Each MultiSign becomes one SignaturePosition whose page is
     * pageSign plus one, so 0 becomes 1, and whose rectangle is the comma-joined box with every
     * space removed. A first response with no positions yields an empty list.
     */
    @Override
    public ArrayList<SignaturePosition> toSignaturePositions(ArrayList<SignaturePositionResponse> signaturePositionResponses){

        ArrayList<SignaturePosition> signaturePositions = new ArrayList();
        SignaturePositionResponse signaturePositionResponse = (SignaturePositionResponse)signaturePositionResponses.get(0);
        if (signaturePositionResponse.getPosition().size() > 0){
            for (MultiSign multiSign: signaturePositionResponse.getPosition()){
                SignaturePosition signaturePosition = new SignaturePosition();
                signaturePosition.setPage(multiSign.getPageSign() + 1);
                signaturePosition.setRectangle(formatBoxCoordinates(multiSign.getBboxSign()).trim().replaceAll(" ", ""));
                signaturePositions.add(signaturePosition);
            }
        }
        return signaturePositions;
    }

    @Override
    public void setSessionId(String id) {
        this.sessionId = id;
    }

    /**
     * Reads the id from contractData, so loadContractData must have succeeded.
     */
    @Override
    public String getContractId() {
        return this.contractData.getContractId();
    }

    /**
     * Exchanges the given access token for a Token; on success onBypassSucceeded replaces the
     * stored token and loads the user info.
     */
    @Override
    public void bypassContract(String accessToken) {
        GlobalLoader.showLoading();

        final Disposable disposable  = BearerTokenRepository.getInstance().byPassWithContractId(accessToken).subscribeOn(Schedulers.io()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
            if (!GlobalLoader.getLoader().isIdleNow()){
                GlobalLoader.dismissLoading();
            }
        }).subscribe(tokenResponse -> onBypassSucceeded(tokenResponse), throwable -> onBypassError(throwable));

        this.disposables.add(disposable);
    }

    @Override
    public boolean isContractChanged() {
        return contractChanged;
    }

    /**
     * Maps documentInfo's type id to the document type string: 0 gives CMND, 2 PASSPORT, 3
     * CANCUOC, and every other value, 1 included, CCCD. The request also sends contractData's B
     * party id, so contract data must be loaded first.
     */
    @Override
    public void loadEkycRatio() {
        GlobalLoader.showLoading();
        String documentType;
        switch (documentInfo.getTypeId()){
            case 0:
                documentType="CMND";
                break;
            case 2:
                documentType="PASSPORT";
                break;
            case 3:
                documentType="CANCUOC";
                break;
            default:
                documentType="CCCD";
                break;

        }

        final Disposable disposable = BearerTokenRepository.getInstance().layTyLeEKYC(documentType,
                this.contractData.getBPartyId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
                    if (!GlobalLoader.getLoader().isIdleNow()){
                        GlobalLoader.dismissLoading();
                    }
                })
                .subscribe(baseResponse -> onEkycRatioLoaded(baseResponse), throwable -> onEkycRatioError(throwable));

        this.disposables.add(disposable);
    }

    @Override
    public void setCustomerStep(String partyType) {
        this.customerStep = partyType;
    }

    /**
     * Puts the token into smartCaToken before the request starts, so getSmartCaToken returns it
     * even if saving fails. saveSmartCaToken, for the account the SmartCA app hands over, does the
     * same and reports to different view methods.
     */
    @Override
    public void saveTokenSmartCA(SmartCaToken smartCaToken) {
        this.smartCaToken = smartCaToken;
        GlobalLoader.showLoading();

        disposables.clear();
        final Disposable disposable = BearerTokenRepository.getInstance().saveTokenSmartCA(smartCaToken).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
            if (!GlobalLoader.getLoader().isIdleNow()){
                GlobalLoader.dismissLoading();
            }
        }).subscribe(baseResponse -> onSaveTokenResult(baseResponse), throwable -> onSaveTokenError(throwable));

        this.disposables.add(disposable);
    }

    @Override
    public void saveSmartCaToken(SmartCaToken smartCaToken) {
        this.smartCaToken = smartCaToken;
        GlobalLoader.showLoading();

        disposables.clear();
        final Disposable disposable = BearerTokenRepository.getInstance().saveTokenSmartCA(smartCaToken).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
            if (!GlobalLoader.getLoader().isIdleNow()){
                GlobalLoader.dismissLoading();
            }
        }).subscribe(baseResponse -> onSmartCaTokenSaved(baseResponse), throwable -> onSaveSmartCaTokenError(throwable));

        this.disposables.add(disposable);
    }

    @Override
    public void start() {

    }

    /**
     * The result is kept in signResponse by onSubmitSmartCaResponse for saveBase64ToFile.
     */
    @Override
    public void submitKySmartCA(SmartCASignParam signParam) {
        GlobalLoader.showLoading();
        disposables.clear();

        // Submits the parameters the caller passes.
        final Disposable disposable = BearerTokenRepository.getInstance().submitKySmartCA(signParam).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
            if (!GlobalLoader.getLoader().isIdleNow()){
                GlobalLoader.dismissLoading();
            }
        }).subscribe(baseResponse -> onSubmitSmartCaResponse(baseResponse),
                throwable -> onSubmitSmartCaError(throwable));

        this.disposables.add(disposable);
    }

    /**
     * Queries the SmartCA signing status of docId. Success replaces signResponse, so a later
     * saveBase64ToFile uses the file from the latest check.
     */
    @Override
    public void checkStatusSign(String docId) {
        GlobalLoader.showLoading();
        disposables.clear();

        final Disposable disposable = BearerTokenRepository.getInstance().checkStatusKySmartCA(docId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
            if (!GlobalLoader.getLoader().isIdleNow()){
                GlobalLoader.dismissLoading();
            }
        }).subscribe(baseResponse -> onSignStatusChecked(baseResponse),
                throwable -> onCheckSignStatusError(throwable));

        this.disposables.add(disposable);
    }

    /**
     * Sends pdfFile for conversion and, right after starting that request, also starts
     * loadUserInfo, so two requests are started one after the other, each ending in its own loader
     * dismissal. Conversion failures share onSubmitSmartCaError with submitKySmartCA.
     */
    @Override
    public void convertContractToBase64() {
        GlobalLoader.showLoading();
        disposables.clear();

        final Disposable disposable = BearerTokenRepository.getInstance().convertContractToBase64String(pdfFile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
            if (!GlobalLoader.getLoader().isIdleNow()){
                GlobalLoader.dismissLoading();
            }
        }).subscribe(baseResponse -> onContractBase64Ready(baseResponse),
                throwable -> onSubmitSmartCaError(throwable));

        this.disposables.add(disposable);
        loadUserInfo();
    }

    @Override
    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    /**
     * Builds the parameter from the OTP, the check stage domain and maHrm. Success ignores the
     * response and starts loadUserInfo through onConfirmLoginSuccess.
     */
    @Override
    public void confirmLoginOtp(String maHrm, String otp) {
        final ConfirmLoginOTPParam confirmLoginOTPParam = new ConfirmLoginOTPParam(otp, this.inputData.getCheckStage().getDomain(), maHrm);
        GlobalLoader.showLoading();

        final Disposable disposable = this.authRepository.confirmLoginOTP(confirmLoginOTPParam).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
            if (!GlobalLoader.getLoader().isIdleNow()){
                GlobalLoader.dismissLoading();
            }
        }).subscribe(baseResponse -> onConfirmLoginSuccess(baseResponse), throwable -> onConfirmLoginError(throwable));

        this.disposables.add(disposable);
    }

}
