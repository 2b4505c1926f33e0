/*
 * Holds three String fields with no initialisers, so each is null until set; Lombok @Data supplies
 * the accessors.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class SeldavanLog implements Serializable {
  @Expose
  @SerializedName("versionSDK")
  private String versionSDK;

  @Expose
  @SerializedName("versionAPP")
  private String versionAPP;

  @Expose
  @SerializedName("osAPP")
  private String osAPP;
}
