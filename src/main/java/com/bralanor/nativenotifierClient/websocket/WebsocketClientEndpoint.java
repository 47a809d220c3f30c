/*
 * Opens the notifier socket during construction and keeps a reference to the current socket for
 * sending. Each call to connect builds a fresh NotifierAdapter and socket and, on a handshake
 * failure, retries after a sleep. Once registered, the adapter calls onSocketConnected on later
 * connects, so ws follows the sockets it recreates. The constructor catches and logs any
 * Exception, and ws stays null if every attempt fails.
 */
package com.bralanor.nativenotifierClient.websocket;

import com.bralanor.nativenotifierClient.config.ConfigProps;
import com.bralanor.nativenotifierClient.handlers.INotifierMessageHandler;
import com.neovisionaries.ws.client.WebSocketException;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketExtension;
import com.neovisionaries.ws.client.WebSocketFactory;

public class WebsocketClientEndpoint implements SocketConnectedCallback {

	private NotifierAdapter notifierAdapter;

	public WebSocket ws;

	private final Logger logger = LoggerFactory.getLogger(WebsocketClientEndpoint.class);

	/**
	 * Counts failed attempts in the current connect chain; reset to zero on success.
	 */
	private int reAtteptcounter = 0;

	private int maxAttemptsCount;

	private long delay;

	public WebsocketClientEndpoint(final String wssUrl, final long userId, final int channel,
								   final INotifierMessageHandler notifierMessageHandler, final ConfigProps configProps,
								   final String appVersion, final int buildFlavorCode, final String ssid){
		logger.info("Notifier::::::Opening the Websocket Connection!!!!!!!");
		try {
			maxAttemptsCount = configProps.getNumberOfReconnectAttempts();
			delay = configProps.getRetryDelay();
			ws=connect(wssUrl,userId,channel,notifierMessageHandler, configProps,false, appVersion, buildFlavorCode, ssid);
		} catch (Exception exp) {
			logger.error(exp.getMessage(), exp);
		}
	}



	private WebSocket connect(String wssUrl, long userId, int channel, INotifierMessageHandler notifierMessageHandler,
											  ConfigProps configProps, boolean retry, String appVersion, int buildFlavorCode, String ssid)
			throws Exception {

		WebSocket webSocket= null;
		try{

			logger.debug("Reattempt counter is {}", reAtteptcounter);
			// Only retries sleep, so the first attempt starts at once.
			if(retry)
			{
				Thread.sleep(delay);
			}

			// Establish the WebSocket connection.
			notifierAdapter = new NotifierAdapter(userId, channel, notifierMessageHandler,configProps, appVersion, buildFlavorCode, ssid);

			WebSocketFactory factory = new WebSocketFactory();
			URI uri=new URI(wssUrl);
			String domainName=uri.getHost();

			// Sets the TLS server name indication to the host of the URL.
			factory.setServerNames(new String[]{domainName});

			webSocket=factory.createSocket(wssUrl, factory.getConnectionTimeout());

			webSocket.addListener(notifierAdapter);

			webSocket.addExtension(WebSocketExtension.PERMESSAGE_DEFLATE);
			webSocket.connect();
			reAtteptcounter=0;
			// Registered after connect returns, so it covers the later connects made by the
			// adapter's reconnect.
			notifierAdapter.setSocketConnectedCallback(this);

		}catch(WebSocketException e){

			webSocket = null;
			logger.error(e.getMessage(), e);
			// With maxAttemptsCount 2: a failure at 0 moves to 1, a failure at 1 moves to 2, and a
			// failure at 2 stops, giving three attempts before null is returned.
			if(reAtteptcounter< maxAttemptsCount)
			{
				reAtteptcounter++;

				webSocket = connect(wssUrl, userId, channel, notifierMessageHandler,  configProps, true, appVersion, buildFlavorCode, ssid);
			}
		}catch (Exception exp) {
			// Other failures, such as a malformed URL, return null without retrying.
			webSocket = null;
			logger.error(exp.getMessage(), exp);
		}
		return webSocket;
	}

	public NotifierAdapter getNotifierAdapter() {
		return notifierAdapter;
	}

	public WebSocket getWs() {
		return ws;
	}



	@Override
	public void onSocketConnected(WebSocket webSocket) {
		if(webSocket==null)
			return;

		logger.info("Notifier:::::onSocketConnected ::: {}", webSocket.toString());

		// Compares references, so only a different socket instance replaces ws.
		if(ws==null || webSocket!=ws)
		{
			logger.info("Notifier:::::onSocketConnected ::: {}", "Updating WebSocket");
			ws=webSocket;
		}
		else {
			logger.info("Notifier:::::onSocketConnected ::: {}", "Same WebSocket");

		}

	}



	public void sendMessage(String message) {
		logger.info("Notifier:::::Sending Message to Server ::: {}", message);
		// Sends on whichever socket ws holds at the moment of the call.
		ws.sendText(message);
	}
}
