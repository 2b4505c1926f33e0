/*
 * The fields of an annex.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class DocumentFields implements Serializable {
}
