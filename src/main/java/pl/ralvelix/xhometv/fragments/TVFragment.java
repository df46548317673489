/*
 * Shows the home's tabs and devices as rows of cards on a Leanback browse screen.
 * onActivityCreated attaches the background manager and sets the title, brand colour and header
 * presenter. Between onStart and onStop a local broadcast receiver listens for the update action
 * and calls UpdateObjects on each broadcast. UpdateObjects reads XHomeRepo's sync state, TABS and
 * OBJECTS and turns each tab with ParentId 1 into a row. A RoomList tab's row holds its child
 * tabs, drawn by TabPresenter, and any other tab's row holds its devices, drawn by
 * DevicePresenter.
 */
package pl.ralvelix.xhometv.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.leanback.widget.SinglePresenterSelector;

import pl.ralvelix.xhometv.R;
import pl.ralvelix.xhometv.XHomeApp;
import pl.ralvelix.xhometv.XHomeConst;
import pl.ralvelix.xhometv.XHomeRepo;
import pl.ralvelix.xhometv.objects.DeviceEntity;
import pl.ralvelix.xhometv.objects.DeviceViewHolderTV;
import pl.ralvelix.xhometv.objects.TabEntity;
import pl.ralvelix.xhometv.objects.TabViewHolderTV;

public class TVFragment extends BrowseFragment {
	/**
	 * Stays null until a build yields at least one row; from then on UpdateObjects only refreshes
	 * the existing rows.
	 */
	private ArrayObjectAdapter mRowsAdapter;
	private BackgroundManager mBackgroundManager;
	@SuppressWarnings("unused")
	private Object mDefaultBackground;

