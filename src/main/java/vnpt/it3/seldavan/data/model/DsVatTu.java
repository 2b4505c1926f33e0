/*
 * Holds one row of text values whose fields all start as empty strings, so unset fields read as ""
 * rather than null; Lombok @Data generates the accessors.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class DsVatTu implements Serializable {
  @Expose
  @SerializedName("stt")
  private String stt = "";

  @Expose
  @SerializedName("ttKhac")
  private String ttKhac = "";

  @Expose
  @SerializedName("ldTaiKH")
  private String ldTaiKH = "";

  @Expose
  @SerializedName("ldTaiB")
  private String ldTaiB = "";

  @Expose
  @SerializedName("tong")
  private String tong = "";

  @Expose
  @SerializedName("ghiChu")
  private String ghiChu = "";
}
