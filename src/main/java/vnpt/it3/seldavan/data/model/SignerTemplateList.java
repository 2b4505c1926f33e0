/*
 * The signers and templates a customer's contract can use, the customer party, and whether it
 * is signed automatically.
 */
package vnpt.it3.seldavan.data.model;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class SignerTemplateList implements Serializable {
    @SerializedName("signers")
    @Expose
    private ArrayList<Signers> signers;

    @SerializedName("templates")
    @Expose
    private ArrayList<Template> templates;

    @SerializedName("party")
    @Expose
    private UserInfo party;

    @SerializedName("signAuto")
    @Expose
    private boolean signAuto;

    public boolean hasSignAuto() {
        return signAuto;
    }
}
