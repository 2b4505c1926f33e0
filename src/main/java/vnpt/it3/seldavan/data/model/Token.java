/*
 * An OAuth access token with the user and party it belongs to. getUsername reads the user name
 * claim from a JWT's payload.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

import android.util.Base64;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class Token implements Serializable {
    @SerializedName("access_token")
    @Expose
    private String accessToken;

    @SerializedName("idUser")
    @Expose
    private String idUser;

    @SerializedName("partyId")
    @Expose
    private String partyId;

    // The payload is the second dot-separated part of the JWT, base64url without padding.
    public static String getUsername(String jwt) {
        try {
            String payload = new String(Base64.decode(jwt.split("\\.")[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), StandardCharsets.UTF_8);
            JsonObject claims = JsonParser.parseString(payload).getAsJsonObject();
            return claims.has("user_name") ? claims.get("user_name").getAsString() : "";
        } catch (RuntimeException e) {
            return "";
        }
    }
}
