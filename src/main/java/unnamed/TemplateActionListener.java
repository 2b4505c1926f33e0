/*
 * Callbacks that report template progress: a template name, a File, loaded TemplateInfo with an
 * isSia flag, and completion.
 */
package unnamed;

import java.io.File;

import vnpt.it3.seldavan.data.model.TemplateInfo;

public interface TemplateActionListener {

    void onTemplateError(String template);

    void onTemplateFile(File file);

    void onTemplateLoaded(TemplateInfo info, boolean isSia);

    void onTemplateDone();
}
