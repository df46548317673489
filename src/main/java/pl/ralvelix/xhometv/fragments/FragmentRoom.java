/*
 * Shows one room tab: a grid of its devices plus, when the tab has a temperature device, a panel
 * with the current temperature, heating state, switching threshold and a list of modes. The plus
 * and minus buttons send a Room REST command with the offset moved by 0.1 through XHomeService,
 * then redraw. UpdateObjects is the one refresh path. It is called after the tab is resolved in
 * onActivityCreated, on every UPDATE broadcast between onStart and onStop, and after each button
 * press. Both adapters are created once and only notified afterwards.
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
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pl.ralvelix.xhometv.Helper;
import pl.ralvelix.xhometv.R;
import pl.ralvelix.xhometv.XHomeApp;
import pl.ralvelix.xhometv.XHomeConst;
import pl.ralvelix.xhometv.XHomeRepo;
import pl.ralvelix.xhometv.XHomeService;
import pl.ralvelix.xhometv.XhomeFragment;
import pl.ralvelix.xhometv.adapters.DeviceListAdapter;
import pl.ralvelix.xhometv.adapters.RoomModesAdapter;
import pl.ralvelix.xhometv.communication.RESTCommand;
import pl.ralvelix.xhometv.objects.DeviceEntity;
import pl.ralvelix.xhometv.objects.TabEntity;

public class FragmentRoom extends Fragment implements XhomeFragment
{
	RecyclerView cardList;
	RecyclerView modesPanel;

	DeviceListAdapter cardListAdapter;
	TabEntity tab;

	RelativeLayout roomPanel;
	TextView roomTemp;
	TextView txtTreshold;
	ProgressBar imgHeater;
	ImageButton btnTempPlus;
	ImageButton btnTempMinus;

	RoomModesAdapter modesListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_room, container, false);
		cardList = rootView.findViewById(R.id.cardList);
		cardList.setHasFixedSize(true);
		GridLayoutManager llm = new GridLayoutManager(getActivity(), 2);
		llm.setOrientation(GridLayoutManager.VERTICAL);
		cardList.setLayoutManager(llm);

		roomPanel = rootView.findViewById(R.id.roomPanel);
		roomTemp = rootView.findViewById(R.id.txtTemp);
		txtTreshold = rootView.findViewById(R.id.txtTreshold);
		imgHeater = rootView.findViewById(R.id.imgHeater);
		btnTempPlus = rootView.findViewById(R.id.btnPlus);
		btnTempPlus.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The new offset is computed from the tab's ManualTempOffset, which this code does
				// not change. Two presses before the tab is updated therefore both send the same
				// value, for example 0.5 to 0.6 twice.
				double newTemp = FragmentRoom.this.tab.ManualTempOffset + 0.1;
				RESTCommand cmd = new RESTCommand(RESTCommand.Type.Room, FragmentRoom.this.tab.Id);
				// The offset is sent as text, with any comma turned into a dot as the decimal
				// separator.
				cmd.params.put("offset", ("" + newTemp).replace(",", "."));
				XHomeService.sendRESTrequest(cmd);
				Helper.ShowToast("Zmiana temperatury zadanej o: " + newTemp);
				FragmentRoom.this.UpdateObjects();
			}
		});

		btnTempMinus = rootView.findViewById(R.id.btnMinus);
		btnTempMinus.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Mirrors the plus button with a step of -0.1, for example 0.5 becomes 0.4.
				double newTemp = FragmentRoom.this.tab.ManualTempOffset - 0.1;
				RESTCommand cmd = new RESTCommand(RESTCommand.Type.Room, FragmentRoom.this.tab.Id);
				cmd.params.put("offset", ("" + newTemp).replace(",", "."));
				XHomeService.sendRESTrequest(cmd);
				Helper.ShowToast("Zmiana temperatury zadanej o: " + newTemp);
				FragmentRoom.this.UpdateObjects();
			}
		});
		modesPanel = rootView.findViewById(R.id.modesPanel);
		GridLayoutManager llm2 = new GridLayoutManager(getActivity(), 2);
		llm2.setOrientation(GridLayoutManager.VERTICAL);
		llm2.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
		{
			@Override
			public int getSpanSize(int i)
			{
				// The first mode cell spans both columns and the rest take one each. Five modes
				// give one full row and then two rows of two.
				if (i == 0) return 2;
				else return 1;
			}
		});
		modesPanel.setLayoutManager(llm2);

		return rootView;
	}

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
		if (cardListAdapter != null)
		{
			cardListAdapter.notifyDataSetChanged();
			if (cardList.getAdapter() != cardListAdapter) cardList.setAdapter(cardListAdapter);
		}
		else
		{
			if ((tab != null) && (tab.devices != null))
			{
				List<DeviceEntity> deviceList = new ArrayList<DeviceEntity>();
				for (int i = 0; i < tab.devices.length; i++)
				{
					// Ids missing from OBJECTS are still added as null entries, so the list length
					// always equals tab.devices.length.
					DeviceEntity dev = XHomeRepo.OBJECTS.get(tab.devices[i]);
					deviceList.add(dev);
				}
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

		// The room panel is shown only when tempDevice is a positive id; otherwise the whole panel
		// is hidden with GONE.
		if ((tab != null) && (tab.tempDevice > 0))
		{
			roomPanel.setVisibility(View.VISIBLE);
			DeviceEntity tempDevice = XHomeRepo.findDevice(tab.tempDevice);
			// A missing device or the UNKNOWN_TEMP marker both show "***" instead of a number.
			if ((tempDevice != null) && (tempDevice.Value != XHomeConst.UNKNOWN_TEMP))
			{
				roomTemp.setText(tempDevice.Value + "˚");
			}
			else roomTemp.setText("***");

			// The modes adapter wraps tab.modes directly, so notifying it redraws whatever that
			// list holds now.
			if (tab.modes.size() > 0)
			{
				modesPanel.setVisibility(View.VISIBLE);
				if (modesListAdapter != null)
				{
					modesListAdapter.notifyDataSetChanged();
					if (modesPanel.getAdapter() != modesListAdapter) modesPanel.setAdapter(modesListAdapter);
				}
				else
				{
					modesListAdapter = new RoomModesAdapter(tab.modes);
					modesPanel.setAdapter(modesListAdapter);
				}

			}
			else modesPanel.setVisibility(View.GONE);

			// While heat is requested the heater indicator is visible. Otherwise it is INVISIBLE,
			// which keeps its space in the layout.
			if (tab.IsHeatRequested)
			{
				imgHeater.setVisibility(View.VISIBLE);
				// The threshold label is written only when modes exist, and its text depends on
				// the heating state. With no modes it keeps its previous text.
				if (tab.modes.size() > 0) txtTreshold.setText("Wył przy " + tab.CurrentTempTreshold);
			}
			else
			{
				imgHeater.setVisibility(View.INVISIBLE);
				if (tab.modes.size() > 0) txtTreshold.setText("Zał przy " + tab.CurrentTempTreshold);
			}
		}
		else roomPanel.setVisibility(View.GONE);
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
