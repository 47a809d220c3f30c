/*
 * Holds feature and A/B settings that Gson reads from JSON through the @SerializedName keys, and
 * lets them pass between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order: a string, three boolean bytes, two
 * strings, an int, a flagged testimonial list and three enum names. Several show readers ignore
 * this instance and read the copy held by PreferenceManager, so their result depends on what that
 * manager has stored. The animation, PAJ3 and PAJBAF path getters return fixed constants.
 */
package com.bralanor.coregame.common.model.webview

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.google.gson.annotations.SerializedName

class ConfigABValue() : Parcelable {

    /**
     * Gson fills each field from the JSON key in its annotation. The no-arg constructor runs
     * first, so a missing key keeps the initializer value.
     */
    @SerializedName("registrationMode")
    var registrationMode: String? = null
        private set

    /**
     * The show_ flags here and below are never written to the parcel, so a copy built by the
     * Parcel constructor holds their declared defaults.
     */
    @SerializedName("show_celeb_animation")
    private var showCelebAnimation = false

    @SerializedName("show_truecaller")
    private var showTrueCaller = false

    @SerializedName("show_truecaller_PS")
    private var showTruecallerPS = false

    @SerializedName("show_contact_permission")
    private val contactPermission = true

    @SerializedName("show_whatsapp_on_get_otp")
    private val showWhatsAppOnGetOTP = true

    @SerializedName("show_whatsapp_on_resend_otp")
    private val showWhatsAppOnResendOTP = true

    @SerializedName("show_eighteen_plus_on_AG")
    private val showEighteenPlusImageOnAG = true

    @SerializedName("show_whatsapp_otp_in_checkbox")
    private val showWhatsAppCheckbox = true

    @SerializedName("isMobileFieldVisible")
    var isMobileFieldVisible = false
        private set

    @SerializedName("isBREVisible")
    var isBREVisible = false
        private set

    @SerializedName("isPaymentPartnersVisible")
    var isPaymentPartnersVisible = false
        private set

    @SerializedName("bonusText1")
    var bonusFirstText: String? = null
        private set

    @SerializedName("bonusText2")
    var bonusSecondText: String? = null

    @SerializedName("bonusAmount")
    var bonusAmount: Int = 0
        private set

    /**
     * Stays null when the JSON has no testimonial key; the parcel records that case with a 0 flag
     * byte.
     */
    @SerializedName("testimonial")
    private var testimonialList: ArrayList<TestimonialResponseEntity>? = null

    // AB Testing
    @SerializedName("animation_validation_ab_path")
    private var animationValidationABPath: AnimationValidationABPath? = null

    @SerializedName("truecaller_impl")
    private var paj3ABPath: PAJ3ABPath? = null

    @SerializedName("paj2_registration_fields_order")
    private var registrationFieldsOrderABPath: RegistrationFieldsOrderABPath? = null

    fun getTestimonialList(): List<TestimonialResponseEntity>? {
        return testimonialList
    }

    enum class AnimationValidationABPath {
        CONTROL_PATH, TEST_PATH_1, TEST_PATH_2, TEST_PATH_3
    }

    /**
     * Returns TEST_PATH_3 without reading animationValidationABPath, so a parsed or parceled value
     * does not change the result.
     */
    fun getAnimationValidationABPath(): AnimationValidationABPath {
        return AnimationValidationABPath.TEST_PATH_3
    }

    enum class PAJ3ABPath {
        CONTROL_PATH, TEST_PATH_1, TEST_PATH_2
    }

    /**
     * Returns TEST_PATH_2 whatever paj3ABPath holds.
     */
    fun getPAJ3ABPath(): PAJ3ABPath {
        return PAJ3ABPath.TEST_PATH_2
    }

    enum class PAJBAFABPath {
        CONTROL_PATH, TEST_PATH_1, TEST_PATH_2, TEST_PATH_3, TEST_PATH_4, TEST_PATH_5
    }

    /**
     * Returns TEST_PATH_5; no field backs this path.
     */
    fun getPAJBAFABPath(): PAJBAFABPath {
        return PAJBAFABPath.TEST_PATH_5
    }

    enum class RegistrationFieldsOrderABPath {
        EMAIL_FIRST, MOBILE_FIRST
    }

    /**
     * Falls back to EMAIL_FIRST when the JSON key was missing or the parcel held null.
     */
    fun getRegistrationFieldsOrderABPath(): RegistrationFieldsOrderABPath {
        return registrationFieldsOrderABPath ?: RegistrationFieldsOrderABPath.EMAIL_FIRST
    }

    fun showCelebAnimation(): Boolean {
        // Reads the config stored in PreferenceManager, not this instance, so every ConfigABValue
        // object gives the same answer.
        return PreferenceManager.getInstance().configABValue.showCelebAnimation
    }

    fun showContactPermission(): Boolean {
        return PreferenceManager.getInstance().configABValue.contactPermission
    }

    fun showEighteenPlusImageOnAG(): Boolean {
        return showEighteenPlusImageOnAG
    }

