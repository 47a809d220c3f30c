/*
 * Bundles the carrom payload, the device metadata, the user parameters and a zkData object into
 * one Gson-mapped object, each filled through its own setter.
 */
package com.bralanor.coregame.common.pc.carrom.models;

import com.google.gson.JsonObject;
import com.bralanor.coregame.common.pc.models.UserParams;

import com.google.gson.annotations.SerializedName;

public class UnityConfigData {
	@SerializedName("carromPayload")
	private JsonObject carromPayload;
	/**
	 * Serialized under the key otherData, not under a name matching the field.
	 */
	@SerializedName("otherData")
	private ConfigMetaData configMetaData;
	@SerializedName("userParams")
	private UserParams userParams;
	@SerializedName("zkData")
	private JsonObject zkData;
	/**
	 * Defaults to 2003 and has no setter, so every instance carries that value.
	 */
	@SerializedName("channelId")
	private int channelId = 2003;

	public void setCarromPayload(JsonObject carromPayload) {
		this.carromPayload = carromPayload;
	}

	public void setConfigMetaData(ConfigMetaData configMetaData) {
		this.configMetaData = configMetaData;
	}

	public void setUserParams(UserParams userParams) {
		this.userParams = userParams;
	}

	public void setZkData(JsonObject zkData) {
		this.zkData = zkData;
	}
}
