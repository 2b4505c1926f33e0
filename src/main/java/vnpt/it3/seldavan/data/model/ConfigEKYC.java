/*
 * The marks for one eKYC field: whether it is checked, and its pass and warning marks.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class ConfigEKYC implements Serializable {
    @SerializedName("key")
    @Expose
    private String key;

    @SerializedName("status")
    @Expose
    private Boolean status = false;

    @SerializedName("success")
    @Expose
    private Float success;

    @SerializedName("warning")
    @Expose
    private Float warning;
}
