/*
 * The data part sent with a signed contract.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class SubmitContractSuccess implements Serializable {
}
