/*
 * Plain data types for outgoing notifier payloads: a message type with a message string, and a
 * nested Message/Value shape describing a shown or closed event. getGson builds a Gson instance
 * that writes and reads Action as its integer key.
 */
package com.bralanor.nativenotifierClient.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class NotifierSendData {

	public String messageType;
	
	public String message;
		
	public NotifierSendData(String messageType, String message) {

		this.messageType = messageType;
		
		this.message=message;

	}

	public static Gson getGson(){
		GsonBuilder gsonBuilder = new GsonBuilder();
		// Both adapters are registered for the same type: the deserializer handles reading and the
		// serializer handles writing.
		gsonBuilder.registerTypeAdapter(Message.Value.Action.class, new ActionDeserializer());
		gsonBuilder.registerTypeAdapter(Message.Value.Action.class, new ActionSerializer());
		return gsonBuilder.create();
	}

	public static class Message {

		public String type;
		
		public Value value;

		public Message(String type, Value value) {

			this.type = type;

			this.value = value;
		}

		public static class Value {
			public String id;
			public String eventType;
			public Action action;
			public long timestamp;
			public int userId;
			public int zoneId;
			public int channelId;
			public String trackingIdentifier;

			public String getEventType() {
				return eventType;
			}

			public long getTimestamp() {
				return timestamp;
			}

			public void setTimestamp(long timestamp) {
				this.timestamp = timestamp;
			}

			public enum Action {
				shown(1), closed(2);

				public final int key;

				Action(int key) {
					this.key = key;
				}

				/**
				 * Linear scan over the two constants; any key other than 1 or 2 returns null.
				 */
				public static Action fromKey(int key) {
					for (Action action : Action.values()) {
						if (action.getKey() == key) {
							return action;
						}
					}
					return null;
				}

				public int getKey() {
					return key;
				}
			}
		}
	}
}
