/*
 * Callback giving either a finished file or an error message.
 */
package unnamed;

import java.io.File;

public interface ContractFileListener {
    void onFileReady(File file);
    void onFileError(String msg);
}
