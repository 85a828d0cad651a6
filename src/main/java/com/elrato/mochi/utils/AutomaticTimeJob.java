/*
 * A persisted background job that needs network access. It asks an NTP server for the time with a
 * 2000 ms timeout and works out, in whole seconds, how far the device clock is off. It stores that
 * offset in TimeUtil's static fields and in shared preferences under "timeOffset". A false result
 * from the request is only logged in debug builds, while an exception thrown from onRun is retried
 * with exponential backoff.
 */
package com.elrato.mochi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.Config;
import com.elrato.mochi.core.Constants;

public class AutomaticTimeJob extends Job {
	public AutomaticTimeJob() {
		// Priority 1, and persist() keeps the queued job across process restarts.
		super(new Params(1).requireNetwork().persist().addTags("time"));
	}

	@Override
	public void onAdded() {
		if (Config.isDebug)
			Log.d("AutomaticTimeJob", "addJob");
	}

	@Override
	public void onRun() throws Throwable {
		NtpClient client = new NtpClient();
		if (client.requestTime("ntp.example", 2000)) {
			// Moves the server time forward by the elapsed realtime since the reply. For example,
			// NTP 1,000,000 at reference 500 with elapsed now 800 gives 1,000,300.
			long ntpTime = client.getNtpTime() + SystemClock.elapsedRealtime() - client.getNtpTimeReference();
			long offset = ntpTime - System.currentTimeMillis();
			// Integer division truncates toward zero, so an offset of -1500 ms becomes -1 s.
			int offsetTime = (int) (offset / 1000);
			TimeUtil.lastUpdateTime = System.currentTimeMillis();
			TimeUtil.offset = offsetTime;
			SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("timeOffset", offsetTime);
			editor.apply();
			if (Config.isDebug) {
				Log.d("AutomaticTimeJob", "offset = " + offset + " offset by seconds = " + offsetTime);
				Log.d("AutomaticTimeJob", "ch=" + DateFormat.format("hh:mm:ss", ntpTime));
				Log.d("AutomaticTimeJob", "date="+DateFormat.format("yyyy MM dd", ntpTime));
			}
		} else {
			if (Config.isDebug)
				Log.e("AutomaticTimeJob", "request failed");
		}
	}

	@Override
	protected void onCancel(int cancelReason, Throwable throwable) {
	}

	@Override
	protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
		// Retries every throwable, with delays growing exponentially from a base of 1000 ms as
		// runCount rises.
		return RetryConstraint.createExponentialBackoff(runCount, 1000);
	}
}
