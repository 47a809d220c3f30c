/*
 * Turns a logger's string metadata into typed ids and a timestamp for the upload. Empty or null
 * strings become 0, except the timestamp, which falls back to the current time; non-numeric text
 * makes the parse calls throw NumberFormatException. Only the four @Expose fields are serialized
 * by the wrapper's Gson, under snake_case names, so id and userID never reach the JSON.
 */
package bralanor.logger;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoggerMetaData {
    private String id = null;
    private int userID = 0;

    @Expose
    @SerializedName("aa_id")
    private long aaID = 0;
    @Expose
    @SerializedName("game_id")
    private long gameID = 0;
    @Expose
    @SerializedName("timestamp")
    private long timestamp = 0;
    @Expose
    @SerializedName("tournament_id")
    private long tournamentID = 0;


    public LoggerMetaData(String id, String userID, String aaID, String gameID, String tournamentID, String timestamp) {

        this.id = (TextUtils.isEmpty(id) == false) ? id : "";
        // Parsed as an int, so a numeric value above Integer.MAX_VALUE also throws.
        this.userID = (TextUtils.isEmpty(userID) == false) ? Integer.parseInt(userID) : 0;
        this.aaID = (TextUtils.isEmpty(aaID) == false) ? Long.parseLong(aaID) : 0;
        this.gameID = (TextUtils.isEmpty(gameID) == false) ? Long.parseLong(gameID) : 0;
        this.tournamentID = (TextUtils.isEmpty(tournamentID) == false) ? Long.parseLong(tournamentID) : 0;
        this.timestamp = (TextUtils.isEmpty(timestamp) == false) ? Long.parseLong(timestamp) : System.currentTimeMillis();
    }

    public long getTournamentID() {
        return tournamentID;
    }

    public String getId() {
        return id;
    }

    public int getUserID() {
        return userID;
    }

    public long getAaID() {
        return aaID;
    }

    public long getGameID() {
        return gameID;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
