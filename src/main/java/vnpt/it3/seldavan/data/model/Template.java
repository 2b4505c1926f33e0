/*
 * A contract template with its documents (annexes).
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class Template implements Serializable {
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("templateId")
    @Expose
    private String templateId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("type")
    @Expose
    private String type;

    /**
     * Lombok strips the is prefix, so the accessors are isDefault() and setDefault(). Both boolean
     * fields read false when their key is absent.
     */
    @SerializedName("isDefault")
    @Expose
    private boolean isDefault;

    @SerializedName("contractType")
    @Expose
    private boolean contractType;

    /**
     * Null, not empty, when the key is absent, so check it before looping.
     */
    @SerializedName("documents")
    @Expose
    private List<DocumentsResponse> documents;
}
