/*
 * A SmartCA sign request: the contract and signature image as base64, where to sign and how.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class SmartCASignParam implements Serializable {
    @SerializedName("base64Image")
    @Expose
    private String base64Image;

    @SerializedName("contract")
    @Expose
    private String contract;

    @SerializedName("userId")
    @Expose
    private String userId;

    @SerializedName("contractId")
    @Expose
    private String contractId;

    @SerializedName("signerName")
    @Expose
    private String signerName;

    /**
     * A default Gson drops a null list from the request, while an empty list is sent as [].
     */
    @SerializedName("listPosition")
    @Expose
    private ArrayList<SignaturePosition> listPosition;

    /**
     * These four fields are boxed, so each may be null, and a default Gson leaves a null out of
     * the request. The keys signerBy and signerDate differ from SmartCaConfig's signBy and
     * signDate, so copying settings across means mapping each field by hand.
     */
    @SerializedName("fontSize")
    @Expose
    private Integer fontSize;

    @SerializedName("signerBy")
    @Expose
    private Boolean signerBy;

    @SerializedName("signerDate")
    @Expose
    private Boolean signerDate;

    @SerializedName("visibleType")
    @Expose
    private Integer visibleType;
}
