/*
 * Describes one queued upload: the interface method name to call, an optional absolute URL, text
 * form fields, files to attach and whether to delete them afterwards. It is Serializable so it can
 * travel in an intent extra, and its Gson names define the JSON kept in preferences.
 */
package bralanor.network.uploader;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class RequestItem implements Serializable
{
    @SerializedName("class_name")
    private String className = "";

    @SerializedName("method_name")
    private String methodName = "";

    @SerializedName("form_data")
    private HashMap<String, String> formData = null;

    /**
     * Keys are file names under the app's files directory; values are the multipart field names.
     */
    @SerializedName("file_data")
    private HashMap<String, String> fileData = null;

    /**
     * When true, NetworkService deletes the listed files after a successful upload.
     */
    @SerializedName("delete_on_upload")
    private boolean shouldDeleteOnUpload = false;

    /**
     * Null or empty means the method is invoked without a URL argument.
     */
    @SerializedName("url")
    private String url;

    public RequestItem(String className, String methodName, String urlIfAny, HashMap<String, String> formData, HashMap<String, String> fileDataList, boolean shouldDeleteFilesAfterUpload)
    {
        this.className = className;
        this.methodName = methodName;
        this.url = urlIfAny;
        this.formData = formData;
        this.fileData = fileDataList;
        this.shouldDeleteOnUpload = shouldDeleteFilesAfterUpload;
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getUrl()
    {
        return url;
    }

    public HashMap<String, String> getFormData() {
        return formData;
    }

    public HashMap<String, String> getFileData() {
        return fileData;
    }

    public boolean shouldDeleteOnUpload() {
        return shouldDeleteOnUpload;
    }
}
