/*
 * Receives the outcome of loading a PDF: either the loaded file or an error message.
 */
package unnamed;

import java.io.File;

public interface PdfLoadListener {

    void onPdfLoaded(File pdfFile);

    void onLoadError(String message);
}
