/*
 * Groups twelve EkycValue fields in one Serializable object, with Lombok-generated accessors and
 * both no-argument and all-arguments constructors.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import lb.a;
import lb.c_2;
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
  @a
  @c_2("trangThaiGiayTo")
  EkycValue trangThaiGiayTo;

  @a
  @c_2("soDinhDanh")
  EkycValue soDinhDanh;

  @a
  @c_2("hoTen")
  EkycValue hoTen;

  @a
  @c_2("gioiTinh")
  EkycValue gioiTinh;

  @a
  @c_2("ngaySinh")
  EkycValue ngaySinh;

  @a
  @c_2("noiSinh")
  EkycValue noiSinh;

  @a
  @c_2("noiDKHKTT")
  EkycValue noiDKHKTT;

  @a
  @c_2("ngayCap")
  EkycValue ngayCap;

  @a
  @c_2("noiCap")
  EkycValue noiCap;

  @a
  @c_2("coGiaTriDen")
  EkycValue coGiaTriDen;

  @a
  @c_2("khuonMatKhop")
  EkycValue khuonMatKhop;

  @a
  @c_2("livenessFace")
  EkycValue livenessFace;
}
