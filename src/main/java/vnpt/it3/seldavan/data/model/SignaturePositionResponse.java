/*
 * The signature boxes found in a contract.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class SignaturePositionResponse implements Serializable {
    /**
     * Null when the key is absent. MultiSign counts pages from 0 and SignaturePosition from 1, so
     * page numbers differ by one between them.
     */
    @SerializedName("position")
    @Expose
    private ArrayList<MultiSign> position;
}
