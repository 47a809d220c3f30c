/*
 * Gson model whose JSON "data" array becomes an array of transaction status records; the field
 * stays null when the key is absent.
 */
package bralanor.payments.otpassist.models;

import com.google.gson.annotations.SerializedName;

public class JuspayTransactionResponse {

    @SerializedName("data")
    public JuspayTransactionStatus[] status = null;

}
