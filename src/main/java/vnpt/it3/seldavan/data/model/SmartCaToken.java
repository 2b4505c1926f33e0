/*
 * A SmartCA session: its access token, the SmartCA user name and whether it is logged in.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class SmartCaToken implements Serializable {
    @SerializedName("accessToken")
    @Expose
    private String accessToken;

    @SerializedName("usernameSmartCa")
    @Expose
    private String usernameSmartCa;

    @SerializedName("logged")
    @Expose
    private boolean logged;
}
