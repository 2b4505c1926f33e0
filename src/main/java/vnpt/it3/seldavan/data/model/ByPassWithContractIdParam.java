/*
 * Signs a customer in by a contract id.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class ByPassWithContractIdParam implements Serializable {
    @SerializedName("contractId")
    @Expose
    private String contractId;
}
