/*
 * Shows the devices of one tab as a two-column card grid and refreshes it on UPDATE broadcasts.
 * onCreateView sets up the RecyclerView and its span rules. onActivityCreated then resolves the
 * tab from the "TabId" argument, sets the action bar title and calls UpdateObjects. UpdateObjects
 * builds the adapter once from XHomeRepo.OBJECTS and afterwards only notifies it. The update
 * receiver is active only between onStart and onStop.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pl.ralvelix.xhometv.R;
import pl.ralvelix.xhometv.XHomeApp;
import pl.ralvelix.xhometv.XHomeConst;
import pl.ralvelix.xhometv.XHomeRepo;
import pl.ralvelix.xhometv.XhomeFragment;
import pl.ralvelix.xhometv.adapters.DeviceListAdapter;
import pl.ralvelix.xhometv.objects.DeviceEntity;
import pl.ralvelix.xhometv.objects.TabEntity;

public class FragmentDevices extends Fragment implements XhomeFragment
{
	RecyclerView cardList;
	DeviceListAdapter cardListAdapter;
	TabEntity tab;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_devices, container, false);
		cardList = rootView.findViewById(R.id.cardList);
		cardList.setHasFixedSize(true);
		GridLayoutManager llm = new GridLayoutManager(getActivity(), 2);
		llm.setOrientation(GridLayoutManager.VERTICAL);
		llm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
		{
			@Override
			public int getSpanSize(int i)
			{
				// Reads the adapter's list by position. Meter, EasunInverter and OpenThermBoiler
				// cards take both columns and every other device takes one. For example, a Meter
				// followed by two other devices gives one full row and then a row of two cells.
				DeviceEntity dev = FragmentDevices.this.cardListAdapter.deviceList.get(i);
				if (dev != null)
				{
					switch (dev.DeviceClass)
					{
						case Meter:
						case EasunInverter:
						case OpenThermBoiler: return 2;
					}
				}

				return 1;
			}
		});
		cardList.setLayoutManager(llm);
		return rootView;
	}

	/**
	 * Refreshes on every UPDATE broadcast received between onStart and onStop.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			UpdateObjects();
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		Bundle extras = getArguments();
		// Without a TabId argument, tab stays null and UpdateObjects builds no adapter.
		if ((extras != null) && extras.containsKey("TabId"))
		{
			int tabId = extras.getInt("TabId");
			tab = XHomeRepo.findTab(tabId);
		}

		if (tab != null)
		{
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(tab.Name);
			((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		}

		UpdateObjects();
	}

	@Override
	public void UpdateObjects()
	{
		// Once the adapter exists, the device list is not rebuilt. Devices added to the tab later
		// do not appear; only changes inside the listed entities are redrawn.
		if (cardListAdapter != null)
		{
			cardListAdapter.notifyDataSetChanged();
			// Re-attaches the adapter if the RecyclerView currently holds another one or none.
			if (cardList.getAdapter() != cardListAdapter) cardList.setAdapter(cardListAdapter);
		}
		else
		{
			if ((tab != null) && (tab.devices != null))
			{
				List<DeviceEntity> deviceList = new ArrayList<DeviceEntity>();
				for (int i = 0; i < tab.devices.length; i++)
				{
					// Ids with no entry in OBJECTS are skipped. For example, devices {3, 7} with
					// only 3 known gives a single card.
					DeviceEntity dev = XHomeRepo.OBJECTS.get(tab.devices[i]);
					if (dev != null) deviceList.add(dev);
				}
				// When no device is found, cardListAdapter stays null, so the next update tries
				// the whole build again.
				if ((deviceList != null) && (deviceList.size() > 0))
				{
					if (deviceList.size() > 0)
					{
						cardListAdapter = new DeviceListAdapter(deviceList);
						cardList.setAdapter(cardListAdapter);
					}
				}
			}
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		XHomeApp.localBroadcastManager.registerReceiver(updateReceiver, new IntentFilter(XHomeConst.UPDATE_INTENT_ACTION));
	}

	@Override
	public void onStop()
	{
		XHomeApp.localBroadcastManager.unregisterReceiver(updateReceiver);
		super.onStop();
	}
}
