/*
 * Whether a contract already exists for an order, its status and signer; passed between screens
 * as an intent extra.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString for every field below.
 */
@Data
public class CheckContractExist implements Serializable {
    /**
     * Starts at false, and Gson builds the object through its no-arg constructor, so a reply
     * without this key still reads false.
     */
    @SerializedName("contractExist")
    @Expose
    private Boolean contractExist = false;

    @SerializedName("contractId")
    @Expose
    private String contractId;

    @SerializedName("contractStatus")
    @Expose
    private String contractStatus;

    /**
     * Same default as contractExist; as a Boolean wrapper field, Lombok names its accessors
     * getIsSigned and setIsSigned.
     */
    @SerializedName("isSigned")
    @Expose
    private Boolean isSigned = false;

    @SerializedName("sdt")
    @Expose
    private String sdt;

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("category")
    @Expose
    private String category;

    @SerializedName("signer")
    @Expose
    private Signers signer;

    @SerializedName("validDate")
    @Expose
    private String validDate;
}
