/*
 * An OTP login request: the OTP and the domain it was sent for.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class LoginOTPParam implements Serializable {
    @SerializedName("otp")
    @Expose
    private String otp;

    @SerializedName("domain")
    @Expose
    private String domain;
}
