/*
 * One SmartCA certificate: its id, subject common name and serial number.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class SmartCAListCert implements Serializable {
    @SerializedName("certificateId")
    @Expose
    private String certificateId;

    @SerializedName("cnString")
    @Expose
    private String CNString;

    @SerializedName("serialNumber")
    @Expose
    private String serialNumber;
}
