/*
 * The contract-creation presenter, as SeldavanThongTinActivity and its screens call it. It loads
 * the catalogue of signers and templates, renders the draft of the chosen template, creates the
 * draft and submits it (or signs it automatically), and exposes the signers, templates, current
 * signer, contract file, party id and input data. Because it extends Startable, every implementer
 * also provides start().
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;

import vnpt.it3.seldavan.data.model.InputData;
import vnpt.it3.seldavan.data.model.Signers;
import vnpt.it3.seldavan.data.model.Template;

public interface ContractInfoPresenter extends Startable {
    ArrayList<Signers> getSigners();

    boolean isContractAuto();

    ArrayList<Template> getTemplates();

    Signers getCurrentSigner();

    File getContractFile();

    void setCurrentSigner(Signers signers);

    void reloadContract();

    /**
     * The parameter order is the province id, then whether a BBNT catalogue is wanted, then the
     * customer code.
     */
    void loadCatalog(String tinhId, boolean isBBNT, String maKH);

    void setContractAuto(boolean contractAuto);

    void updateSignId(String idSign);

    void submitDraft();

    void setTemplate(Template template);

    void dispose();

    String getPartyId();

    InputData getInputData();

    void submitSignAuto();

    Template getTemplate();

    void setPickingSigner(boolean pickingSigner);

    void createDraft();

    boolean isPickingSigner();
}
