/*
 * Holds the fields of an OAuth token request, which Gson writes under the snake-case keys in each
 * annotation. The three-argument constructor fills in a password-grant request. The empty
 * constructor leaves every field null, to be filled through the Lombok setters.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class TokenParam  implements Serializable {
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("grant_type")
    @Expose
    private String grantType;
    @SerializedName("client_id")
    @Expose
    private String clientId;
    @SerializedName("client_secret")
    @Expose
    private String clientSecret;
    @SerializedName("domain")
    @Expose
    private String domain;

    // OAuth password grant with fixed client credentials
    public TokenParam(String username, String password, String domain) {
        this.username = username;
        this.password = password;
        this.domain = domain;
        this.clientId = "YOUR_CLIENT_ID";
        this.grantType = "password";
        this.clientSecret = "YOUR_CLIENT_SECRET";
    }
    public TokenParam() {

    }

    public boolean canEqual(Object other) {
        return other instanceof TokenParam;
    }
}
