/*
 * A contract awaiting signature, with its PDF links; ordered by its modified time.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class HopDongChoKy implements Serializable, Comparable<HopDongChoKy> {
    /**
     * Starts empty, so an object from the no-argument constructor, or from JSON without this key,
     * has an empty id rather than a null one.
     */
    @SerializedName("contractId")
    @Expose
    private String contractId = "";

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("url_hddt")
    @Expose
    private String url_hddt;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("contractNumber")
    @Expose
    private String contractNumber;

    @SerializedName("modified")
    @Expose
    private String modified;

    @SerializedName("one")
    @Expose
    private boolean one;

    @SerializedName("signForm")
    @Expose
    private ArrayList<String> signForm;

    /**
     * Parses both modified strings as day/month/year time and compares the instants. If either is
     * null or fails to parse, it compares the raw strings instead, with null turned into "null";
     * that order starts at the day digits, so it does not follow time. A new formatter on each
     * call keeps SimpleDateFormat state from being shared between threads. Items with equal times
     * compare as 0 even when their other fields differ.
     */
    @Override
    public int compareTo(HopDongChoKy other) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        try {
            return format.parse(modified).compareTo(format.parse(other.modified));
        } catch (ParseException | NullPointerException e) {
            return String.valueOf(modified).compareTo(String.valueOf(other.modified));
        }
    }
}
