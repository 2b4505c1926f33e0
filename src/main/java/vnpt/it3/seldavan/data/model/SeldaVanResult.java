/*
 * Carries a result as strings and two booleans; Lombok @Data generates the accessors, equals,
 * hashCode and toString.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import lb.a;
import lb.c_2;
import lombok.Data;

@Data
public class SeldaVanResult implements Serializable {
  @a
  @c_2("message")
  private String message = "";

  @a
  @c_2("contractId")
  private String contractId = "";

  @a
  @c_2("signId")
  private String signId = "";

  /**
   * Unlike the other strings this field has no initialiser, so it stays null until set.
   */
  @a
  @c_2("signerId")
  private String signerId;

  @a
  @c_2("orderId")
  private String orderId = "";

  @a
  @c_2("validDate")
  private String validDate = "";

  @a
  @c_2("success")
  private boolean success = false;

  /**
   * Because this boolean field begins with "is", Lombok generates the getter isSigned() and the
   * setter setSigned().
   */
  @a
  @c_2("isSigned")
  private boolean isSigned = false;
}