	/**
	 * Runs on every update broadcast while the fragment is started, so each broadcast either
	 * builds the rows or rebinds the existing cards.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			UpdateObjects();
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		prepareBackgroundManager();
		setupUIElements();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Must be paired with the unregister in onStop, because registering the same receiver
		// again without unregistering would leave it registered more than once.
		XHomeApp.localBroadcastManager.registerReceiver(updateReceiver, new IntentFilter(XHomeConst.UPDATE_INTENT_ACTION));
	}

	@Override
	public void onStop() {
		XHomeApp.localBroadcastManager.unregisterReceiver(updateReceiver);
		super.onStop();
	}

	/**
	 * Runs from onActivityCreated because it needs the hosting activity's window to attach the
	 * background manager.
	 */
	private void prepareBackgroundManager() {
		mBackgroundManager = BackgroundManager.getInstance(getActivity());
		mBackgroundManager.attach(getActivity().getWindow());
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	private void setupUIElements() {
		setTitle("XHome");
		setHeadersState(HEADERS_ENABLED);
		setHeadersTransitionOnBackEnabled(true);
		setBrandColor(getResources().getColor(R.color.Green));
		setSearchAffordanceColor(getResources().getColor(R.color.Green));
		// Every header in the side list is drawn by the same icon presenter, whatever the row.
		setHeaderPresenterSelector(new SinglePresenterSelector(new IconHeaderItemPresenter()));
	}

	/**
	 * The first successful call after both the tab and the object sync builds the rows from
	 * XHomeRepo.TABS. Later calls only rebind existing cards, so tabs added afterwards never
	 * appear.
	 */
	public void UpdateObjects() {

		// Rebinding the range from 0 to size makes every card call its presenter's
		// onBindViewHolder again, so the cards show the entities' current state. The casts hold
		// because only ListRows backed by ArrayObjectAdapters are ever added below.
		if (mRowsAdapter != null) {
			for (int i = 0; i < mRowsAdapter.size(); i++) {
				ArrayObjectAdapter adapter = (ArrayObjectAdapter) ((ListRow) mRowsAdapter.get(i)).getAdapter();

				adapter.notifyArrayItemRangeChanged(0, adapter.size());
			}
		} else if (XHomeRepo.SyncState.TabsSync && XHomeRepo.SyncState.ObjectSyncDate != null) {
			// Reached only while no rows exist and both tabs and objects are synced; if either
			// sync is missing nothing happens, and a later broadcast tries again.
			ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
			DevicePresenter dp = new DevicePresenter();
			TabPresenter tp = new TabPresenter();
			ArrayObjectAdapter adapter;
			TabEntity tab;

			for (int i = 0; i < XHomeRepo.TABS.size(); i++) {
				tab = XHomeRepo.TABS.get(i);
				if (tab == null) {
					continue;
				}

				// Only tabs whose ParentId is 1 become rows. Other tabs can appear only as cards
				// inside a RoomList row.
				if (tab.ParentId == 1) {
					adapter = null;
					if (tab.type.equals(TabEntity.TabType.RoomList)) {
						TabEntity room;
						adapter = new ArrayObjectAdapter(tp);
						// Scans the whole TABS list for children. For example, a RoomList tab with
						// Id 5 gets every non-null tab whose ParentId is 5, in list order.
						for (int j = 0; j < XHomeRepo.TABS.size(); j++) {
							room = XHomeRepo.TABS.get(j);
							if (room != null && room.ParentId == tab.Id) {
								adapter.add(room);
							}
						}
					} else if (tab.devices != null) {

						// Each entry of tab.devices is used as a key into XHomeRepo.OBJECTS, and
						// the cards keep the array's order.
						adapter = new ArrayObjectAdapter(dp);

						for (int j = 0; j < tab.devices.length; j++) {
							adapter.add(XHomeRepo.OBJECTS.get(tab.devices[j]));
						}

					}

					if (adapter != null) {
						// The header id is the tab's index in TABS, not the row's position. If
						// index 0 is null and index 1 makes the first row, that header's id is 1.
						HeaderItem header = new HeaderItem(i, tab.Name);
						rowsAdapter.add(new ListRow(header, adapter));
					}
				}
			}

			// With no rows, mRowsAdapter stays null, so the next broadcast runs the build again
			// instead of a refresh.
			if (rowsAdapter.size() > 0) {
				mRowsAdapter = rowsAdapter;
				setAdapter(mRowsAdapter);
			}
		}
	}

	/**
	 * Creates focusable cards from the tv_device layout and fills each one from a DeviceEntity
	 * through DeviceViewHolderTV.
	 */
	public class DevicePresenter extends Presenter

	{
		private int sSelectedBackgroundColor;
		private int sDefaultBackgroundColor;
		private Drawable mDefaultCardImage;

		@SuppressWarnings("deprecation")
		@Override
		public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			BaseCardView cardView = (BaseCardView) inflater.inflate(R.layout.tv_device, null);

			// The card colours are read from resources again each time a holder is created.
			sDefaultBackgroundColor = parent.getResources().getColor(R.color.Green);
			sSelectedBackgroundColor = parent.getResources().getColor(R.color.Orange);

			cardView.setFocusable(true);
			cardView.setFocusableInTouchMode(true);

			return new DeviceViewHolderTV(cardView);
		}

		private void updateCardBackgroundColor(BaseCardView view, boolean selected) {
			int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;

			view.setBackgroundColor(color);
		}

		@Override
		public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {

			// Items in a device row must be DeviceEntity objects; any other type fails this cast.
			DeviceEntity device = (DeviceEntity) item;
			DeviceViewHolderTV holder = ((DeviceViewHolderTV) viewHolder);
			holder.setViewFromDevice(device);
		}

		@Override
		public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

		}
	}

	/**
	 * Same pattern as DevicePresenter, but it uses the tv_tab layout and fills the card from a
	 * TabEntity through TabViewHolderTV.
	 */
	public class TabPresenter extends Presenter

	{
		private int sSelectedBackgroundColor;
		private int sDefaultBackgroundColor;
		private Drawable mDefaultCardImage;

		@SuppressWarnings("deprecation")
		@Override
		public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			BaseCardView cardView = (BaseCardView) inflater.inflate(R.layout.tv_tab, null);

			sDefaultBackgroundColor = parent.getResources().getColor(R.color.Green);
			sSelectedBackgroundColor = parent.getResources().getColor(R.color.Orange);

			cardView.setFocusable(true);
			cardView.setFocusableInTouchMode(true);

			return new TabViewHolderTV(cardView);
		}

		private void updateCardBackgroundColor(BaseCardView view, boolean selected) {
			int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;

			view.setBackgroundColor(color);
		}

		@Override
		public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {

			// Items in a RoomList row are the child TabEntity objects collected in UpdateObjects.
			TabEntity tab = (TabEntity) item;
			TabViewHolderTV holder = ((TabViewHolderTV) viewHolder);
			holder.setViewFromTab(tab);
		}

		@Override
		public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

		}
	}

	/**
	 * Draws each row header as the launcher icon next to the row's name.
	 */
	public class IconHeaderItemPresenter extends Presenter {

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = inflater.inflate(R.layout.tv_header, null);

			// The headers list casts each header's holder to RowHeaderPresenter.ViewHolder.
			return new RowHeaderPresenter.ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, Object item) {
			// The headers list passes the whole ListRow as the item, so the header comes from that
			// row.
			HeaderItem headerItem = ((ListRow) item).getHeaderItem();

			// Get the root.
			View rootView = viewHolder.view;

			// Every header uses the launcher icon.
			ImageView iconView = rootView.findViewById(R.id.header_icon);
			iconView.setImageDrawable(TVFragment.this.getResources().getDrawable(R.drawable.ic_launcher));

			// Set the text value.
			TextView textView = rootView.findViewById(R.id.header_label);
			// This name is the tab.Name given to the HeaderItem in UpdateObjects.
			textView.setText(headerItem.getName());
		}

		@Override
		public void onUnbindViewHolder(ViewHolder viewHolder) {
			// no op
		}
	}
}
