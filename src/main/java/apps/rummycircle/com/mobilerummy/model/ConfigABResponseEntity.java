/*
 * Maps one config A/B entry from JSON, pairing a list of path strings with a ConfigABValue. It is
 * also Parcelable, so it can pass through a Parcel.
 */
package apps.rummycircle.com.mobilerummy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ConfigABResponseEntity implements Parcelable {
    /**
     * Parcelable requires this static CREATOR so the framework can rebuild instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<ConfigABResponseEntity> CREATOR = new Parcelable.Creator<ConfigABResponseEntity>() {
        @Override
        public ConfigABResponseEntity createFromParcel(Parcel in) {
            return new ConfigABResponseEntity(in);
        }

        @Override
        public ConfigABResponseEntity[] newArray(int size) {
            return new ConfigABResponseEntity[size];
        }
    };
    @SerializedName("path")
    private ArrayList<String> path;
    @SerializedName("value")
    private ConfigABValue value;

    public ArrayList<String> getPath() {
        return path;
    }

    public ConfigABValue getValue() {
        return value;
    }

    /**
     * Reads back in exactly the order writeToParcel writes: a presence byte, the optional list,
     * then the value; changing either side alone corrupts the data.
     */
    private ConfigABResponseEntity(Parcel in) {
        // The flag byte keeps a null list apart from an empty one: 0x01 means a list follows, any
        // other byte gives null.
        if (in.readByte() == 0x01) {
            path = new ArrayList<String>();
            in.readList(path, String.class.getClassLoader());
        } else {
            path = null;
        }
        // writeValue records the Parcelable's class, so readValue needs a class loader that can
        // find ConfigABValue; a null value is written and read back as null.
        value = (ConfigABValue) in.readValue(ConfigABValue.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (path == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(path);
        }
        dest.writeValue(value);
    }

}
