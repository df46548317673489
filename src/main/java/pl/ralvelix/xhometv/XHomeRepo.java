/*
 * In-memory store of tabs, kept as a list, and devices, kept in a map by Id, filled from REST JSON
 * results. The update methods merge: known entries are updated in place, new ones are added, and
 * nothing is removed. SyncState records whether tabs were synced and when devices last were; Reset
 * clears those markers but keeps the data. TABS and OBJECTS are created by the private
 * constructor, so getInstance must run before any static method; XHomeApp.onCreate does this.
 */
package pl.ralvelix.xhometv;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.ralvelix.xhometv.communication.RESTCommand;
import pl.ralvelix.xhometv.objects.DeviceEntity;
import pl.ralvelix.xhometv.objects.TabEntity;

public class XHomeRepo {
    /**
     * The same list is handed to the drawer adapter in MainActivity, so changes here appear after
     * its next refresh.
     */
    public static ArrayList<TabEntity> TABS;
    public static HashMap<Integer, DeviceEntity> OBJECTS;
    private static XHomeRepo singleton;

    public static XHomeRepo getInstance(){
        if(singleton == null){
            singleton = new XHomeRepo();
        }
        return singleton;
    }

    private XHomeRepo(){
        TABS = new ArrayList<>();
        OBJECTS = new HashMap<>();
    }

    /**
     * Marks both collections as needing a new sync; cached entries stay.
     */
    public static void Reset(){
        SyncState.TabsSync = false;
        SyncState.ObjectSyncDate = null;
    }

    public static TabEntity findTab(int ID){
        TabEntity rt = null;

        // Linear scan that returns the first tab with the given Id, or null.
        for(int index=0; index < TABS.size(); index++) {
            if(TABS.get(index).Id == ID) {
                rt = TABS.get(index);
                break;
            }
        }

        return rt;
    }

    public static DeviceEntity findDevice(int ID){
        DeviceEntity rt = null;
        if(OBJECTS.containsKey(ID)) rt = OBJECTS.get(ID);
        return rt;
    }

    public static void UpdateTabList(RESTCommand command){
        if(command != null) {
            try {
                String jsonText = command.getResult();
                JSONObject json = new JSONObject(jsonText);
                JSONArray tabs = json.getJSONArray("tabs");

                for(int index=0; index < tabs.length(); index++){
                    // optInt gives 0 when an entry has no Id, so all such entries match the same
                    // tab 0.
                    int tabID = tabs.optJSONObject(index).optInt("Id");
                    TabEntity entity = XHomeRepo.findTab(tabID);
                    if(entity != null){
                        entity.updateFromJSON(tabs.optJSONObject(index));
                    }
                    else {
                        TabEntity te = TabEntity.newFromJSON(tabs.optJSONObject(index));
                        // A new tab of type Home is never added, but an existing Home tab is still
                        // updated.
                        if(!te.type.equals(TabEntity.TabType.Home)) TABS.add(te);
                    }
                }

                // Set only after every entry is merged. A JSON error leaves the earlier entries
                // merged but this flag unchanged.
                SyncState.TabsSync = true;

            } catch (JSONException e) {
                Helper.FormatError(e);
                e.printStackTrace();
            }
        }
    }

    public static void UpdateObjectList(RESTCommand command){
        if(command != null) {
            try {
                String jsonText = command.getResult();
                JSONObject json = new JSONObject(jsonText);
                JSONArray devices = json.getJSONArray("devices");

                for(int index=0; index < devices.length(); index++){
                    int deviceID = devices.optJSONObject(index).optInt("Id");
                    DeviceEntity dev = XHomeRepo.findDevice(deviceID);
                    if(dev == null) {
                        DeviceEntity newdev = DeviceEntity.newFromJSON(devices.optJSONObject(index));
                        // The map key comes from the parsed entity's Id.
                        OBJECTS.put(newdev.Id, newdev);
                    }
                    else{
                        dev.updateFromJSON(devices.optJSONObject(index));
                    }
                }

                // Timestamp of the last complete device sync, set only on success.
                SyncState.ObjectSyncDate = new Date();

            } catch (JSONException e) {
                Helper.FormatError(e);
                Log.d(XHomeConst.APP_TAG, e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public static class SyncState{
        public static boolean TabsSync;
        public static Date ObjectSyncDate;
    }
}
