/*
 * One annex of a template; required is "0" or "1".
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class DocumentsResponse implements Serializable {
    @SerializedName("documentId")
    @Expose
    private String documentId;

    @SerializedName("documentName")
    @Expose
    private String documentName;

    @SerializedName("id")
    @Expose
    private String id;

    /**
     * Kept as text, and Boolean.parseBoolean("1") returns false, so turning it into Documents'
     * boolean needs an explicit check for "1".
     */
    @SerializedName("required")
    @Expose
    private String required;
}
