/*
 * Results the handwritten-signature screen receives: the document signed (or the signing error,
 * which may tell that it is signed already), and the check of the signature that follows.
 */
package unnamed;

public interface SignatureView {
    void showSignatureCheckError(String message);
    void onSignFailed(String message);
    void onSignatureConfirmed();
    void onDocumentSigned();
}
