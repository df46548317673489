/*
 * Lists tabs as full-width cards and refreshes them on UPDATE broadcasts. onActivityCreated
 * resolves an optional parent tab from the "TabId" argument and sets the action bar title to its
 * name, or to "XHome" without one. It then calls UpdateObjects, which builds the adapter once from
 * XHomeRepo.TABS. The update receiver is active only between onStart and onStop.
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
import pl.ralvelix.xhometv.adapters.TabListAdapter;
import pl.ralvelix.xhometv.objects.TabEntity;

public class FragmentTabs extends Fragment implements XhomeFragment
{
	RecyclerView cardList;
	TabListAdapter cardListAdapter;

	TabEntity tab;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_tabs, container, false);
		cardList = rootView.findViewById(R.id.cardList);
		cardList.setHasFixedSize(true);
		GridLayoutManager llm = new GridLayoutManager(getActivity(), 2);
		llm.setOrientation(GridLayoutManager.VERTICAL);
		cardList.setLayoutManager(llm);
		llm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
		{
			@Override
			public int getSpanSize(int i)
			{
				// Every item takes both of the two spans, so the grid lays out as a single column.
				return 2;
			}
		});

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
		else
		{
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("XHome");
			((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		}
		UpdateObjects();
	}

	@Override
	public void UpdateObjects()
	{
		// The filtered tab list is built only once. Tabs added to XHomeRepo.TABS later are not
		// picked up, but existing ones are redrawn.
		if (cardListAdapter != null)
		{
			cardListAdapter.notifyDataSetChanged();
			if (cardList.getAdapter() != cardListAdapter) cardList.setAdapter(cardListAdapter);
		}
		else
		{
			List<TabEntity> tabs = new ArrayList<TabEntity>();
			// With a parent tab, only its direct children are kept, matched by ParentId equal to
			// its Id.
			if (tab != null)
			{
				for (int i = 0; i < XHomeRepo.TABS.size(); i++)
				{
					TabEntity curTab = XHomeRepo.TABS.get(i);
					if (curTab.ParentId == tab.Id) tabs.add(curTab);
				}
			}
			else
			{
				// Without a parent tab, tabs whose ParentId is 1 are kept. For example, parents
				// {1, 1, 4} give the first two.
				for (int i = 0; i < XHomeRepo.TABS.size(); i++)
				{
					TabEntity curTab = XHomeRepo.TABS.get(i);
					if (curTab.ParentId == 1) tabs.add(curTab);
				}
			}
			// An empty result creates no adapter, so the next update tries the build again.
			if (tabs.size() > 0)
			{
				cardListAdapter = new TabListAdapter(tabs);
				cardList.setAdapter(cardListAdapter);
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
