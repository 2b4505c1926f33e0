/*
 * Groups twelve EkycValue fields in one Serializable object, with Lombok-generated accessors and
 * both no-argument and all-arguments constructors.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-arguments constructor takes the fields in declaration order, from trangThaiGiayTo to
 * livenessFace, so reordering fields changes its parameter list.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class EkycData implements Serializable {
  /**
   * These fields have no access modifier and no initialiser, so they are package-visible and null
   * until set.
   */
  @Expose
  @SerializedName("trangThaiGiayTo")
  EkycValue trangThaiGiayTo;

  @Expose
  @SerializedName("soDinhDanh")
  EkycValue soDinhDanh;

  @Expose
  @SerializedName("hoTen")
  EkycValue hoTen;

  @Expose
  @SerializedName("gioiTinh")
  EkycValue gioiTinh;

  @Expose
  @SerializedName("ngaySinh")
  EkycValue ngaySinh;

  @Expose
  @SerializedName("noiSinh")
  EkycValue noiSinh;

  @Expose
  @SerializedName("noiDKHKTT")
  EkycValue noiDKHKTT;

  @Expose
  @SerializedName("ngayCap")
  EkycValue ngayCap;

  @Expose
  @SerializedName("noiCap")
  EkycValue noiCap;

  @Expose
  @SerializedName("coGiaTriDen")
  EkycValue coGiaTriDen;

  @Expose
  @SerializedName("khuonMatKhop")
  EkycValue khuonMatKhop;

  @Expose
  @SerializedName("livenessFace")
  EkycValue livenessFace;
}
