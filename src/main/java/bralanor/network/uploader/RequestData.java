/*
 * Wraps an array of RequestItems as the JSON document NetworkService stores per user and restores
 * on create.
 */
package bralanor.network.uploader;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RequestData implements Serializable
{
    @SerializedName("data_items")
    private RequestItem[] items = null;

    public RequestData(RequestItem[] items)
    {
        this.items = items;
    }

    public RequestItem[] getItems()
    {
        return items;
    }
}
