/*
 * Timer task that sends one heartbeat message for a fixed user and channel over its socket each
 * time a java.util.Timer fires it, logging each send.
 */
package com.bralanor.nativenotifierClient.tasks;

import com.bralanor.nativenotifierClient.util.MessagePublisher;

import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.neovisionaries.ws.client.WebSocket;

public class HeartBeatTask extends TimerTask {

	
	private final Logger logger = LoggerFactory.getLogger(HeartBeatTask.class);
	
	private long userId;
	
	private int channel;
	
	private WebSocket ws;
	
	public HeartBeatTask(WebSocket ws,long userId,int channel) {
		
		this.userId=userId;
		
		this.channel=channel;
		

		this.ws=ws;
		
	}
	
	@Override
	public void run() {
		logger.info("Sending HeartBeat Task");
		// Socket, user and channel are fixed at construction, so a changed channel needs a new
		// task.
		MessagePublisher.sendHeartBeatMessagesToNotifier(ws, userId, channel);
		
	}
	

}
