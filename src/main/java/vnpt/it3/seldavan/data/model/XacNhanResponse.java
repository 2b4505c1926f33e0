/*
 * Carries one sdt value read from JSON; it starts as an empty string, so a missing key leaves it
 * empty, not null.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class XacNhanResponse  implements Serializable {
    @SerializedName("sdt")
    @Expose
    private String sdt = "";

    public boolean canEqual(Object other) {
        return other instanceof XacNhanResponse;
    }
}
