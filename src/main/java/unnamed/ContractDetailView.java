/*
 * Callbacks for a contract detail screen: loading state, the loaded PDF, a template with its
 * editable flag, errors, messages and retry. It also extends BaseView over
 * ContractInfoPresenter.
 */
package unnamed;

import java.io.File;

import vnpt.it3.seldavan.data.model.TemplateInfo;

public interface ContractDetailView extends BaseView<ContractInfoPresenter> {
    boolean isLoading();

    void onPdfLoaded(File contractPdfFile);

    void showError(String msg);

    void hideProgress();

    void showTemplate(TemplateInfo template, boolean isEditable);

    void showMessage(String msg);

    void onRetry();
}
