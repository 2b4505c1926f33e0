/*
 * The data a template is rendered with: the customer input, the signer, the party and the app log.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class ThongTinHopDong implements Serializable {
    @SerializedName("input")
    @Expose
    private Input input;

    @SerializedName("signers")
    @Expose
    private Signers signers;

    @SerializedName("party")
    @Expose
    private UserInfo party;

    @SerializedName("log")
    @Expose
    private SeldavanLog log;
}
