/*
 * Callbacks for the contract-creation screen: whether it is active, the loaded template with its
 * auto-sign flag and its rendered PDF, the draft created and submitted, and the errors of loading
 * and of submitting. It also extends BaseView over ContractInfoPresenter.
 */
package unnamed;

import java.io.File;

import vnpt.it3.seldavan.data.model.TemplateInfo;

public interface ContractDetailView extends BaseView<ContractInfoPresenter> {
    boolean isActive();

    void onPdfLoaded(File contractPdfFile);

    void showSubmitError(String msg);

    void onDraftSubmitted();

    void showTemplate(TemplateInfo template, boolean isAutoSign);

    void showTemplateError(String msg);

    void onDraftCreated();
}
