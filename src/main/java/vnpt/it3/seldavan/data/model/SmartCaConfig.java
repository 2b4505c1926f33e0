/*
 * A SmartCA sign config: the certificate and how the signature shows.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

/**
 * Every setting is boxed, so a key missing from the JSON leaves null. Unboxing that null into an
 * int or boolean throws NullPointerException, so check for null before use.
 */
@Data
public class SmartCaConfig implements Serializable {
    @SerializedName("certId")
    @Expose
    private String certId;

    @SerializedName("fontSize")
    @Expose
    private Integer fontSize;

    @SerializedName("signBy")
    @Expose
    private Boolean signBy;

    @SerializedName("signDate")
    @Expose
    private Boolean signDate;

    @SerializedName("visibleType")
    @Expose
    private Integer visibleType;
}
