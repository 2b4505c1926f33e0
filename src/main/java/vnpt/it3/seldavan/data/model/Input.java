/*
 * The customer and contract input inside InputData: ids, the customer's identity document and
 * contacts, and the electronic sign request once one is made.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

/**
 * Lombok names ma_gd's accessors getMa_gd and setMa_gd, and a default Gson leaves null fields out
 * when this object is written back as JSON.
 */
@Data
public class Input implements Serializable {
    @SerializedName("contractId")
    @Expose
    private String contractId;

    @SerializedName("signerId")
    @Expose
    private String signerId;

    /**
     * Callers that read idSign must check this for null first.
     */
    @SerializedName("electronicSign")
    @Expose
    private ElectronicSign electronicSign;

    @SerializedName("soDienThoai")
    @Expose
    private String soDienThoai;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("amId")
    @Expose
    private String amId;

    /**
     * The key loaiGTId has a capital T, unlike loaiGtId in DraftNoFileBody and KyHDDienTuParam.
     * The keys do not match, so the value has to be copied field by field.
     */
    @SerializedName("loaiGTId")
    @Expose
    private String loaiGTId;

    @SerializedName("maHrm")
    @Expose
    private String maHrm;

    @SerializedName("maKH")
    @Expose
    private String maKH;

    @SerializedName("ma_gd")
    @Expose
    private String ma_gd;

    @SerializedName("ngayCapGT")
    @Expose
    private String ngayCapGT;

    @SerializedName("noiCapGT")
    @Expose
    private String noiCapGT;

    @SerializedName("soGT")
    @Expose
    private String soGT;

    @SerializedName("soHD")
    @Expose
    private String soHD;

    @SerializedName("tenKH")
    @Expose
    private String tenKH;
}
