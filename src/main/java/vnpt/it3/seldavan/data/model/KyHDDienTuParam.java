/*
 * The identity data sent with a signature checked by eKYC.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

/**
 * Every field is a String, dates and pointEkyc included, so values go out as written with no
 * format check here. The identity keys mostly match OcrObject's names, but the document number
 * goes under idCard, not id.
 */
@Data
public class KyHDDienTuParam implements Serializable {
    /**
     * Uses the same key and spelling as DraftNoFileBody's loaiGtId, unlike Input's loaiGTId.
     */
    @SerializedName("loaiGtId")
    @Expose
    private String loaiGtId;

    @SerializedName("pointEkyc")
    @Expose
    private String pointEkyc;

    @SerializedName("ekyc")
    @Expose
    private String ekyc;

    @SerializedName("idCard")
    @Expose
    private String idCard;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("birthDay")
    @Expose
    private String birthDay;

    @SerializedName("birthPlace")
    @Expose
    private String birthPlace;

    @SerializedName("recentLocation")
    @Expose
    private String recentLocation;

    @SerializedName("issueDate")
    @Expose
    private String issueDate;

    @SerializedName("issuePlace")
    @Expose
    private String issuePlace;

    @SerializedName("gender")
    @Expose
    private String gender;

    @SerializedName("validDate")
    @Expose
    private String validDate;
}
