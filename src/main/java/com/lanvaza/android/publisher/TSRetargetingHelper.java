/*
 * Periodically asks the pinger for a retargeting map and keeps the keys whose mapped value is an
 * installed package. It stores them comma-joined in the default shared preferences, so the last
 * list survives restarts. startHelper builds the single instance, starts scheduling and registers
 * a screen receiver. Scheduling first fetches the advertising id; its completion callback sends
 * the first request, and each send reposts itself on the main looper after the configured
 * interval. Screen off cancels the loop, user present restarts it, and destroy cancels both the
 * loop and the receiver.
 */
package com.lanvaza.android.publisher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class TSRetargetingHelper implements TSPinger.TSPingerListener,
		TSUtils.AdvertisingIdTaskListener {
	/**
	 * Replaced as a whole list on each pinger response rather than edited in place.
	 */
	private List<String> mActiveApps = new ArrayList<String>();
	private Context mContext;
	private TSPinger mPinger;
	private Runnable mRefreshRunnable;
	private Handler mHandler;
	private String mActiveAppsString;
	private static final String ACTIVE_APPS_LABEL = "active_apps";
	private BroadcastReceiver mScreenStateReceiver;
	private static TSRetargetingHelper mInstance = null;

	/**
	 * Sets up the pinger and restores the last known active apps from the
	 * shared preferences.
	 */
	protected TSRetargetingHelper(Context context) {
		mContext = context;
		mPinger = new TSPinger(mContext);
		mPinger.setPingerListener(this);

		// get old map from shared prefs
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// Stays null until a first active-apps response has been stored.
		mActiveAppsString = sharedPreferences.getString(ACTIVE_APPS_LABEL,
				null);
	}

	static TSRetargetingHelper getInstance(Context context) {
		// Once the instance exists, the context passed on later calls is ignored.
		if (mInstance == null) {
			mInstance = new TSRetargetingHelper(context);
		}
		return mInstance;
	}

	static void startHelper(Context context) {
		getInstance(context).startSchedulingRequest();
		getInstance(context).registerScreenStateBroadcastReceiver();
	}

	static void destroy(Context context) {
		try {
			getInstance(context).cancelRefreshTimer();
			getInstance(context).unregisterScreenStateBroadcastReceiver();
		} catch (Exception e) {
			TSUtils.handleException(e);
		}
	}

	String getActiveAppString() {
		return mActiveAppsString;
	}

	/**
	 * Registers a screen state receiver which cancels the refresh timer when the
	 * screen is turned off and restarts it when the user is present again.
	 */
	private void registerScreenStateBroadcastReceiver() {
		try {
			// Keeps repeated startHelper calls from registering a second receiver.
			if (mScreenStateReceiver == null) {
				mScreenStateReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						String action = intent.getAction();
						if (Intent.ACTION_USER_PRESENT.equals(action)) {
							startSchedulingRequest();
						} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
							cancelRefreshTimer();
						}
					}
				};

				IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
				filter.addAction(Intent.ACTION_USER_PRESENT);
				mContext.registerReceiver(mScreenStateReceiver, filter);
			}
		} catch (Exception e) {
			TSUtils.handleException(e);
		}
	}

	private void unregisterScreenStateBroadcastReceiver() {
		try {
			if (mContext != null && mScreenStateReceiver != null) {
				try {
					mContext.unregisterReceiver(mScreenStateReceiver);
					// Cleared only after a successful unregister, so a later start can register a
					// fresh receiver.
					mScreenStateReceiver = null;
				} catch (Exception e) {
					TSUtils.printDebugLog("Failed to unregister screen state receiver (never registered).");
				}
			}
		} catch (Exception e) {
			TSUtils.handleException(e);
		}
	}

	/**
	 * This method schedules a retargeting request to be sent. The first request
	 * is sent as soon as the advertising id has been fetched.
	 */
	private void startSchedulingRequest() {
		try {
			// Both fields null means no loop is pending or running; otherwise the call does
			// nothing, so repeated user-present broadcasts never start a second loop.
			if (mRefreshRunnable == null && mHandler == null) {
				mRefreshRunnable = new Runnable() {
					@Override
					public void run() {
						sendRetargetingRequest();
					}
				};
				// The first send happens later, in onFetchAdvertisingIdCompleted.
				TSUtils.updateAdvertisingId(mContext, this);
			}
		} catch (Exception e) {
			TSUtils.handleException(e);
		}
	}

	/**
	 * Cancels retargeting timer, meaning no more retargeting requests will be
	 * sent.
	 */
	private void cancelRefreshTimer() {
		try {
			if (mHandler != null) {
				TSUtils.printDebugLog("Removing refresh timer.");
				mHandler.removeCallbacks(mRefreshRunnable);
				mHandler = null;
			}
			// Cleared even when no handler exists yet, so an advertising-id callback still in
			// flight finds a null runnable and does not start the loop.
			mRefreshRunnable = null;
		} catch (Exception e) {
			TSUtils.handleException(e);
		}
	}

	/**
	 * Sends a retargeting request and schedules the next one after the
	 * configured retargeting interval.
	 */
	private void sendRetargetingRequest() {
		try {
			// When offline the ping is skipped but the next run is still scheduled, so the loop
			// keeps going.
			if (TSUtils.internetIsActive(mContext)) {
				mPinger.requestRetargetingMap();
			}
			// use the latest config here
			mHandler = new Handler(Looper.getMainLooper());
			// The interval is in seconds and is read fresh each run; for example 600 becomes a
			// delay of 600000 ms.
			mHandler.postDelayed(mRefreshRunnable, TSConfigHelper.getConfig().retargetingInterval * 1000);
		} catch (Exception e) {
			TSUtils.handleException(e);
		}
	}

	/*
	 * Pinger Callback Overrides
	 */

	@Override
	public void onPingerReceiveActiveApps(Map<String, String> map) {
		try {
			List<String> tempActiveApps = new ArrayList<String>();

			for (String packageName : map.keySet()) {
				// The value is the package checked, while the key is what gets stored; for example
				// {"a":"com.x"} keeps "a" only if com.x is installed.
				if (TSUtils.isPackageInstalled(map.get(packageName), mContext)) {
					tempActiveApps.add(packageName);
				}
			}

			mActiveApps = new ArrayList<String>(tempActiveApps);
			// For keys a and b this gives "a,b"; an empty map gives an empty string.
			mActiveAppsString = TextUtils.join(",", mActiveApps);
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			// commit writes synchronously, so the stored string matches the field once this
			// returns.
			sharedPreferences.edit().putString(ACTIVE_APPS_LABEL, mActiveAppsString).commit();

		} catch (Exception e) {
			TSUtils.handleException(e);
		}
	}

	@Override
	public void onPingerReceiveAdInstance(TSAdInstance adInstance) {
	}

	@Override
	public void onPingerFailure() {
		// A failure is only logged; the scheduled loop still fires again after the interval.
		TSUtils.printDebugLog("Pinger Failure");
	}

	@Override
	public TSRequestParams onRequestParams() {
		TSRequestParams tsRequestParams = null;

		try {
			tsRequestParams = new TSRequestParams();
			// A fixed ad unit id is enough here; on any failure null is returned instead.
			tsRequestParams.adUnitId = "DONTCARE";
		} catch (Exception e) {
			TSUtils.handleException(e);
			tsRequestParams = null;
		}

		return tsRequestParams;
	}

	@Override
	public void onPingerReceiveSdkConfig(TSConfigHelper.Config config) {
	}

	@Override
	public void onFetchAdvertisingIdCompleted() {
		// Sends only if scheduling is still wanted and no loop is running yet; a cancel during the
		// id fetch nulls the runnable and stops the first send.
		if (mRefreshRunnable != null && mHandler == null) {
			sendRetargetingRequest();
		}
	}

}
