/*
 * One field of an eKYC result: its value and its match probability.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class EkycValue implements Serializable {
    @SerializedName("value")
    @Expose
    private String value;

    @SerializedName("prob")
    @Expose
    private String prob;
}
