/*
 * Gathers device and app details into a Gson-mapped object. Construction fills the app version
 * from BuildConfig.VERSION_NAME, the user agent and the hardwareid key from NativeUtil's custom
 * user agent and channel id, and model, vendor and OS release from android.os.Build, with the OS
 * name fixed to "android". City, state and coordinates are supplied afterwards through the
 * setters, so a caller that skips them leaves those fields null. UnityConfigData holds an instance
 * under its otherData key.
 */
package com.bralanor.coregame.common.pc.carrom.models;

import android.os.Build;

import com.bralanor.coregame.BuildConfig;
import com.bralanor.coregame.common.deeplink.util.NativeUtil;

import com.google.gson.annotations.SerializedName;

public class ConfigMetaData {
	/**
	 * The JSON keys come from these annotations, not the field names, and mix all-lowercase keys
	 * with camelCase ones such as deviceModel, so renaming a field keeps the output but editing an
	 * annotation changes it.
	 */
	@SerializedName("appversion")
	private String appVersion = BuildConfig.VERSION_NAME;
	@SerializedName("useragent")
	private String userAgent;
	@SerializedName("hardwareid")
	private String hardwareId;
	@SerializedName("deviceModel")
	private String deviceModel;
	@SerializedName("deviceVendor")
	private String deviceVendor;
	@SerializedName("osname")
	private String osName;
	@SerializedName("osVersion")
	private String osVersion;
	@SerializedName("ismobilephone")
	private Boolean isMobilePhone;
	@SerializedName("istablet")
	private Boolean isTablet;
	@SerializedName("city")
	private String city;
	@SerializedName("geoState")
	private String geoState;
	@SerializedName("latitude")
	private String latitude;
	@SerializedName("longitude")
	private String longitude;
	@SerializedName("displayppi")
	private Double displayPPI;

	public ConfigMetaData(){
		userAgent = NativeUtil.INSTANCE.getCustomUserAgent();
		hardwareId = NativeUtil.INSTANCE.getChannelId();
		deviceModel = Build.MODEL;
		deviceVendor = Build.MANUFACTURER;
		osName = "android";
		osVersion = Build.VERSION.RELEASE;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setGeoState(String geoState) {
		this.geoState = geoState;
	}


	/**
	 * Coordinates are stored as strings, so their number format is whatever the caller passes in.
	 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
