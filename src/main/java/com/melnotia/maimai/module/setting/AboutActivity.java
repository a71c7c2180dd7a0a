/*
 * About screen showing the app version, links to the service and privacy web pages, an update
 * entry and, in debug builds only, a debug-mode switch. onCreate wires the views and fills in the
 * version text. initDebugSwitch asks for confirmation of each debug-mode toggle in a dialog. When
 * the change is accepted, the flag is stored and clearAndRelaunch clears the cache and logs out on
 * an I/O thread before relaunching the app, so the new mode applies from a fresh start.
 */
package com.melnotia.maimai.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.AppUtils;
import com.mika.alo.R;
import com.melnotia.appupdate.UpdateChecker;
import com.melnotia.appupdate.UpdateManager;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.RemoteConfigManager;
import com.melnotia.maimai.UserManager;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.common.util.ActivityNavigator;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.ui.widget.HeadView;
import com.melnotia.maimai.ui.widget.SwitchButton;
import com.melnotia.maimai.utils.AppInfo;
import com.melnotia.maimai.utils.ThreadUtils2;

public class AboutActivity extends BaseActivity {
	private TextView versionText;
	private TextView newVersionText;
	private RelativeLayout newVersionLayout;
	private HeadView headView;
	private TextView serviceText;
	private TextView privacyText;

	private View debugLayout;
	private SwitchButton debugSwitch;

	/**
	 * Does nothing outside debug builds, so debugLayout and debugSwitch stay null there.
	 */
	private void initDebugSwitch() {
		if (ActivityNavigator.isDebugBuild()) {
			debugLayout = findViewById(R.id.ll_about_layout);
			debugSwitch = (SwitchButton) findViewById(R.id.sb_about_debug);
			debugLayout.setVisibility(View.VISIBLE);
			debugSwitch.setChecked(ActivityNavigator.isDebugMode());
			debugLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The switch is flipped before the dialog opens so it shows the pending value;
					// the negative button flips it back, and the dialog cannot be dismissed any
					// other way.
					debugSwitch.setChecked(!debugSwitch.isChecked());
					DialogStyles.confirmTextDialog(AboutActivity.this).setCancelable(false).setCanceledOnTouchOutside(false).setText("").setPositive("", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							AppState.debugMode.set(debugSwitch.isChecked());
							// Give the dialog time to close before the app is restarted
							ThreadUtils2.runOnMainThreadDelayed(new Runnable() {
								@Override
								public void run() {
									clearAndRelaunch();
								}
							}, 500);
						}
					}).configNegative(DialogStyles.buttonGray).setNegative("", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							debugSwitch.setChecked(!debugSwitch.isChecked());
						}
					}).show();
				}
			});
		}
	}

	/**
	 * The relaunch happens in onSuccess, so it runs only after the cache clearing and logout in
	 * doInBackground have finished.
	 */
	private void clearAndRelaunch() {
		ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {

			@Override
			public String doInBackground() throws Throwable {
				SettingsActivity.clearCache(AboutActivity.this);
				UserManager.getInstance().logout2(false);
				return null;
			}

			@Override
			public void onSuccess(String result) {
				AppUtils.relaunchApp(true);
			}

		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		newVersionLayout = (RelativeLayout) findViewById(R.id.rl_about_newversion);
		newVersionText = (TextView) findViewById(R.id.tv_about_newversion);
		versionText = (TextView) findViewById(R.id.version);
		serviceText = (TextView) findViewById(R.id.tv_about_service);
		privacyText = (TextView) findViewById(R.id.tv_about_privacy);
		serviceText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PageLauncher.openWebPageWithFlag(AboutActivity.this, "", RemoteConfigManager.UrlConfig.serviceUrl, false);
			}
		});
		headView = (HeadView) findViewById(R.id.about_head);
		privacyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String url = RemoteConfigManager.UrlConfig.privacyUrl;
				PageLauncher.openWebPageWithFlag(AboutActivity.this, "", url, false);
			}
		});
		initDebugSwitch();

		String versionName = AppInfo.versionName;
		String verText = "" + versionName;
		if (ActivityNavigator.isDebugBuild()) {
			// The uid lookup is wrapped so that a failure only drops the uid line and the version
			// text is still set.
			try {
				verText += "\nuid：" + UserSession.getUid2();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		versionText.setText(verText);
		// Shows the installed version by default; it is replaced by the checker's new version name
		// only when an update is known and a checker exists.
		newVersionText.setText("" + versionName);
		if (UpdateManager.getInstance().hasUpdate()) {
			// Only when an update is pending does tapping the row start an update check and the
			// red dot appear.
			newVersionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateManager.getInstance().checkUpdate();
                }
            });
		findViewById(R.id.v_about_redcircle).setVisibility(View.VISIBLE);
			UpdateChecker checker = UpdateManager.getInstance().getUpdateChecker();
			if (checker != null) {
				newVersionText.setText("" + checker.newVersionName());
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}
}
