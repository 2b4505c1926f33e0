/*
 * One signature box: its page (from 0) and its box as x, y, width, height.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class MultiSign implements Serializable {
    @SerializedName("pageSign")
    @Expose
    private int pageSign;

    @SerializedName("bboxSign")
    @Expose
    private ArrayList<Double> bboxSign;
}
