/*
 * Same envelope as BaseResponse, but the payload is read from the JSON key result while the Java
 * field and its getter keep the name object.
 */
package vnpt.it3.seldavan.data.model.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;
import lombok.EqualsAndHashCode;

    @Data
    @EqualsAndHashCode(callSuper = true)
    public class ResultsResponse<T> extends ErrorResponse {
        @SerializedName("result")
        @Expose
        private T object;

        @Override
        public boolean canEqual(Object other) {
            return other instanceof ResultsResponse;
        }
    }
