/*
 * The default SmartCA certificate.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class SmartCaDefaultCert implements Serializable {
    /**
     * Uses the same certId key as SmartCaConfig; it is null when the JSON lacks it.
     */
    @SerializedName("certId")
    @Expose
    private String certId;
}
