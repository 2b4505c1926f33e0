/*
 * One identity log entry: the sign request, user, party and contract, and when.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class EkycLogParam implements Serializable {
    @SerializedName("idSign")
    @Expose
    private String idSign;

    @SerializedName("userId")
    @Expose
    private String userId;

    @SerializedName("partyId")
    @Expose
    private String partyId;

    @SerializedName("contractId")
    @Expose
    private String contractId;

    @SerializedName("createdAt")
    @Expose
    private String createdAt;
}
