/*
 * Holds the A/B registration settings read from JSON: a registration mode, two visibility flags,
 * two bonus texts, a bonus amount and a testimonial list. It is also Parcelable, and the private
 * constructor reads fields in the same order writeToParcel writes them.
 */
package apps.rummycircle.com.mobilerummy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralanor.coregame.common.model.webview.TestimonialResponseEntity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ConfigABValue implements Parcelable {
    public static final Parcelable.Creator<ConfigABValue> CREATOR = new Parcelable.Creator<ConfigABValue>() {
        @Override
        public ConfigABValue createFromParcel(Parcel in) {
            return new ConfigABValue(in);
        }

        @Override
        public ConfigABValue[] newArray(int size) {
            return new ConfigABValue[size];
        }
    };
    @SerializedName("registrationMode")
    private String registrationMode;
    /**
     * Gson leaves a primitive at its default when the key is missing, so an absent flag reads as
     * false.
     */
    @SerializedName("isMobileFieldVisible")
    private boolean isMobileFieldVisible;
    @SerializedName("isBREVisible")
    private boolean isBREVisible;
    @SerializedName("bonusText1")
    private String bonusFirstText;
    @SerializedName("bonusText2")
    private String bonusSecondText;
    /**
     * An absent bonusAmount key leaves 0.
     */
    @SerializedName("bonusAmount")
    private int bonusAmount;
    @SerializedName("testimonial")
    private ArrayList<TestimonialResponseEntity> testimonialList;

    public String getRegistrationMode() {
        return registrationMode;
    }

    public boolean isMobileFieldVisible() {
        return isMobileFieldVisible;
    }

    public boolean isBREVisible() {
        return isBREVisible;
    }

    public String getBonusFirstText() {
        return bonusFirstText;
    }

    public String getBonusSecondText() {
        return bonusSecondText;
    }

    public int getBonusAmount() {
        return bonusAmount;
    }

    public ArrayList<TestimonialResponseEntity> getTestimonialList() {
        return testimonialList;
    }

    /**
     * The order here must match writeToParcel: string, byte, byte, string, string, int, flag byte,
     * optional list; adding a field means adding it at the same spot on both sides.
     */
    private ConfigABValue(Parcel in) {
        registrationMode = in.readString();
        // Any non-zero byte reads as true; writeToParcel only ever writes 0x01 or 0x00, so true
        // goes out as 0x01 and comes back as true.
        isMobileFieldVisible = in.readByte() != 0;
        isBREVisible = in.readByte() != 0;
        bonusFirstText = in.readString();
        bonusSecondText = in.readString();
        bonusAmount = in.readInt();
        // The flag byte keeps a null testimonial list apart from an empty one when the object is
        // rebuilt.
        if (in.readByte() == 0x01) {
            testimonialList = new ArrayList<>();
            // The class loader lets readList rebuild the TestimonialResponseEntity items.
            in.readList(testimonialList, TestimonialResponseEntity.class.getClassLoader());
        } else {
            testimonialList = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(registrationMode);
        dest.writeByte((byte) (isMobileFieldVisible ? 0x01 : 0x00));
        dest.writeByte((byte) (isBREVisible ? 0x01 : 0x00));
        dest.writeString(bonusFirstText);
        dest.writeString(bonusSecondText);
        dest.writeInt(bonusAmount);
        // A null list writes only 0x00 and no list data, which the constructor reads back as null.
        if (testimonialList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(testimonialList);
        }
    }
}
