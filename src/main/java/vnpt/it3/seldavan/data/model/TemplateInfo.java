/*
 * A template's details: the parties for whom its contracts are signed automatically.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class TemplateInfo implements Serializable {
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("autoSignPartyIds")
    @Expose
    private ArrayList<String> autoSignPartyIds;

    /**
     * True only for a non-null, non-empty list, so a null list counts the same as an empty one.
     */
    public boolean hasAutoSignValue() {
        return autoSignPartyIds != null && !autoSignPartyIds.isEmpty();
    }

    /**
     * Matches with String.equals, so case counts: with ["p1"], isAutoSign("p1") is true and
     * isAutoSign("P1") is false. With a null or empty list the answer is false for any id.
     */
    public boolean isAutoSign(String partyId) {
        return hasAutoSignValue() && autoSignPartyIds.contains(partyId);
    }
}
