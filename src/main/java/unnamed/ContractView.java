/*
 * Screen contract for OtpPresenter results: refresh, disable actions, show alerts, hotline,
 * messages or progress, load a file, update text and close.
 */
package unnamed;

import java.io.File;

public interface ContractView extends ResultCallback<OtpPresenter> {

    void refresh();

    void disableActions();

    boolean isReady();

    void onInputTypeSet(String inputType);

    void onInputTypeCleared(String inputType);

    void showHotline(String hotline);

    void showAlert();

    void close();

    void showMessage(String message);

    void showProgress(String message);

    void onFileLoaded(File file);

    void updateText(String text);
}
