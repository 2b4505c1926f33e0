/*
 * Resets a forgotten password: the transaction id and the encrypted OTP code.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ResetPasswordParam implements Serializable {
    @SerializedName("txId")
    @Expose
    private String txId;

    @SerializedName("otpCodeEncrypt")
    @Expose
    private String otpCodeEncrypt;
}
