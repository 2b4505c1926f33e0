/*
 * A file as base64 text.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

/**
 * Holds one base64 payload under the key base64String, and a default Gson leaves a null value out.
 */
@Data
public class DataFile implements Serializable {
    @SerializedName("base64String")
    @Expose
    private String base64String;
}
