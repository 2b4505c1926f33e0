/*
 * A SmartCA login: the user name and its code.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SmartCaLoginParam implements Serializable {
    @SerializedName("username")
    @Expose
    private String username;

    @SerializedName("code")
    @Expose
    private String code;
}
