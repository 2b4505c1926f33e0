/*
 * Wraps one maNv string as a request body that Gson writes under the key maNv; Lombok supplies
 * accessors and equality.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class YeuCauXacNhanParam  implements Serializable {
    @SerializedName("maNv")
    @Expose
    private String maNv;

    public boolean canEqual(Object other) {
        return other instanceof YeuCauXacNhanParam;
    }
}
