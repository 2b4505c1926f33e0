/*
 * A signer on the company side: id, name, and whether it is the default one.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class Signers implements Serializable {
    @SerializedName("userId")
    @Expose
    private String userId;

    @SerializedName("ten")
    @Expose
    private String ten;

    @SerializedName("isDefault")
    @Expose
    private boolean isDefault;
}
