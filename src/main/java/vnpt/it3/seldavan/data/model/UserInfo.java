/*
 * A user's information: the party, the name, and the identity document the signer registered.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class UserInfo implements Serializable {
    @SerializedName("partyId")
    @Expose
    private String partyId;

    @SerializedName("ten")
    @Expose
    private String ten;

    /** The signer's identity document number and full name, matched against the identity check. */
    @SerializedName("soGt")
    @Expose
    private String soGt;

    @SerializedName("hoTenKH")
    @Expose
    private String hoTenKH;
}
