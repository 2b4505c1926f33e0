/*
 * One annex of a draft contract.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class Documents implements Serializable {
    @SerializedName("documentId")
    @Expose
    private String documentId;

    @SerializedName("documentName")
    @Expose
    private String documentName;

    @SerializedName("documentNameId")
    @Expose
    private String documentNameId;

    /**
     * A primitive, so a body built in code sends false unless it is set.
     */
    @SerializedName("required")
    @Expose
    private boolean required;

    /**
     * DocumentFields has no fields, so a non-null value is written as an empty JSON object and a
     * null one is omitted.
     */
    @SerializedName("documentFields")
    @Expose
    private DocumentFields documentFields;
}
