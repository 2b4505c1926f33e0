/*
 * An OTP sent to confirm a sign request.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class TokenOtp implements Serializable {
    @SerializedName("otp")
    @Expose
    private String otp;
}
