/*
 * Holds one tab of the home model, parsed from a JSON object, and paints it onto card views.
 * updateFromJSON copies the fields, keeps the raw object for later weather lookups and merges the
 * modes list by Id, so repeated calls refresh a long-lived instance. setInfo writes those fields,
 * plus device values looked up in XHomeRepo, into the text, image, background and progress views a
 * holder supplies. Click opens a fragment chosen by the tab type and passes the tab Id in a
 * Bundle.
 */
package pl.ralvelix.xhometv.objects;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.ralvelix.xhometv.MainActivity;
import pl.ralvelix.xhometv.R;
import pl.ralvelix.xhometv.XHomeApp;
import pl.ralvelix.xhometv.XHomeConst;
import pl.ralvelix.xhometv.XHomeRepo;
import pl.ralvelix.xhometv.fragments.FragmentDevices;
import pl.ralvelix.xhometv.fragments.FragmentRoom;
import pl.ralvelix.xhometv.fragments.FragmentTabs;

public class TabEntity extends BaseEntity {

    /**
     * Holds the last JSON passed to updateFromJSON; setInfo reads the weather block from it rather
     * than from parsed fields.
     */
    private JSONObject jsonObject;

    public TabEntity() {
        this.ClassType = Type.Tab;
        // Created here so that updateFromJSON can merge into an existing list instead of testing
        // for null.
        modes = new ArrayList<RoomModeEntity>();
    }

    public static TabEntity newFromJSON(JSONObject json) {
        TabEntity item = new TabEntity();
        item.updateFromJSON(json);
        return item;
    }

