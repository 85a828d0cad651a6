/*
 * Shows the app version and links to the user agreement, the privacy policy and a filing-record
 * web page, and logs an analytics event for each action. An update check runs only when the user
 * taps the update-status text. The check sends an UpdateRequest through the base class's spice
 * manager and shows a progress bar while it runs. A usable response opens a dialog whose upgrade
 * button hands the returned download URL to AppUpdater.
 */
package com.elrato.mochi.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.king.app.updater.AppUpdater;
import com.king.app.updater.http.OkHttpManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.network.UpdateRequest;
import com.elrato.mochi.ui.base.BaseFragmentActivity;

public class AboutActivity extends BaseFragmentActivity {
	
	private TextView versionTv;
	private TextView updateStatusTv;
	private ProgressBar checkUpdateProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about);
		setTitle("关于");
		versionTv = (TextView) this.findViewById(R.id.about_version);
		updateStatusTv = (TextView) this.findViewById(R.id.about_update_status);
		checkUpdateProgress = (ProgressBar) this.findViewById(R.id.about_update_progressBar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle("关于");
		}
		// The version text is taken from the application object as it stands when the screen is
		// created.
		versionTv.setText(App.getInstance().getVersionInfo());
		doChecking();
		findViewById(R.id.btn_agreement).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		startActivity(IntentFactory.createUserAgreement(AboutActivity.this));
		Stat.event(AboutActivity.this,"关于","用户协议");
			}
		});

		findViewById(R.id.btn_privacy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(IntentFactory.createPrivacyPolicy(AboutActivity.this));
				Stat.event(AboutActivity.this,"关于","隐私政策");
			}
		});

		// Each tap logs an event and starts a new request. Nothing stops several checks from
		// running at once.
		updateStatusTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Stat.event(AboutActivity.this,"关于","检查更新");
				checkUpdate();
			}
		});

		findViewById(R.id.btn_beian).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the filing-record site inside the app's web view, not an external browser.
				startActivity(IntentFactory.createWebViewIntent(AboutActivity.this,"https://beian.miit.gov.cn"));
			}
		});
	}

	private void doChecking() {
	}

	private void checkUpdate() {
		// The bar becomes visible before the request starts. Both callbacks set it back to
		// INVISIBLE, which keeps its layout space reserved.
		checkUpdateProgress.setVisibility(View.VISIBLE);
		UpdateRequest request = new UpdateRequest();
		getSpiceManager().execute(request, new RequestListener<UpdateRequest.Response>() {
			@Override
			public void onRequestFailure(SpiceException spiceException) {
				Stat.event(AboutActivity.this,"关于检查更新","网络不给力");
				checkUpdateProgress.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onRequestSuccess(UpdateRequest.Response response) {
				checkUpdateProgress.setVisibility(View.INVISIBLE);

				// A null response, a non-success flag or missing data all count as no update. If
				// the server sent a message, it is both logged and shown. Otherwise the toast says
				// the app is current while the event records failure.
				if (response == null || !response.isSuccess() || response.getData() == null) {
					if (response != null && !TextUtils.isEmpty(response.getMessage())) {
						Stat.event(AboutActivity.this,"关于检查更新",response.getMessage());

						App.getInstance().showToast(response.getMessage());
					} else {
						Stat.event(AboutActivity.this,"关于检查更新","失败");
						App.getInstance().showToast("已是最新版本");
					}
					return;
				}

				// The server's content becomes the dialog body, and its title becomes the dialog
				// title.
				SpannableString spannableString = new SpannableString(response.getData().getContent());
				// Because the dialog is not cancelable, back presses and outside taps do not close
				// it. Only the two buttons do.
				AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this)
						.setCancelable(false)
						.setTitle(response.getData().getTitle())
						.setMessage(spannableString)
						.setPositiveButton("升级", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The download URL is read from the captured response when the
								// button is pressed. The download then runs through AppUpdater
								// using the OkHttp-based manager.
								AppUpdater appUpdater = new AppUpdater.Builder(AboutActivity.this)
										.setUrl(response.getData().getUrl())
										.build();
								appUpdater.setHttpManager(OkHttpManager.getInstance()).start();
							}
						});
				// Cancel only closes the dialog. The user can check again by tapping the status
				// text.
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
			}
		});
	}
}
