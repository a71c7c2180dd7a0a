package com.melnotia.maimai.net.model.remoteconfig;

/**
 * Websocket timing from the remote config key "net_config": heartbeat interval and timeout in
 * seconds, the number of missed heartbeats before reconnecting, and the room heartbeat interval.
 */
public class NetConfig {

	public int heartbeatInterval;

	public int heartbeatTimeout;

	public int heartbeatMaxFailure;

	public int roomReartbeatInterval;

	@Override
	public String toString() {
		return "NetConfig{" +
			"heartbeatInterval = '" + heartbeatInterval + '\'' +
			",heartbeatTimeout = '" + heartbeatTimeout + '\'' +
			",heartbeatMaxFailure = '" + heartbeatMaxFailure + '\'' +
			",roomReartbeatInterval = '" + roomReartbeatInterval + '\'' +
			"}";
	}
}
