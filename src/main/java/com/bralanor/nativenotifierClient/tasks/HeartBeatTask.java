package com.bralanor.nativenotifierClient.tasks;

import com.bralanor.nativenotifierClient.util.MessagePublisher;

import java.util.TimerTask;

import nt.b_2;
import nt.c_2;

import yl.h0_2;

/**
 * Timer task that publishes one heartbeat per run; the socket, user and channel are fixed when the
 * task is built.
 */
public class HeartBeatTask extends TimerTask {

	
	private final b_2 logger = c_2.b(HeartBeatTask.class);
	
	private long userId;
	
	private int channel;
	
	private h0_2 ws;
	
	public HeartBeatTask(h0_2 ws,long userId,int channel) {
		
		this.userId=userId;
		
		this.channel=channel;
		

		this.ws=ws;
		
	}
	
	@Override
	public void run() {
		logger.b("Sending HeartBeat Task");
		MessagePublisher.sendHeartBeatMessagesToNotifier(ws, userId, channel);
		
	}
	

}
