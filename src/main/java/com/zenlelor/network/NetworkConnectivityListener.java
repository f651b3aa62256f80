/*
 * Registers one receiver for connectivity-change broadcasts between startListening and
 * stopListening. Each broadcast sets the state to CONNECTED or NOT_CONNECTED, and each registered
 * Handler is posted the empty message with the what-code it registered under. Handlers can be
 * added before listening starts and keep their codes across a stop and restart.
 */
package com.zenlelor.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows the system's connectivity broadcasts and sends each registered handler its message
 * whenever the state changes. Until the first broadcast the state is UNKNOWN.
 */
public class NetworkConnectivityListener {

	public enum State {
		UNKNOWN,
		CONNECTED,
		NOT_CONNECTED
	}

	private final Map<Handler, Integer> mHandlers = new HashMap<Handler, Integer>();
	private Context mContext;
	private State mState = State.UNKNOWN;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra counts as connected, since the default passed here is
			// false.
			boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			mState = noConnectivity ? State.NOT_CONNECTED : State.CONNECTED;
			for (Map.Entry<Handler, Integer> entry : mHandlers.entrySet()) {
				entry.getKey().sendEmptyMessage(entry.getValue());
			}
		}
	};

	public State getState() {
		return mState;
	}

	public void registerHandler(Handler target, int what) {
		mHandlers.put(target, what);
	}

	public void unregisterHandler(Handler target) {
		mHandlers.remove(target);
	}

	public synchronized void startListening(Context context) {
		// mContext doubles as the registered flag: a second call while listening is ignored, so
		// the receiver is not registered twice.
		if (mContext == null) {
			mContext = context;
			context.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public synchronized void stopListening() {
		if (mContext != null) {
			mContext.unregisterReceiver(mReceiver);
			mContext = null;
			// Back to UNKNOWN, so after a restart getState reports UNKNOWN until a new broadcast
			// arrives.
			mState = State.UNKNOWN;
		}
	}
}
