/*
 * Holds the message, status, code and error list shared by server replies; Lombok generates the
 * accessors except getError, which is written by hand below.
 */
package vnpt.it3.seldavan.data.model.base;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class ErrorResponse  implements Serializable {
    @SerializedName("message")
    @Expose
    private String message = "";
    @SerializedName("status")
    @Expose
    private String status = "";
    @SerializedName("statusCode")
    @Expose
    private String statusCode;
    @SerializedName("error")
    @Expose
    private ArrayList<String> error = new ArrayList<>();

    public boolean canEqual(Object other) {
        return other instanceof ErrorResponse;
    }

    // All error messages joined into one text
    public String getError() {
        if (error == null) {
            return "";
        }
        return String.join(",\n ", error);
    }
}
