/*
 * A draft contract created without a file.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class DraftNoFile implements Serializable {
    @SerializedName("contractId")
    @Expose
    private String contractId;
}
