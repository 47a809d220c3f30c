/*
 * Builds one analytics record for a permission prompt. Builder takes the required context,
 * channel, initiation point, permission type and user values in its constructor. It collects the
 * optional click flags through chained setters. build() then constructs the record, whose init
 * fills the shared base fields and looks up the OS name, and copies the Builder's values into the
 * private fields. Each field is written out under the snake_case key held in the companion object.
 */
package com.bralanor.coregame.common.utility.permission.models

import android.content.Context
import android.os.Build
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.analytics.models.AnalyticsMetadata
import com.google.gson.annotations.SerializedName

class PermissionAnalyticsMetadata
constructor(context: Context, channelId: Int, mUserName: String, mUserId: String) : AnalyticsMetadata() {


    // Each field takes its companion key as its serialized name; null means Builder never set it.
    @SerializedName(kInitiationPoint)
    private var initiationPoint: String? = null

    @SerializedName(kAllowClick)
    private var isAllowClick: String? = null

    @SerializedName(kDenyClick)
    private var isDenyClick: String? = null

    @SerializedName(kHardDenyRationale)
    private var isHardDenyRationale: String? = null

    @SerializedName(kNeverAskAgain)
    private var isNeverAskAgainClick: String? = null

    @SerializedName(kPermissionGranted)
    private var isPermissionAlreadyAvailable: String? = null

    @SerializedName(kPermissionType)
    private var permissionType: String? = null

    @SerializedName(kOsName)
    private var osName: String? = null


    init {

        // Scans every public field of Build.VERSION_CODES for the one whose value equals the
        // running SDK level.
        val builderFields = Build.VERSION_CODES::class.java!!.getFields()
        for (field in builderFields) {
            val fieldName = field.getName()
            // Stays -1 when a read fails, and since SDK_INT is positive such a field can never
            // match.
            var fieldValue = -1
            try {
                // These fields are static, so the instance argument is ignored and any object
                // works.
                fieldValue = field.getInt(Any())
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

            // Example: if SDK_INT is 30, the name of the field holding 30 is stored. If several
            // fields match, the last one visited wins. If none match, osName stays null.
            if (fieldValue == Build.VERSION.SDK_INT) {
                osName = fieldName // THIS IS YOUR USER FRIENDLY BUILD NAME
            }
        }
        super.username = mUserName
        super.userId = mUserId
        super.deviceId = NativeUtil.getDeviceId1(context)
        super.channelId = channelId.toString()
        super.ipAddress = ""
        super.location = ""
        super.sessionId = KrakenApplication.runtimeVars.get("ssid").toString()
        super.time = NativeUtil.getCurrentTime()
    }

    // Required values are fixed here, while the click flags start as null and are set only through
    // the setters below.
    class Builder(private val context: Context, private val channelId: Int, private val initiationPoint: String,
                  private val permissionType: String, private val userName: String, private val userId: String) {
        private var isAllowClick: String? = null
        private var isDenyClick: String? = null
        private var isHardDenyRationale: String? = null
        private var isNeverAskAgainClick: String? = null
        private var isPermissionAlreadyAvailable: String? = null

        /**
         * Each call builds a fresh record, rerunning init, and then copies every stored value
         * across, nulls included.
         */
        fun build(): PermissionAnalyticsMetadata {
            val metadata = PermissionAnalyticsMetadata(context, channelId, userName, userId)
            metadata.initiationPoint = this.initiationPoint
            metadata.permissionType = this.permissionType
            metadata.isPermissionAlreadyAvailable = this.isPermissionAlreadyAvailable
            metadata.isNeverAskAgainClick = this.isNeverAskAgainClick
            metadata.isDenyClick = this.isDenyClick
            metadata.isAllowClick = this.isAllowClick
            metadata.isHardDenyRationale = this.isHardDenyRationale
            return metadata
        }

        /**
         * Each setter stores the Boolean as the text "true" or "false" and returns this Builder
         * for chaining, and a repeated call keeps the last value.
         */
        fun setAllowClickedOrNot(allowClickedOrNot: Boolean): Builder {
            this.isAllowClick = allowClickedOrNot.toString()
            return this
        }

        fun setDenyClickedOrNot(denyClickedOrNot: Boolean): Builder {
            this.isDenyClick = denyClickedOrNot.toString()
            return this
        }

        fun setHardDenyRationaleOrNot(hardDenyRationaleOrNot: Boolean): Builder {
            this.isHardDenyRationale = hardDenyRationaleOrNot.toString()
            return this
        }

        fun setNeverAskAgainClickedOrNot(neverAskAgainClickedOrNot: Boolean): Builder {
            this.isNeverAskAgainClick = neverAskAgainClickedOrNot.toString()
            return this
        }

        fun setPermissionAlreadyAvailableOrNot(permissionAlreadyAvailableOrNot: Boolean): Builder {
            this.isPermissionAlreadyAvailable = permissionAlreadyAvailableOrNot.toString()
            return this
        }
    }

    // These must be compile-time constants because the field annotations above refer to them.
    companion object {

        private const val kInitiationPoint = "initiation_point"
        private const val kPermissionType = "type_of_permission"
        private const val kPermissionGranted = "permission_given_beforehand"
        private const val kNeverAskAgain = "clicked_on_never_ask_again"
        private const val kDenyClick = "clicked_on_deny"
        private const val kAllowClick = "clicked_on_allow"
        private const val kHardDenyRationale = "is_hard_deny_rationale"
        private const val kOsName = "os_name"
    }
}
