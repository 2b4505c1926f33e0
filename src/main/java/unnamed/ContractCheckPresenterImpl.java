/*
 * Decides which signing flow applies. checkStage requests the contract stage, and
 * onStageLoaded stores it in the locally saved InputData with a flow type and current step. Drafts
 * still to be created are passed on to checkContractExist, whose result either ends the flow with
 * an SeldaVanResult or hands the check object back to the view. Every success and error handler
 * does nothing beyond printing once view.isActive() is false. InputData is read from and written
 * back to dataSource at each step, so later handlers see the earlier choices.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import vnpt.it3.seldavan.data.model.CheckContractExist;
import vnpt.it3.seldavan.data.model.CheckStage;
import vnpt.it3.seldavan.data.model.SeldaVanResult;
import vnpt.it3.seldavan.data.model.InputData;
import vnpt.it3.seldavan.data.model.base.BaseResponse;
import vnpt.it3.seldavan.data.service.core.ErrorHandling;
import vnpt.it3.seldavan.data.source.TokenKeyRepository;
import vnpt.it3.seldavan.data.source.local.InputDataLocalDataSource;

public class ContractCheckPresenterImpl implements ContractCheckPresenter {
    public final ContractCheckView view;
    public final CompositeDisposable disposables;
    public final InputDataLocalDataSource dataSource;

    /**
     * The view must also be a Context, because it is cast to one to get the data source;
     * setPresenter is called before disposables and dataSource are assigned.
     */
    public ContractCheckPresenterImpl(ContractCheckView view) {
        this.view = view;
        this.view.setPresenter(this);
        disposables = new CompositeDisposable();
        dataSource = InputDataLocalDataSource.getInstance((Context) view);
    }

    @Override
    public void start() {

    }

    private void onStageError(Throwable t) throws Exception {
        t.printStackTrace();
        if (!view.isActive()) return;
        view.showError(ErrorHandling.getError(t));
    }

    private void onContractCheckError(Throwable t) throws Exception {
        t.printStackTrace();
        if (!view.isActive()) return;
        view.showError(ErrorHandling.getError(t));
    }

    private void onStageLoaded(BaseResponse<CheckStage> response) throws Exception {
        if (!view.isActive()) return;
        InputData inputData = dataSource.getInputData();
        inputData.setCheckStage(response.getObject());
        // Only a nextStage of LC_DRAFT_CREATE leads on to the contract-existence check; any other
        // stage finishes here with the CUSTOMER_SIGN step.
        boolean isCheckContract = response.getObject().getNextStage().equals("LC_DRAFT_CREATE");
        inputData.setCurrentStep("CUSTOMER_SIGN");
        if (!isCheckContract) {
            if (response.getObject().getCategory().equals("BBNT")) {
                inputData.setFlowType("BBNT");
            } else {
                inputData.setFlowType("ONLY_CUSTOMER_SIGN");
            }
            // Saved before the view is notified, so the stored data already holds the chosen flow
            // type when onComplete runs.
            dataSource.saveInputData(inputData);
            view.onComplete();
        } else {
            // For BBNT under LC_DRAFT_CREATE the step moves on to INTERNAL_SIGN, replacing the
            // CUSTOMER_SIGN set above.
            if (response.getObject().getCategory().equals("BBNT")) {
                inputData.setFlowType("BBNT");
                inputData.setCurrentStep("INTERNAL_SIGN");
            } else {
                inputData.setFlowType("CREATE_AND_SIGN");
            }
            dataSource.saveInputData(inputData);
            // The BBNT flag passed on comes from the stage category, not from the existence
            // response, and it decides which completion check applies later.
            checkContractExist(inputData.getOrderId(), response.getObject().getCategory().equals("BBNT"));
        }
    }

    /**
     * An existing contract that counts as signed ends the flow through onContractResult; anything
     * else, including a contract that does not exist, reaches onContractChecked with the raw
     * response object.
     */
    private void onContractExistLoaded(boolean isBBNT, BaseResponse<CheckContractExist> response) throws Exception {
        if (!view.isActive()) return;
        if (response.getObject().getContractExist()) {
            InputData inputData = dataSource.getInputData();
            if (!TextUtils.isEmpty(response.getObject().getContractId())) {
                inputData.getInput().setContractId(response.getObject().getContractId());
                dataSource.saveInputData(inputData);
            }
            // Uses the response's own category, compared null-safely. LC_DRAFT_ONE_SIGN gives
            // CUSTOMER_SIGN, LC_DRAFT_SUBMIT gives INTERNAL_SIGN, and any other status leaves the
            // step unchanged.
            if ("BBNT".equals(response.getObject().getCategory())) {
                inputData.setFlowType("BBNT");
                if (response.getObject().getContractStatus().equals("LC_DRAFT_ONE_SIGN")) {
                    inputData.setCurrentStep("CUSTOMER_SIGN");
                } else if (response.getObject().getContractStatus().equals("LC_DRAFT_SUBMIT")) {
                    inputData.setCurrentStep("INTERNAL_SIGN");
                }
                dataSource.saveInputData(inputData);
            }
            // For non-BBNT contracts the isSigned flag alone marks completion. In both branches the
            // sign id and the signer id are filled in only when present.
            if (response.getObject().getIsSigned() && !isBBNT) {
                SeldaVanResult seldaVanResult = new SeldaVanResult();
                seldaVanResult.setContractId(inputData.getInput().getContractId());
                seldaVanResult.setSignId(inputData.getInput().getElectronicSign() == null ? null : inputData.getInput().getElectronicSign().getIdSign());
                if (response.getObject().getSigner() != null) {
                    seldaVanResult.setSignerId(response.getObject().getSigner().getUserId());
                }
                seldaVanResult.setOrderId(inputData.getOrderId());
                seldaVanResult.setSuccess(true);
                seldaVanResult.setMessage("Hợp đồng đã ký thành công!");
                seldaVanResult.setValidDate(response.getObject().getValidDate());
                seldaVanResult.setSigned(true);
                view.onContractResult("Hợp đồng đã ký thành công!", seldaVanResult);
                return;
            } else {
                // BBNT documents count as done only when their status is LC_CONTRACT_VALID,
                // whatever isSigned says; the early returns keep onContractChecked from also
                // firing.
                if (isBBNT && response.getObject().getContractStatus().equals("LC_CONTRACT_VALID")) {
                    SeldaVanResult seldaVanResult = new SeldaVanResult();
                    seldaVanResult.setContractId(inputData.getInput().getContractId());
                    seldaVanResult.setSignId(inputData.getInput().getElectronicSign() == null ? null : inputData.getInput().getElectronicSign().getIdSign());
                    if (response.getObject().getSigner() != null) {
                        seldaVanResult.setSignerId(response.getObject().getSigner().getUserId());
                    }
                    seldaVanResult.setOrderId(inputData.getOrderId());
                    seldaVanResult.setSuccess(true);
                    seldaVanResult.setMessage("Biên bản đã ký thành công!");
                    seldaVanResult.setValidDate(response.getObject().getValidDate());
                    seldaVanResult.setSigned(true);
                    view.onContractResult("Biên bản đã ký thành công!", seldaVanResult);
                    return;
                }
            }
        }
        view.onContractChecked(response.getObject());
    }

    /**
     * Starts the whole check: it requests the stage for the BBNT or CONTRACT type and routes the
     * response to onStageLoaded and a failure to onStageError.
     */
    @Override
    public void checkStage(boolean isBBNT) {
        GlobalLoader.showLoading();
        disposables.add(TokenKeyRepository.getInstance()
                .getTrangThaiHopDong(isBBNT ? "BBNT" : "CONTRACT")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Both requests share the one GlobalLoader, which is dismissed only while it is
                    // not idle.
                    if (!GlobalLoader.getLoader().isIdleNow()) {
                        GlobalLoader.dismissLoading();
                    }
                })
                .subscribe(response -> onStageLoaded(response), t -> onStageError(t))
        );
    }

    /**
     * Called from onStageLoaded once the flow type is saved, with the order id taken from the
     * stored input.
     */
    public final void checkContractExist(String orderId, boolean isBBNT) {
        GlobalLoader.showLoading();
        disposables.add(TokenKeyRepository.getInstance()
                .getContractExist(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (!GlobalLoader.getLoader().isIdleNow()) {
                        GlobalLoader.dismissLoading();
                    }
                })
                .subscribe(response -> onContractExistLoaded(isBBNT, response), t -> onContractCheckError(t))
        );
    }


    @Override
    public void dispose() {
        disposables.dispose();
    }

    /**
     * Only persists the given input, replacing the stored copy that the handlers above read back.
     */
    @Override
    public void saveInputData(InputData inputData) {
        dataSource.saveInputData(inputData);
    }
}
