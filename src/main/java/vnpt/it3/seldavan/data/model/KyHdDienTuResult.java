/*
 * The result of signing: the signed contract's URL, a message and the signer.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class KyHdDienTuResult implements Serializable {
    @SerializedName("urlContract")
    @Expose
    private String urlContract;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("signerId")
    @Expose
    private String signerId;
}
