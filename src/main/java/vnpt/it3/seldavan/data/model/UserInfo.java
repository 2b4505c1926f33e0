/*
 * A user's information: the party and the name.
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
}
