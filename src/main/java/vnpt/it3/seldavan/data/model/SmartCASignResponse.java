/*
 * A SmartCA sign transaction: its ids, status (DONE, ERROR or waiting), how long to wait, and
 * the signed file once done.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class SmartCASignResponse implements Serializable {
    @SerializedName("fileBase64")
    @Expose
    private String fileBase64;

    @SerializedName("signStatus")
    @Expose
    private String signStatus;

    @SerializedName("smartCaTranId")
    @Expose
    private String smartCaTranId;

    @SerializedName("tranId")
    @Expose
    private String tranId;

    @SerializedName("waitingTimeInSeconds")
    @Expose
    private Integer waitingTimeInSeconds;
}
