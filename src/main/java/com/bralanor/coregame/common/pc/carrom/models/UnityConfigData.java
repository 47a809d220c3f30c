package com.bralanor.coregame.common.pc.carrom.models;

import sk.q_2;

import com.google.gson.annotations.SerializedName;

public class UnityConfigData {
	@SerializedName("carromPayload")
	private q_2 carromPayload;
	@SerializedName("otherData")
	private ConfigMetaData configMetaData;
	@SerializedName("userParams")
	private UserParams userParams;
	@SerializedName("zkData")
	private q_2 zkData;
	/**
	 * No setter exists for this field, so every instance carries 2003.
	 */
	@SerializedName("channelId")
	private int channelId = 2003;

	public void setCarromPayload(q_2 carromPayload) {
		this.carromPayload = carromPayload;
	}

	public void setConfigMetaData(ConfigMetaData configMetaData) {
		this.configMetaData = configMetaData;
	}

	public void setUserParams(UserParams userParams) {
		this.userParams = userParams;
	}

	public void setZkData(q_2 zkData) {
		this.zkData = zkData;
	}
}
