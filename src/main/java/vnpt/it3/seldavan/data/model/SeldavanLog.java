/*
 * Holds three String fields with no initialisers, so each is null until set; Lombok @Data supplies
 * the accessors.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import lb.a;
import lb.c_2;
import lombok.Data;

@Data
public class SeldavanLog implements Serializable {
  @a
  @c_2("versionSDK")
  private String versionSDK;

  @a
  @c_2("versionAPP")
  private String versionAPP;

  @a
  @c_2("osAPP")
  private String osAPP;
}
