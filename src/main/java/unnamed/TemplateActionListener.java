/*
 * Callbacks that report template progress: an error message, the rendered File, the loaded
 * TemplateInfo with its auto-sign flag, and the draft created.
 */
package unnamed;

import java.io.File;

import vnpt.it3.seldavan.data.model.TemplateInfo;

public interface TemplateActionListener {

    void onTemplateError(String message);

    void onTemplateFile(File file);

    void onTemplateLoaded(TemplateInfo info, boolean isAutoSign);

    void onTemplateDone();
}
