/*
 * The stage a customer's order is at: the next stage, the category (BBNT or CONTRACT), the sign-in
 * domain and the eKYC pass and warning marks.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class CheckStage implements Serializable {
    @SerializedName("nextStage")
    @Expose
    private String nextStage;

    @SerializedName("category")
    @Expose
    private String category;

    @SerializedName("domain")
    @Expose
    private String domain;

    @SerializedName("ekycPassMark")
    @Expose
    private float ekycPassMark;

    @SerializedName("ekycWarningMark")
    @Expose
    private float ekycWarningMark;
}
