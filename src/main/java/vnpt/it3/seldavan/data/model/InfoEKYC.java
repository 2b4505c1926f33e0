/*
 * The eKYC marks for each field of an identity document; a field with no marks is null.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * With fluent accessors, info.tyLeHoTen() reads a field, and info.tyLeHoTen(cfg) sets it and
 * returns the same InfoEKYC, so calls can chain; there are no getX or setX methods. Gson binds by
 * field, so this accessor style leaves the JSON keys unchanged.
 */
@Data
@Accessors(fluent = true)
public class InfoEKYC implements Serializable {
    /**
     * A ConfigEKYC built by its constructor starts with status false, so when the JSON has no
     * status key that field reads as unchecked.
     */
    @SerializedName("tyLeSoGiayTo")
    @Expose
    private ConfigEKYC tyLeSoGiayTo;

    @SerializedName("tyLeHoTen")
    @Expose
    private ConfigEKYC tyLeHoTen;

    @SerializedName("tyLeNgaySinh")
    @Expose
    private ConfigEKYC tyLeNgaySinh;

    @SerializedName("tyLeGioiTinh")
    @Expose
    private ConfigEKYC tyLeGioiTinh;

    @SerializedName("tyLeQuocTich")
    @Expose
    private ConfigEKYC tyLeQuocTich;

    @SerializedName("tyLeNoiSinh")
    @Expose
    private ConfigEKYC tyLeNoiSinh;

    @SerializedName("tyLeNoiDK")
    @Expose
    private ConfigEKYC tyLeNoiDK;

    @SerializedName("tyLeNoiCuTru")
    @Expose
    private ConfigEKYC tyLeNoiCuTru;

    @SerializedName("tyLeNoiDangKyKhaiSinh")
    @Expose
    private ConfigEKYC tyLeNoiDangKyKhaiSinh;

    @SerializedName("tyLeNgayCap")
    @Expose
    private ConfigEKYC tyLeNgayCap;

    @SerializedName("tyLeNoiCap")
    @Expose
    private ConfigEKYC tyLeNoiCap;

    @SerializedName("tyLeGiaTriHetHan")
    @Expose
    private ConfigEKYC tyLeGiaTriHetHan;

    @SerializedName("tyLeKhuonMat")
    @Expose
    private ConfigEKYC tyLeKhuonMat;
}
