/*
 * Cancels notifications by id through NotificationManagerCompat, and shows or dismisses the room
 * notification by sending app-local broadcasts that a receiver elsewhere acts on, logging each
 * send.
 */
package com.melnotia.maimai.notify;

import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.blankj.utilcode.util.Utils;
import com.melnotia.log.Logger;
import com.melnotia.maimai.core.util.AppContext;

public class NotificationHelper {
	public static final int NOTIFY_KIND_FIRST = 1;
	public static final int NOTIFY_KIND_SECOND = NOTIFY_KIND_FIRST+1;
	/**
	 * Derived from the kind constants: 1 + 1 + 1 = 3.
	 */
	private static final int ROOM_NOTIFY_ID = NOTIFY_KIND_SECOND+1;


	public static void cancelById(int id) {
		NotificationManagerCompat.from(AppContext.get()).cancel(id);
	}
	public static void cancelRoomNotify() {
		cancelById(ROOM_NOTIFY_ID);
	}
	public static void sendRoomNotify(long roomid,String name) {
		Intent i=new Intent("show_room_notify");
		i.putExtra("maimai_roomid",roomid);
		i.putExtra("maimai_room_name",name);
		// LocalBroadcastManager delivers only inside this app; the room id and name travel as
		// extras under the maimai_ keys.
		LocalBroadcastManager.getInstance(Utils.getApp()).sendBroadcast(i);
		Logger.withTag("chat.notidy").warn("sendRoomNotify " + name);
	}

	public static void clearRoomNotify() {
		LocalBroadcastManager.getInstance(Utils.getApp()).sendBroadcast(new Intent("dismiss_room_notify"));
		Logger.withTag("chat.notidy").warn("cleanRoomNotify ");
	}
}
