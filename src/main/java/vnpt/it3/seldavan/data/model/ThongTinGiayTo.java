/*
 * An identity document read by eKYC: its type (0 CMND, 1 CCCD, 2 passport, 3 new card), the
 * image files, the OCR and face result, and what the check found.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

/**
 * Gson fills this by field, so a key missing from the JSON leaves each int at 0 and each boolean
 * at false; a missing typeId therefore reads as type 0.
 */
@Data
public class ThongTinGiayTo implements Serializable {
    @SerializedName("typeId")
    @Expose
    private int typeId;

    @SerializedName("ekycData")
    @Expose
    private EkycData ekycData;

    @SerializedName("ekycLogParam")
    @Expose
    private EkycLogParam ekycLogParam;

    /**
     * The key is imageFont exactly as spelled, so the JSON must use that name.
     */
    @SerializedName("imageFont")
    @Expose
    private String imageFont;

    @SerializedName("imageRear")
    @Expose
    private String imageRear;

    @SerializedName("imageUser")
    @Expose
    private String imageUser;

    /**
     * Null until the eKYC result is set, and both faceProb and object inside it may also be null.
     */
    @SerializedName("infoData")
    @Expose
    private InfoData infoData;

    @SerializedName("newData")
    @Expose
    private boolean newData;

    /**
     * An int, so it is 0 when absent, and nothing here tells that apart from a real id of 0.
     */
    @SerializedName("dinhdanhThatBaiId")
    @Expose
    private int dinhdanhThatBaiId;

    /**
     * Null unless the JSON carries it, and each field inside is also null when missing.
     */
    @SerializedName("infoEKYC")
    @Expose
    private InfoEKYC infoEKYC;

    @Data
    public static class InfoData implements Serializable {
        /**
         * Boxed, so it is null when absent, unlike the int fields of the outer class.
         */
        @SerializedName("faceProb")
        @Expose
        private Float faceProb;
        /**
         * Starts empty, so a missing key gives "" rather than null, but an explicit JSON null
         * still sets null.
         */
        @SerializedName("liveness")
        @Expose
        private String liveness = "";
        @SerializedName("strLiveCompare")
        @Expose
        private String strLiveCompare;
        @SerializedName("object")
        @Expose
        private OcrObject object;
    }

    /**
     * Each value comes with a matching Prob field (idProbs for id) that holds its probability as
     * text, unlike faceProb. It must be parsed before it can be compared with ConfigEKYC's Float
     * marks, and Float.parseFloat throws on null or non-numeric text.
     */
    @Data
    public static class OcrObject implements Serializable {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("idProbs")
        @Expose
        private String idProbs;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("nameProb")
        @Expose
        private String nameProb;
        @SerializedName("birthDay")
        @Expose
        private String birthDay;
        @SerializedName("birthDayProb")
        @Expose
        private String birthDayProb;
        @SerializedName("issueDate")
        @Expose
        private String issueDate;
        @SerializedName("issueDateProb")
        @Expose
        private String issueDateProb;
        @SerializedName("issuePlace")
        @Expose
        private String issuePlace;
        @SerializedName("issuePlaceProb")
        @Expose
        private String issuePlaceProb;
        @SerializedName("birthPlace")
        @Expose
        private String birthPlace;
        @SerializedName("birthPlaceProb")
        @Expose
        private String birthPlaceProb;
        @SerializedName("gender")
        @Expose
        private String gender;
        @SerializedName("genderProb")
        @Expose
        private String genderProb;
        @SerializedName("validDate")
        @Expose
        private String validDate;
        @SerializedName("validDateProb")
        @Expose
        private String validDateProb;
        @SerializedName("recentLocation")
        @Expose
        private String recentLocation;
        @SerializedName("recentLocationProb")
        @Expose
        private String recentLocationProb;
        @SerializedName("nationality")
        @Expose
        private String nationality;
        @SerializedName("nationalityProb")
        @Expose
        private String nationalityProb;
        @SerializedName("originLocation")
        @Expose
        private String originLocation;
        @SerializedName("originLocationProb")
        @Expose
        private String originLocationProb;
    }
}
