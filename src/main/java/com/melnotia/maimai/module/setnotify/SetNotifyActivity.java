/*
 * Settings screen with four switches (push, voice, vibrate and open-room), each backed by a
 * boolean preference read through SpUtils that counts as enabled when missing. onCreate looks up
 * the views, restores the voice, vibrate and open-room switches from their preferences, and then
 * attaches the listeners. onResume runs after onCreate and again on each return to the screen; it
 * reconciles the push and open-room switches with the system notification permission and writes
 * the reconciled values back. Voice and vibrate changes are only stored locally, while an
 * open-room change is sent to the server and stored only after the call returns.
 */
package com.melnotia.maimai.module.setnotify;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.Utils;
import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.ResourceKeys;
import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.common.util.ActivityNavigator;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.ui.widget.SettingItemView;
import com.melnotia.maimai.utils.SpUtils;
import com.melnotia.maimai.utils.ToastUtils;

public class SetNotifyActivity extends BaseActivity {
	private static final String TAG = "SetNotifyActivity";
	private SettingItemView pushItem;
	private LinearLayout childLayout;
	private SettingItemView voiceItem;
	private SettingItemView vibrateItem;
	private SettingItemView openRoomItem;
	/**
	 * Set to this activity in onCreate; the listeners use it for the notification check and for
	 * the push preference writes.
	 */
	private Context context;

	/**
	 * These helpers read the stored switch values, and a key that was never written reads as true.
	 */
	private boolean isOpenRoomEnabled() {
		return SpUtils.getBoolean(Utils.getApp(), ResourceKeys.openRoomSwitchKey(), true);
	}

	private boolean isReceivePushEnabled() {
		return SpUtils.getBoolean(Utils.getApp(), "receive_push", true);
	}

	private boolean isVibrateEnabled() {
		return SpUtils.getBoolean(Utils.getApp(), ResourceKeys.vibrateSwitchKey(), true);
	}

	private boolean isVoiceEnabled() {
		return SpUtils.getBoolean(Utils.getApp(), ResourceKeys.voiceSwitchKey(), true);
	}

	private void bindListeners() {
		pushItem.setSwitchListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When system notifications are off, the tap is not stored and the user is sent to
				// the system settings instead; onResume re-syncs the switch when they come back.
				if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
					if (pushItem.getSwitchButton().isChecked()) {
						SpUtils.putBoolean(context, "receive_push", true);
						childLayout.setVisibility(View.VISIBLE);
					} else {
						SpUtils.putBoolean(context, "receive_push", false);
						childLayout.setVisibility(View.GONE);
					}
				} else {
					ActivityNavigator.openNotificationSettings(SetNotifyActivity.this);
				}
			}
		});
		voiceItem.setSwitchListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (voiceItem.getSwitchButton().isChecked()) {
					SpUtils.putBoolean(Utils.getApp(), ResourceKeys.voiceSwitchKey(), true);
				} else {
					SpUtils.putBoolean(Utils.getApp(), ResourceKeys.voiceSwitchKey(), false);
				}
			}
		});
		vibrateItem.setSwitchListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (vibrateItem.getSwitchButton().isChecked()) {
					SpUtils.putBoolean(Utils.getApp(), ResourceKeys.vibrateSwitchKey(), true);
				} else {
					SpUtils.putBoolean(Utils.getApp(), ResourceKeys.vibrateSwitchKey(), false);
				}
			}
		});
		openRoomItem.setSwitchListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
					// The stored open-room setting is flipped once the server accepts the update
					final int flag = isOpenRoomEnabled() ? 1 : 0;
					// flag is the stored value from before the tap. For example, stored true sends
					// 1, and on success the code stores false and turns the switch off; stored
					// false sends 0, and on success it stores true.
					addDisposable(MaiMaiAgent.updateFollowJoinConfig(flag).subscribeWith(new ResponseObserver<HttpResponse<String>>() {
						@Override
						protected void onFailure(BaseException e) {
							ToastUtils.show(ResourceUtils.getString(R.string.comm_error_code, new Object[]{}));
							Logger.withTag(TAG).warn("updateConfig open room error" + e.getMessage());
							// A failed call leaves the stored value unchanged, so resetting the
							// switch from it undoes the user's tap.
							if (openRoomItem != null) {
								openRoomItem.setSwitchFast(isOpenRoomEnabled());
							}
						}

						@Override
						protected void onSuccess(HttpResponse<String> response) {
							if (flag != 0) {
								ToastUtils.show(R.string.succeed);
								SpUtils.putBoolean(Utils.getApp(), ResourceKeys.openRoomSwitchKey(), false);
								openRoomItem.setSwitchFast(false);
							} else {
								ToastUtils.show(R.string.succeed);
								SpUtils.putBoolean(Utils.getApp(), ResourceKeys.openRoomSwitchKey(), true);
								if (openRoomItem != null) {
									openRoomItem.setSwitchFast(true);
								}
							}
							Logger.withTag(TAG).warn("updateConfig open room success " + (flag != 0));
						}
					}));
				} else {
					ActivityNavigator.openNotificationSettings(SetNotifyActivity.this);
				}
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_notify;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		pushItem = (SettingItemView) findViewById(R.id.notify_item);
		childLayout = (LinearLayout) findViewById(R.id.notify_child);
		voiceItem = (SettingItemView) findViewById(R.id.notify_voice);
		vibrateItem = (SettingItemView) findViewById(R.id.notify_vibrate);
		openRoomItem = (SettingItemView) findViewById(R.id.notify_open_room);
		// The push switch is not restored here, because onResume sets it and the child layout
		// right after onCreate.
		if (isVoiceEnabled()) {
			voiceItem.setSwitchFast(true);
		} else {
			voiceItem.setSwitchFast(false);
		}
		if (isVibrateEnabled()) {
			vibrateItem.setSwitchFast(true);
		} else {
			vibrateItem.setSwitchFast(false);
		}
		openRoomItem.setSwitchFast(isOpenRoomEnabled());
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Push stays on only when both the system permission and the stored preference allow it;
		// otherwise the preference is overwritten with false, so turning off system notifications
		// also clears it for later visits.
		if (NotificationManagerCompat.from(this).areNotificationsEnabled() && isReceivePushEnabled()) {
			SpUtils.putBoolean(Utils.getApp(), "receive_push", true);
			pushItem.setSwitchFast(true);
			childLayout.setVisibility(View.VISIBLE);
		} else {
			pushItem.setSwitchFast(false);
			childLayout.setVisibility(View.GONE);
			SpUtils.putBoolean(Utils.getApp(), "receive_push", false);
		}
		// Open-room gets the same reconciliation: while notifications are disabled it is forced
		// off and stored false, without any server call.
		if (NotificationManagerCompat.from(this).areNotificationsEnabled() && isOpenRoomEnabled()) {
			SpUtils.putBoolean(Utils.getApp(), ResourceKeys.openRoomSwitchKey(), true);
			openRoomItem.setSwitchFast(true);
		} else {
			openRoomItem.setSwitchFast(false);
			SpUtils.putBoolean(Utils.getApp(), ResourceKeys.openRoomSwitchKey(), false);
		}
	}
}