    fun showTrueCallerDialog(): Boolean {
        //default value
        var isTrueCallerDialogShow = false
        try {
            // Play Store builds use show_truecaller_PS. Other builds use show_truecaller only when
            // the runtime var enableTrueCaller is true, and it defaults to false. For example, a
            // non-Play-Store build with the var unset gives false. Any exception leaves the result
            // false.
            isTrueCallerDialogShow = if (KrakenApplication.isPlaystoreBuild()) {
                PreferenceManager.getInstance().configABValue.showTruecallerPS
            } else if (RunTimeVarsUtility.getBooleanRunTimeVar("enableTrueCaller", false)) {
                PreferenceManager.getInstance().configABValue.showTrueCaller
            } else {
                false
            }
        } catch (e: Exception) {
            //no need to handle
        }
        return isTrueCallerDialogShow
    }

    fun showWhatsAppCheckbox(): Boolean {
        return showWhatsAppCheckbox
    }

    /**
     * Always true; no JSON key or parcel field backs it.
     */
    val isMobileMandatory: Boolean
        get() {
            return true
        }

    /**
     * Returns the show_whatsapp_on_get_otp value unchanged.
     */
    fun showWhatsAppOnGetOTP(): Boolean {
        var value = showWhatsAppOnGetOTP
        if (value) {
            value = true
        }
        return value
    }

    /**
     * True only when the resend flag is true and the get-OTP flag is false. With both keys true
     * the result is false.
     */
    fun showWhatsAppOnResendOTP(): Boolean {
        var value = showWhatsAppOnResendOTP
        if (value) {
            value = !showWhatsAppOnGetOTP
        } else {
            value = false
        }
        return value
    }

    /**
     * Booleans are written as byte 1 or 0, the testimonial list is preceded by a presence byte,
     * and each enum is written as its name or null. A new field must be added here and in the
     * Parcel constructor at the same position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(registrationMode)
        dest.writeByte(if (isMobileFieldVisible) 1.toByte() else 0.toByte())
        dest.writeByte(if (isBREVisible) 1.toByte() else 0.toByte())
        dest.writeByte(if (isPaymentPartnersVisible) 1.toByte() else 0.toByte())
        dest.writeString(bonusFirstText)
        dest.writeString(bonusSecondText)
        dest.writeInt(bonusAmount)
        if (testimonialList == null) {
            dest.writeByte(0.toByte())
        } else {
            dest.writeByte(1.toByte())
            dest.writeList(testimonialList)
        }
        if (animationValidationABPath != null) {
            dest.writeString(animationValidationABPath?.name)
        } else {
            dest.writeString(null)
        }
        if (paj3ABPath != null) {
            dest.writeString(paj3ABPath?.name)
        } else {
            dest.writeString(null)
        }
        if (registrationFieldsOrderABPath != null) {
            dest.writeString(registrationFieldsOrderABPath?.name)
        } else {
            dest.writeString(null)
        }
    }

    /**
     * 0 means the flattened content holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that Android finds the static Parcelable.Creator field it
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<ConfigABValue> {
        private const val TAG = "ConfigABValue"

        override fun createFromParcel(parcel: Parcel): ConfigABValue {
            return ConfigABValue(parcel)
        }

        override fun newArray(size: Int): Array<ConfigABValue?> {
            return arrayOfNulls(size)
        }
    }
    /**
     * Calls this() first so the initializers run, then reads in writeToParcel's order. Fields that
     * were never written keep their defaults.
     */
    constructor(parcel: Parcel) : this() {
        registrationMode = parcel.readString()
        isMobileFieldVisible = parcel.readByte() != 0.toByte()
        isBREVisible = parcel.readByte() != 0.toByte()
        isPaymentPartnersVisible = parcel.readByte() != 0.toByte()
        bonusFirstText = parcel.readString()
        bonusSecondText = parcel.readString()
        bonusAmount = parcel.readInt()
        try {
            val testimonialNullCheckByte: Byte = parcel.readByte()
            // Only flag 1 builds a list, which readList fills using TestimonialResponseEntity's
            // class loader; any other value leaves null.
            if (testimonialNullCheckByte.toInt() == 1) {
                testimonialList = ArrayList<TestimonialResponseEntity>()
                parcel.readList(
                    testimonialList as ArrayList<*>,
                    TestimonialResponseEntity::class.java.classLoader
                )
            } else {
                testimonialList = null
            }
        } catch (e: Exception) {
            // The failure is logged, and testimonialList keeps whatever was set before it
            // occurred.
            Log.e(TAG, " constructor :: Exception while adding testimonialList into parcelable...")
            e.printStackTrace()
        }
        try {
            val animationValidationABPathString: String? = parcel.readString()
            // A null string means the writer had no value. An unknown name makes valueOf throw
            // IllegalArgumentException, which is caught and leaves the field null.
            if (animationValidationABPathString != null) {
                animationValidationABPath =
                    AnimationValidationABPath.valueOf(animationValidationABPathString)
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        try {
            val paj3ABPathString: String? = parcel.readString()
            if (paj3ABPathString != null) {
                paj3ABPath = PAJ3ABPath.valueOf(paj3ABPathString)
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        try {
            val registrationFieldsOrderABPathString = parcel.readString()
            if (registrationFieldsOrderABPathString != null) {
                registrationFieldsOrderABPath =
                    RegistrationFieldsOrderABPath.valueOf(registrationFieldsOrderABPathString)
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

}
