/*
 * The data a host app hands to the signing module (extra "seldavan_extra", as JSON), kept in
 * prefs as the state of the whole flow: the customer input, the order, tokens and the current step.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class InputData implements Serializable {
    @SerializedName("input")
    @Expose
    private Input input;

    @SerializedName("logId")
    @Expose
    private String logId;

    @SerializedName("orderId")
    @Expose
    private String orderId;

    @SerializedName("isBBNT")
    @Expose
    private Boolean isBBNT = false;

    @SerializedName("acess_token")
    @Expose
    private String acess_token = "";

    @SerializedName("tinhId")
    @Expose
    private String tinhId;

    @SerializedName("tokenId")
    @Expose
    private String tokenId;

    @SerializedName("currentStep")
    @Expose
    private String currentStep;

    @SerializedName("flowType")
    @Expose
    private String flowType;

    @SerializedName("checkStage")
    @Expose
    private CheckStage checkStage;

    @SerializedName("smartCaToken")
    @Expose
    private SmartCaToken smartCaToken;
}
