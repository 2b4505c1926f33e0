/*
 * Defines the calls a contract signing screen must offer. It exposes the signers, templates,
 * current signer, contract file, contract id and input data. It also accepts requests to show
 * dialogs, errors, loading and an empty state. Because it extends Startable, every implementer
 * also provides start().
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;

import vnpt.it3.seldavan.data.model.InputData;
import vnpt.it3.seldavan.data.model.Signers;
import vnpt.it3.seldavan.data.model.Template;

public interface ContractInfoPresenter extends Startable {
    ArrayList<Signers> getSigners2();

    boolean isSigningComplete();

    ArrayList<Template> getTemplates2();

    Signers getCurrentSigner();

    File getContractFile();

    void setCurrentSigner(Signers signers);

    void reloadContract();

    /**
     * The parameter order is title, then whether the dialog can be cancelled, then the message
     * text.
     */
    void showDialog(String title, boolean cancelable, String message);

    void setLoading(boolean show);

    void showError(String message);

    void hideLoading();

    void setTemplate(Template template);

    void dispose();

    String getContractId3();

    InputData getInputData();

    void finishSigning();

    Template getTemplate();

    void setAutoSign(boolean isAutoSign);

    void showEmptyState();

    boolean isEditable();
}
