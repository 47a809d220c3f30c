/*
 * Records which of three permissions a permission dialog covered, as an AnalyticsMetadata subtype
 * with Gson key names.
 */
package bralanor.utils;

import com.google.gson.annotations.SerializedName;

public class PermissionDialogMetaData extends AnalyticsMetadata {
    /**
     * Boxed Booleans keep three states: true, false, and null for a permission never set. The
     * is-getters return that Boolean as it is, so unboxing a null result into a boolean throws a
     * NullPointerException.
     */
    @SerializedName("phone_permission")
    private Boolean phonePermission;

    @SerializedName("location_permission")
    private Boolean locationPermission;

    @SerializedName("storage_permission")
    private Boolean storagePermission;

    public Boolean isPhonePermission() {
        return phonePermission;
    }

    public void setPhonePermission(Boolean phonePermission) {
        this.phonePermission = phonePermission;
    }

    public Boolean isLocationPermission() {
        return locationPermission;
    }

    public void setLocationPermission(Boolean locationPermission) {
        this.locationPermission = locationPermission;
    }

    public Boolean isStoragePermission(){
        return storagePermission;
    }

    public void setStoragePermission(Boolean storagePermission){
        this.storagePermission = storagePermission;
    }
}