    public TabEntity updateFromJSON(JSONObject json) {
        jsonObject = json;
        try {
            // The opt getters return defaults instead of throwing for absent keys: 0 for ints,
            // false for booleans and NaN for doubles.
            Id = json.optInt("Id");
            ParentId = json.optInt("ParentId");
            Name = json.optString("Name", "???");
            Order = json.optInt("Order");
            color = json.optString("Color");
            Icon =json.optString("Icon");
            // The type is decoded by enum position, so 5 gives Room and 7 gives Weather; a number
            // outside 0 to 9 throws and lands in the catch below.
            type = TabType.values()[json.optInt("type")];

            activeDeviceCount =json.optInt("activeDeviceCount");
            GroupDevices =json.optBoolean("GroupDevices");

            CurrentTempSet =json.optDouble("CurrentTempSet");
            CurrentTempTreshold =json.optDouble("CurrentTempTreshold");
            ManualTempOffset =json.optDouble("ManualTempOffset");

            IsHeatRequested = json.optBoolean("IsHeatRequested");
            IsCoolRequested = json.optBoolean("IsCoolRequested");
            IsFanRequested = json.optBoolean("IsFanRequested");
            CurrentStateInfo = json.optString("CurrentStateInfo");

            heaterDevice = json.optInt("heaterDevice");
            coolerDevice = json.optInt("coolerDevice");
            fanDevice = json.optInt("fanDevice");
            tempDevice = json.optInt("tempDevice");

            // An empty array leaves the previous devices array in place; otherwise the array is
            // replaced by a fresh copy of the Ids.
            if (json.has("devices")) {
                JSONArray devs = json.optJSONArray("devices");
                if (devs.length() > 0) {
                    this.devices = new int[devs.length()];
                    for (int i = 0; i < devs.length(); i++) {
                        this.devices[i] = devs.optInt(i);
                    }
                }
            }
            // Modes are merged by Id: an existing entry is updated in place and an unseen one is
            // appended, and entries absent from the new array are kept.
            if (json.has("modes")) {
                CurrentMode = RoomModeEntity.newFromJSON(json.optJSONObject("CurrentMode"));
                SelectedMode = RoomModeEntity.newFromJSON(json.optJSONObject("SelectedMode"));
                JSONArray devs = json.optJSONArray("modes");
                if (devs.length() > 0) {
                    for (int i = 0; i < devs.length(); i++) {
                        JSONObject modeActive = devs.optJSONObject(i);
                        RoomModeEntity active = null;
                        int roomId = modeActive.optInt("Id");
                        // If several entries share the Id, the last one wins.
                        for (int m = 0; m < modes.size(); m++) {
                            if (this.modes.get(m).Id == roomId) {
                                active = this.modes.get(m);
                            }
                        }
                        if (active != null) {
                            active.updateFromJSON(modeActive);
                        } else {
                            active = RoomModeEntity.newFromJSON(modeActive);
                            this.modes.add(active);
                        }
                        if (active != null) {
                            // The mode whose Id equals SelectedMode's Id is flagged Current.
                            if ((this.SelectedMode != null) && (this.SelectedMode.Id == active.Id)) {
                                active.Current = true;
                            }
                            // mode type 0 follows the room's current (automatic) mode
                            if ((this.CurrentMode != null) && (active.modeType == 0)) {
                                active.AutoMode = this.CurrentMode;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception stops parsing at that point. Fields read so far keep their new values,
            // the rest keep their old ones, and the card's name shows the message.
            Name = "ERROR: " + ex.getMessage();
        }
        return this;
    }

    /**
     * Carries only the tab Id, under TabId, to the fragment that Click opens.
     */
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("TabId", Id);
        return bundle;
    }

    /**
     * Every view is reset first, with blank texts and a Green background, because the
     * type-specific branches below set only some of them. A reused view would otherwise keep a
     * previous tab's text.
     */
    public void setInfo(TextView name, TextView main, TextView info, TextView status, RelativeLayout background, ImageView image, ProgressBar heater) {
        name.setText(Name);
        main.setText("");
        info.setText("");
        status.setText("Zał: " + activeDeviceCount);
        background.setBackgroundResource(R.color.Green);

        if (image != null) {
            // With Icon lamp the URL is the server address followed by /media/images/lamp.png.
            // Without a loader, or with an empty Icon, the image is cleared to transparent.
            if ((XHomeApp.picassoInstance != null) && !"".equals(Icon)) {
                try {
                    String iconURL = XHomeApp.GetHttpServerAddress() + "/media/images/" + Icon + ".png";
                    XHomeApp.picassoInstance.load(iconURL)
                            .fit()
                            .centerInside()
                            .into(image);
                } catch (Exception ex) {
                    // not display
                }
            } else {
                image.setImageResource(android.R.color.transparent);
            }
        }
        // A colour such as FF8800 becomes #FF8800; an unparsable value is logged and the Green
        // default stays.
        if (!color.equals("null")) {
            try {
                background.setBackgroundColor(Color.parseColor("#" + color));
            } catch (Exception ex) {
                Log.e(XHomeConst.APP_TAG, ex.getMessage());
            }

        }
        if (this.type.equals(TabType.Room)) {
            if (this.tempDevice > 0) {
                DeviceEntity dev = XHomeRepo.findDevice(this.tempDevice);
                // A missing device or the UNKNOWN_TEMP marker shows *** instead of a number.
                if ((dev != null) && (dev.Value != XHomeConst.UNKNOWN_TEMP)) {
                    main.setText(dev.Value + "˚");
                } else {
                    main.setText("***");
                }
                if ((image != null) && XHomeApp.isTV()) {
                    image.setImageResource(android.R.color.transparent);
                }
            }
            // The TV holder passes null here, which skips the indicator.
            if (heater != null) {
                if ((this.IsHeatRequested) || (this.IsCoolRequested) || (this.IsFanRequested)) {
                    heater.setVisibility(View.VISIBLE);
                } else {
                    heater.setVisibility(View.GONE);
                }
            }
            // For example, state text Auto with heating requested gives Auto ZAŁ followed by a
            // space.
            String txt = this.CurrentStateInfo + " ";
            if ((this.IsHeatRequested) || (this.IsCoolRequested) || (this.IsFanRequested)) {
                txt = txt + "ZAŁ ";
            }
            info.setText(txt);
        }

        if (this.type.equals(TabType.Weather)) {
            status.setText("");
            // Read from the stored raw JSON; a missing Currentconditions block leaves info and
            // status blank.
            JSONObject tmpObj = jsonObject.optJSONObject("Currentconditions");
            if (tmpObj != null) {
                info.setText(tmpObj.optString("WeatherText"));
                JSONObject floTmp = tmpObj.optJSONObject("RealFeelTemperature");
                if (floTmp != null) {
                    floTmp = floTmp.optJSONObject("Metric");
                    if (floTmp != null) {
                        status.setText("Temp. odczuwalna: " + floTmp.optString("Value") + " - " + floTmp.optString("Phrase"));
                    }
                }
            }
            // The first listed device supplies the main number, shown with a degree sign.
            if (this.devices != null && this.devices.length > 0) {
                DeviceEntity dev = XHomeRepo.findDevice(this.devices[0]);
                if (dev != null) {
                    main.setText(dev.Value + "˚");
                }
            }
        }
    }

    /**
     * Tab types other than the five listed open nothing; caller is not used.
     */
    public void Click(TextView caller) {
        if (type.equals(TabType.Room)) {
            MainActivity.replaceFragment(new FragmentRoom(), true, getBundle());
        } else if (type.equals(TabType.RoomList)) {
            MainActivity.replaceFragment(new FragmentTabs(), true, getBundle());
        } else if (type.equals(TabType.AllItems) || type.equals(TabType.DeviceList) || (type.equals(TabType.Heating))) {
            MainActivity.replaceFragment(new FragmentDevices(), true, getBundle());
        }
    }

    /**
     * Returning false tells the view holder the long press was not consumed.
     */
    public boolean LongClick(TextView caller) {
        return false;
    }

    /**
     * Declaration order is the wire format: updateFromJSON indexes values() with the JSON type
     * number, so inserting or reordering constants changes how every tab is read.
     */
    public enum TabType {
        Unknown,
        Home,
        DeviceList,
        AllItems,
        RoomList,
        Room,
        Projection,
        Weather,
        Heating,
        Intercom,
    }

    public int Id;
    public int ParentId;
    public String Name;
    public int Order;
    public String color;
    public String Icon;
    public TabType type = TabType.Unknown;
    public int activeDeviceCount;

    public boolean GroupDevices;
    public double CurrentTempSet;
    public double CurrentTempTreshold;
    public double ManualTempOffset;

    public boolean IsHeatRequested;
    public boolean IsCoolRequested;
    public boolean IsFanRequested;
    public String CurrentStateInfo;

    public int heaterDevice;
    public int coolerDevice;
    public int fanDevice;
    public int tempDevice;

    /**
     * Null until a non-empty devices array arrives.
     */
    public int[] devices;
    public List<RoomModeEntity> modes;
    public RoomModeEntity CurrentMode;
    public RoomModeEntity SelectedMode;
}
