/*
 * A rendered draft contract: its id and PDF link.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class HopDongNhap implements Serializable {
    @SerializedName("contractId")
    @Expose
    private String contractId;

    @SerializedName("url")
    @Expose
    private String url;
}
