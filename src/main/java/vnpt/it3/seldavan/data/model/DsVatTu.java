/*
 * Holds one row of text values whose fields all start as empty strings, so unset fields read as ""
 * rather than null; Lombok @Data generates the accessors.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import lb.a;
import lb.c_2;
import lombok.Data;

@Data
public class DsVatTu implements Serializable {
  @a
  @c_2("stt")
  private String stt = "";

  @a
  @c_2("ttKhac")
  private String ttKhac = "";

  @a
  @c_2("ldTaiKH")
  private String ldTaiKH = "";

  @a
  @c_2("ldTaiB")
  private String ldTaiB = "";

  @a
  @c_2("tong")
  private String tong = "";

  @a
  @c_2("ghiChu")
  private String ghiChu = "";
}
