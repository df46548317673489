/*
 * Shows connection progress while the background service is restarted, then switches to the tab
 * list once a REST command reply arrives. onCreateView creates a fresh log and binds the two text
 * views. onStart registers the HTTP and TCP receivers, stops the service if its instance exists,
 * and starts it again one second later. Every message either receiver gets is appended to the
 * shared log, and the whole log is shown in statusText. onStop removes both receivers.
 */
package pl.ralvelix.xhometv.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Timer;
import java.util.TimerTask;

import pl.ralvelix.xhometv.MainActivity;
import pl.ralvelix.xhometv.R;
import pl.ralvelix.xhometv.XHomeApp;
import pl.ralvelix.xhometv.XHomeConst;
import pl.ralvelix.xhometv.XHomeService;
import pl.ralvelix.xhometv.communication.RESTCommand;
import pl.ralvelix.xhometv.communication.TCPEvent;

public class DisconnectedFragment extends Fragment {
	TextView statusText;
	TextView progressText;
	/**
	 * Filled only by the receivers. It is created in onCreateView, which runs before onStart
	 * registers them, so it is never null when a message arrives.
	 */
	StringBuilder log;

	/**
	 * A non-null MESSAGE extra is logged and progressText gets a fixed loading text. A non-null
	 * parcelable under COMMAND replaces this fragment with FragmentTabs and broadcasts UPDATE so
	 * listening fragments rebuild from fresh data.
	 */
	private BroadcastReceiver httpReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String msg = bundle.getString("MESSAGE");
			if (msg != null) {
				log.append(msg);
				log.append("\r\n");
				statusText.setText(log.toString());
				progressText.setText("Pobieranie danych...");
			}
			if (bundle.containsKey("COMMAND")) {
				RESTCommand resp = bundle.getParcelable("COMMAND");
				if (resp != null) {
					MainActivity.replaceFragment(new FragmentTabs(), false, null);
					XHomeApp.localBroadcastManager.sendBroadcast(new Intent(XHomeConst.UPDATE_INTENT_ACTION));
				}
			}
		}
	};

	private BroadcastReceiver tcpReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// The event is read by enum ordinal, so the sender's int must be a valid index into
			// TCPEvent.values().
			TCPEvent ev = TCPEvent.values()[bundle.getInt("TCP")];
			String msg = bundle.getString("MESSAGE");
			if (msg != null) {
				log.append(msg);
				log.append("\r\n");
				// Unlike the HTTP path, progressText shows the latest TCP message itself.
				progressText.setText(msg);
				statusText.setText(log.toString());
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		log = new StringBuilder();

		View rootView = inflater.inflate(R.layout.fragment_disconnected, container, false);
		statusText = rootView.findViewById(R.id.statusText);
		progressText = rootView.findViewById(R.id.progressText);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Receivers are registered here and removed in onStop.
		XHomeApp.localBroadcastManager.registerReceiver(httpReceiver, new IntentFilter(XHomeConst.HTTP_INTENT_ACTION));
		XHomeApp.localBroadcastManager.registerReceiver(tcpReceiver, new IntentFilter(XHomeConst.TCP_INTENT_ACTION));
		// Stopping first means the delayed start below always begins from a stopped service when
		// one was running.
		if (XHomeService.Instance != null) {
			Intent intent = new Intent(MainActivity.singleton, XHomeService.class);
			MainActivity.singleton.stopService(intent);
		}
		// The start runs once after 1000 ms on the Timer's own thread. Cancelling inside run lets
		// that thread end instead of waiting for further tasks.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Intent intent = new Intent(MainActivity.singleton, XHomeService.class);
				MainActivity.singleton.startService(intent);
				timer.cancel();
			}
		}, 1000);
	}

	@Override
	public void onStop() {
		XHomeApp.localBroadcastManager.unregisterReceiver(httpReceiver);
		XHomeApp.localBroadcastManager.unregisterReceiver(tcpReceiver);
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		XHomeApp.localBroadcastManager.unregisterReceiver(httpReceiver);
		XHomeApp.localBroadcastManager.unregisterReceiver(tcpReceiver);
		super.onDetach();
	}
}
