/*
 * Connects the Truecaller SDK to the React Native layer. initializeTrueCaller stores the activity
 * and builds the SDK scope around the shared callback object. The SDK then reports each outcome to
 * that object, which sends a JSON message back. The message is a NativeToJSHandlerModel keyed
 * "truecaller_profile", serialized with Gson and nested under methodName "trueCallerData".
 * onActivityResult forwards results only while an activity is held, so it must come after
 * initializeTrueCaller and does nothing after clear.
 */
package com.bralanor.coregame.common.utility.truecaller

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.model.payload.NativeToJSHandlerModel
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.truecaller.android.sdk.ITrueCallback
import com.truecaller.android.sdk.TrueError
import com.truecaller.android.sdk.TrueProfile
import com.truecaller.android.sdk.TruecallerSDK
import com.truecaller.android.sdk.TruecallerSdkScope
import org.json.JSONObject
import com.google.gson.Gson

object TrueCallerUtility {
	
	private const val TAG = "TrueCallerUtility"
	/**
	 * Set by initializeTrueCaller and nulled by clear; it is both the scope's context and the
	 * target of onActivityResultObtained.
	 */
	private var activityContext: FragmentActivity? = null

	
	//ITrueCallbacks (used to handle success and failure)
	private val trueCallerCallbacks = object : ITrueCallback {
		// Sends status "error" with only the errorType, so the JS side gets the same shape here as
		// for onVerificationRequired.
		override fun onFailureProfileShared(trueError: TrueError) {
			Logger.d(TAG, "ITrueCallbacks :: TrueProfile Error :: ${Gson().toJson(trueError)}")
			val responseJson = JSONObject().apply {
				put("status", "error")
				put("data", trueError.errorType)
			}
			val resModel = NativeToJSHandlerModel()
			resModel.key = "truecaller_profile"
			resModel.payload = responseJson.toString()
			DynamicFeatureCommunicator.sendMessageToRN(
				PGEvent(
					EventInfo("na", "na"),
					JSONObject().apply {
						put("methodName", "trueCallerData")
						// The model is already a JSON string, so the outer message carries JSON
						// nested inside a string value.
						put("message", Gson().toJson(resModel).toString())
					}.toString(),
					EventInfo("na", "na")
				)
			)
		}

		// Passes the profile's payload, signature and algorithm through as received, next to the
		// phone number under the key "mobileNumber".
		override fun onSuccessProfileShared(trueProfile: TrueProfile) {
			Logger.d(TAG, "ITrueCallbacks :: TrueProfile success :: ${Gson().toJson(trueProfile)}")
			val responseJson = JSONObject().apply {
				put("status", "success")
				put("data", JSONObject().apply {
					put("payload", trueProfile.payload)
					put("signature", trueProfile.signature)
					put("signatureAlgorithm", trueProfile.signatureAlgorithm)
					put("mobileNumber", trueProfile.phoneNumber)
				})
			}
			val resModel = NativeToJSHandlerModel().apply {
				this.key = "truecaller_profile"
				this.payload = responseJson.toString()
			}
			DynamicFeatureCommunicator.sendMessageToRN(
				PGEvent(
					EventInfo("na", "na"),
					JSONObject().apply {
						put("methodName", "trueCallerData")
						put("message", Gson().toJson(resModel).toString())
					}.toString(),
					EventInfo("na", "na")
				)
			)

		}

		// Reports the need for verification as an ordinary error and starts no further
		// verification step here.
		override fun onVerificationRequired(trueError: TrueError) {
			Logger.d(TAG, "ITrueCallbacks :: TrueProfile Verification Required :: ${Gson().toJson(trueError)}")
			val responseJson = JSONObject().apply {
				put("status", "error")
				put("data", trueError.errorType)
			}
			val resModel = NativeToJSHandlerModel()
			resModel.key = "truecaller_profile"
			resModel.payload = responseJson.toString()
			DynamicFeatureCommunicator.sendMessageToRN(
				PGEvent(
					EventInfo("na", "na"),
					JSONObject().apply {
						put("methodName", "trueCallerData")
						put("message", Gson().toJson(resModel).toString())
					}.toString(),
					EventInfo("na", "na")
				)
			)
		}
	}

	//returns TruecallerSDK instance
	fun getTrueCallerSdk(): TruecallerSDK = run {
		TruecallerSDK.getInstance()
	}

	//called when required to initialize TrueCaller
	fun initializeTrueCaller(context: FragmentActivity) {
		activityContext = context
		initializeTrueCallerSdk()
	}

	//sets up the options for TrueCaller
	private fun initializeTrueCallerSdk() {
		// raw TruecallerSdkScope option flags
		val trueCallerSdkOptions = activityContext?.let {
			// Runs only when an activity is stored; with none, no scope is built and the SDK is
			// not initialised.
			TruecallerSdkScope.Builder(it, trueCallerCallbacks).apply {
				consentMode(128)
				buttonShapeOptions(2048)
				loginTextPrefix(0)
				loginTextSuffix(0)
				ctaTextPrefix(0)
				buttonShapeOptions(1024)
				footerType(256)
				consentTitleOption(0)
				sdkOptions(16)
			}.build()
		}

		trueCallerSdkOptions?.let { sdkOptions ->
			TruecallerSDK.init(sdkOptions)
		}
	}

	//clear off the contexts when not needed
	fun clear() {
		// Drops the activity first, so later onActivityResult calls are ignored until the next
		// initializeTrueCaller call.
		activityContext = null
		TruecallerSDK.clear()
	}

	/**
	 * Reads the flag from the current SDK instance on each call.
	 */
	fun isUsable() = getTrueCallerSdk().isUsable

	fun onActivityResult(requestCode: Int, resultCode: Int, route: Intent?) {
		activityContext?.let {
			TruecallerSDK.getInstance().onActivityResultObtained(it, requestCode,resultCode,route)
		}
	}
}
