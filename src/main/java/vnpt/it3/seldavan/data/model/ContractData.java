/*
 * A contract's template data: its id, the customer party, the sign forms offered and its stage.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

/**
 * Java serialization of this class works only because ContractInfo and ArrayList are serializable
 * too, and any new nested field type must be as well.
 */
@Data
public class ContractData implements Serializable {
    @SerializedName("contractId")
    @Expose
    private String contractId;

    /**
     * Lombok names this field's accessors getBPartyId and setBPartyId.
     */
    @SerializedName("bPartyId")
    @Expose
    private String bPartyId;

    @SerializedName("signForm")
    @Expose
    private ArrayList<String> signForm;

    @SerializedName("contractInfo")
    @Expose
    private ContractInfo contractInfo;

    /**
     * Static, so Gson can build it without an outer ContractData instance.
     */
    @Data
    public static class ContractInfo implements Serializable {
        /**
         * A primitive, so a missing key reads as false; Lombok's getter is isBienBanNghiemThu.
         */
        @SerializedName("bienBanNghiemThu")
        @Expose
        private boolean bienBanNghiemThu;
        @SerializedName("currentStage")
        @Expose
        private String currentStage;
    }
}
