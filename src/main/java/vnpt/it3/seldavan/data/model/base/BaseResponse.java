/*
 * Adds a typed payload, read from the JSON key object, to the inherited status and error fields;
 * equality compares those fields too.
 */
package vnpt.it3.seldavan.data.model.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class BaseResponse<T> extends ErrorResponse {
    @SerializedName("object")
    @Expose
    private T object;

    @Override
    public boolean canEqual(Object other) {
        return other instanceof BaseResponse;
    }
}
