package com.bralanor.nativenotifierClient.websocket;

import com.bralanor.nativenotifierClient.config.ConfigProps;
import com.bralanor.nativenotifierClient.handlers.INotifierMessageHandler;
import com.neovisionaries.ws.client.WebSocketException;

import java.net.URI;

import nt.b_2;
import nt.c_2;

import yl.h0_2;
import yl.k0_2;

/**
 * Opens the notifier socket with retries and records the currently connected socket in ws.
 */
public class WebsocketClientEndpoint implements SocketConnectedCallback {

	private NotifierAdapter notifierAdapter;

	public h0_2 ws;

	private final b_2 logger = c_2.b(WebsocketClientEndpoint.class);

	private int reAtteptcounter = 0;

	private int maxAttemptsCount;

	private long delay;

	public WebsocketClientEndpoint(final String wssUrl, final long userId, final int channel,
								   final INotifierMessageHandler notifierMessageHandler, final ConfigProps configProps,
								   final String appVersion, final int buildFlavorCode, final String ssid){
		logger.b("Notifier::::::Opening the Websocket Connection!!!!!!!");
		try {
			maxAttemptsCount = configProps.getNumberOfReconnectAttempts();
			delay = configProps.getRetryDelay();
			// Failures are only logged, so ws may still be null after construction.
			ws=connect(wssUrl,userId,channel,notifierMessageHandler, configProps,false, appVersion, buildFlavorCode, ssid);
		} catch (Exception exp) {
			logger.f(exp.getMessage(), exp);
		}
	}



	private h0_2 connect(String wssUrl, long userId, int channel, INotifierMessageHandler notifierMessageHandler,
											  ConfigProps configProps, boolean retry, String appVersion, int buildFlavorCode, String ssid)
			throws Exception {

		h0_2 webSocket= null;
		try{

			logger.a(reAtteptcounter,"Reattempt counter is {}");
			if(retry)
			{
				// Only retries wait; the first attempt starts immediately.
				Thread.sleep(delay);
			}

			// Establish the WebSocket connection.
			notifierAdapter = new NotifierAdapter(userId, channel, notifierMessageHandler,configProps, appVersion, buildFlavorCode, ssid);

			k0_2 factory = new k0_2();
			URI uri=new URI(wssUrl);
			String domainName=uri.getHost();

			factory.d = new String[]{domainName};

			webSocket=factory.a(factory.c,wssUrl);

			webSocket.c(notifierAdapter);

			webSocket.a();
			webSocket.f();
			// The counter resets only after a connect attempt completes without
			// WebSocketException.
			reAtteptcounter=0;
			notifierAdapter.setSocketConnectedCallback(this);

		}catch(WebSocketException e){

			webSocket = null;
			logger.c(e);
			// Retries up to maxAttemptsCount times, each after delay ms.
			if(reAtteptcounter< maxAttemptsCount)
			{
				reAtteptcounter++;

				connect(wssUrl, userId, channel, notifierMessageHandler,  configProps, true, appVersion, buildFlavorCode, ssid);
			}
		}catch (Exception exp) {
			webSocket = null;
			logger.f(exp.getMessage(), exp);
		}
		return webSocket;
	}

	public NotifierAdapter getNotifierAdapter() {
		return notifierAdapter;
	}

	public h0_2 getWs() {
		return ws;
	}



	@Override
	public void onSocketConnected(h0_2 webSocket) {
		if(webSocket==null)
			return;

		logger.e(webSocket.toString(), "Notifier:::::onSocketConnected ::: {}");

		// Replaces ws whenever a different socket instance reports a connect, e.g. after the
		// adapter reconnects.
		if(ws==null || webSocket!=ws)
		{
			logger.e("Updating WebSocket", "Notifier:::::onSocketConnected ::: {}");
			ws=webSocket;
		}
		else {
			logger.e("Same WebSocket", "Notifier:::::onSocketConnected ::: {}");

		}

	}



	public void sendMessage(String message) {
		logger.e(message, "Notifier:::::Sending Message to Server ::: {}");
		// Requires ws to be set; it uses whichever socket was last recorded.
		ws.m(message);
	}
}
