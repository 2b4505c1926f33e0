/*
 * An electronic sign request, by its id.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class ElectronicSign implements Serializable {
    @SerializedName("idSign")
    @Expose
    private String idSign;
}
