/*
 * A request to create a draft contract from a template, without a file.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

/**
 * Gson writes each field under the key in its annotation, and a default Gson drops null fields, so
 * unset values are left out of the request rather than sent as null. Renaming a Java field is
 * harmless, but editing an annotation string changes the key the request carries.
 */
@Data
public class DraftNoFileBody implements Serializable {
    @SerializedName("contractId")
    @Expose
    private String contractId;

    @SerializedName("partyId")
    @Expose
    private String partyId;

    @SerializedName("amId")
    @Expose
    private String amId;

    @SerializedName("signerId")
    @Expose
    private String signerId;

    @SerializedName("templateGroupId")
    @Expose
    private String templateGroupId;

    @SerializedName("contractNumber")
    @Expose
    private String contractNumber;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("orderId")
    @Expose
    private String orderId;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("ten")
    @Expose
    private String ten;

    @SerializedName("cmnd")
    @Expose
    private String cmnd;

    @SerializedName("ngayCap")
    @Expose
    private String ngayCap;

    @SerializedName("noiCap")
    @Expose
    private String noiCap;

    /**
     * The key spells loaiGtId with a lower-case t, while Input uses loaiGTId. JSON keys are
     * case-sensitive, so the value has to be copied across field by field.
     */
    @SerializedName("loaiGtId")
    @Expose
    private String loaiGtId;

    @SerializedName("maNv")
    @Expose
    private String maNv;

    @SerializedName("transactionId")
    @Expose
    private String transactionId;

    @SerializedName("category")
    @Expose
    private String category;

    @SerializedName("sdt")
    @Expose
    private String sdt;

    /**
     * Each entry is a Documents, whose required is a boolean, unlike the "0"/"1" text in
     * DocumentsResponse.
     */
    @SerializedName("documents")
    @Expose
    private ArrayList<Documents> documents;
}
