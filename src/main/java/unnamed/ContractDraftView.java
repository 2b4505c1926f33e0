/*
 * Declares callbacks that show a draft's template, signer, progress, readiness and errors.
 */
package unnamed;

public interface ContractDraftView {

    void showTemplate(String template);

    void showSigner(String signer);

    void showToast(String result);

    void showProgress();

    void onDraftReady();

    void showDraftError(String message);
}
