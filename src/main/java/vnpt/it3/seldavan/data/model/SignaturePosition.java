/*
 * Where a SmartCA signature goes: the page (from 1) and the box as "x,y,w,h".
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class SignaturePosition implements Serializable {
    @SerializedName("page")
    @Expose
    private int page;

    @SerializedName("rectangle")
    @Expose
    private String rectangle;
}
