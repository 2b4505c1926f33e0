/*
 * Carries a result as strings and two booleans; Lombok @Data generates the accessors, equals,
 * hashCode and toString.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class SeldaVanResult implements Serializable {
  @Expose
  @SerializedName("message")
  private String message = "";

  @Expose
  @SerializedName("contractId")
  private String contractId = "";

  @Expose
  @SerializedName("signId")
  private String signId = "";

  /**
   * Unlike the other strings this field has no initialiser, so it stays null until set.
   */
  @Expose
  @SerializedName("signerId")
  private String signerId;

  @Expose
  @SerializedName("orderId")
  private String orderId = "";

  @Expose
  @SerializedName("validDate")
  private String validDate = "";

  @Expose
  @SerializedName("success")
  private boolean success = false;

  /**
   * Because this boolean field begins with "is", Lombok generates the getter isSigned() and the
   * setter setSigned().
   */
  @Expose
  @SerializedName("isSigned")
  private boolean isSigned = false;
}
