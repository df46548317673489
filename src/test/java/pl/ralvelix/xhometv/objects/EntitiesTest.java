/*
 * Robolectric tests that build device and tab entities from JSON, merge later JSON updates into
 * them, and check what their view holders draw on inflated cards and what XHomeRepo keeps after
 * sync results. Most tests inflate a layout into the shared card field, bind an entity through a
 * view holder, then read the card back through text() and background(). XHomeRepo keeps its tabs
 * and objects in static collections, so each test begins with both emptied and the repo reset;
 * room and weather tiles then find devices and rooms there.
 */
package pl.ralvelix.xhometv.objects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import pl.ralvelix.xhometv.R;
import pl.ralvelix.xhometv.XHomeRepo;
import pl.ralvelix.xhometv.adapters.TabListAdapter;
import pl.ralvelix.xhometv.communication.RESTCommand;

@RunWith(RobolectricTestRunner.class)
public class EntitiesTest {
    /**
     * The application context that Robolectric provides; used for inflating layouts and resolving
     * colour resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by draw() or by a direct inflate; text() and background() read whichever card was bound
     * last.
     */
    private View card;

    /**
     * XHomeRepo holds static state that outlives a single test, so it is emptied here before each
     * test.
     */
    @Before
    public void emptyRepo() {
        XHomeRepo.TABS.clear();
        XHomeRepo.OBJECTS.clear();
        XHomeRepo.Reset();
    }

    /**
     * Fixes Id 4 and name "D" and lets the test choose class, value and extra fields. The extra
     * text goes inside the ExtraValues braces, so it must be comma-separated JSON members or
     * empty.
     */
    private static DeviceEntity device(int deviceClass, double value, String extra) throws Exception {
        return DeviceEntity.newFromJSON(new JSONObject("{\"Id\": 4, \"Name\": \"D\", \"deviceStatus\": 3, \"DeviceType\": 1,"
                + "\"DeviceClass\": " + deviceClass + ", \"Value\": " + value + ", \"Color\": null, \"Icon\": \"\","
                + "\"ExtraValues\": {" + extra + "}}"));
    }

    private static TabEntity tab(String json) throws Exception {
        return TabEntity.newFromJSON(new JSONObject(json));
    }

    /** Draws the device on a phone card, as the device grid does. */
    private void draw(DeviceEntity device) {
        // Inflated without a parent, so the card stands alone and is replaced on every call.
        card = LayoutInflater.from(context).inflate(R.layout.card_device, null);
        new DeviceViewHolder(card).setViewFromDevice(device);
    }

    private String text(int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private int background() {
        // Expects the background to be a ColorDrawable; any other drawable fails the cast.
        return ((ColorDrawable) card.findViewById(R.id.background).getBackground()).getColor();
    }

    @Test
    public void deviceUpdateReadsExtraValuesSpecialFuncAndNamesErrors() throws Exception {
        // Value arrives as the string "21,5" with a decimal comma and is expected back as 21.5.
        // Class 37 must map to SwitchBinary.
        DeviceEntity device = DeviceEntity.newFromJSON(new JSONObject("{\"Id\": 2, \"Value\": \"21,5\", \"DeviceClass\": 37,"
                + "\"SpecialFunc\": [\"a\", \"b\"], \"ExtraValues\": {\"n\": 1.5, \"on\": true, \"s\": \"x\"}}"));
        assertEquals(21.5, device.Value, 0);
        assertEquals(CommandClass.SwitchBinary, device.DeviceClass);
        assertArrayEquals(new String[]{"a", "b"}, device.SpecialFunc);
        assertEquals(1.5, device.ExtraValues.get("n"));
        assertEquals(Boolean.TRUE, device.ExtraValues.get("on"));
        assertEquals("x", device.ExtraValues.get("s"));

        // An empty SpecialFunc array leaves the earlier array in place. A deviceStatus of 7 is
        // expected to turn the name into an "ERROR: " message rather than throw.
        device.updateFromJSON(new JSONObject("{\"Id\": 2, \"SpecialFunc\": [], \"deviceStatus\": 7}"));
        assertArrayEquals(new String[]{"a", "b"}, device.SpecialFunc);
        assertTrue(device.Name, device.Name.startsWith("ERROR: "));

        // A null SpecialFunc is tolerated. The whole-number 2 in ExtraValues is read back as the
        // Double 2.0.
        device.updateFromJSON(new JSONObject("{\"Id\": 2, \"SpecialFunc\": null, \"ExtraValues\": {\"n\": 2}}"));
        assertEquals(2.0, device.ExtraValues.get("n"));
        // A null ExtraValues keeps the map from the previous update.
        device.updateFromJSON(new JSONObject("{\"Id\": 2, \"ExtraValues\": null}"));
        assertEquals(2.0, device.ExtraValues.get("n"));
    }

    @Test
    public void devicesWithoutExtraValuesOrWithUnknownNumbersDrawAndClick() throws Exception {
        // Each case lacks ExtraValues and carries either an unexpected class or an unexpected
        // status. Drawing must still succeed and show "?", and Click must not throw.
        for (String json : new String[]{"{\"DeviceClass\": 49}", "{\"deviceStatus\": 9}", "{\"DeviceClass\": 132}"}) {
            DeviceEntity device = DeviceEntity.newFromJSON(new JSONObject(json));
            draw(device);
            assertEquals(json, "?", text(R.id.txtStatus));
            device.Click(context, card.findViewById(R.id.txtStatus));
        }
    }

    @Test
    public void deviceCardsShowTheReadingsOfTheirClass() throws Exception {
        // Each draw() below replaces the card, so every assertion reads only the device drawn just
        // before it.
        int green = context.getColor(R.color.Green), orange = context.getColor(R.color.Orange);
        // For class 38, value 45 is shown as "45.0%" on orange. Value 0 switches the card to
        // green.
        draw(device(38, 45, ""));
        assertEquals("45.0%", text(R.id.txtInfo));
        assertEquals(orange, background());
        draw(device(38, 0, ""));
        assertEquals(green, background());
        draw(device(80, 50, ""));
        assertEquals("50.0%", text(R.id.txtInfo));
        // Class 49 shows the value with a degree sign, 21.5 becoming "21.5˚", on dark grey.
        draw(device(49, 21.5, ""));
        assertEquals("21.5˚", text(R.id.txtMain));
        assertEquals(context.getColor(R.color.GreyDark), background());
        // For class 50, today's and yesterday's figures come from ExtraValues, the main field
        // shows the raw value, and " (kWh)" is added to the name.
        draw(device(50, 1234.5, "\"MeterKwHour\": 5.2, \"MeterKwHourYesterday\": 7.8"));
        assertEquals("Dziś: 5.2, Wczoraj: 7.8", text(R.id.txtInfo));
        assertEquals("1234.5", text(R.id.txtMain));
        assertEquals("D (kWh)", text(R.id.txtName));

        // Mode "L" and mode "F" give different texts. A missing battery voltage prints as "null",
        // and a missing mode gives text starting with "?,".
        draw(device(239, 0, "\"EasunCurrentMode\": \"L\", \"EasunBatteryVoltage\": 52.1,"
                + "\"EasunACOutputActivePower\": 450, \"EasunPVChargingPower\": 1200"));
        assertEquals("Sieć, Bateria: 52.1V", text(R.id.txtInfo));
        assertEquals("Pobór energii: 450.0W\r\nProdukcja: 1200.0W", text(R.id.txtMain));
        draw(device(239, 0, "\"EasunCurrentMode\": \"F\""));
        assertEquals("Błąd, Bateria: nullV", text(R.id.txtInfo));
        draw(device(239, 0, ""));
        assertTrue(text(R.id.txtInfo).startsWith("?,"));

        // The modulation level and pressure are shared by the three boiler cases. The JSON ends
        // with the key name, so each case appends the flame flag and the two enable flags.
        String boiler = "\"OpenThermFlameModulationLevel\": 35, \"OpenThermWaterPressure\": 1.6, \"OpenThermFlameOn\": ";
        // With the flame on, modulation 35 shows as "35.0%" on orange.
        draw(device(238, 0, boiler + "true, \"OpenThermCHEnabled\": true, \"OpenThermDHWEnabled\": true"));
        assertEquals("35.0%, 1.6 bar", text(R.id.txtInfo));
        assertEquals("Tryb: CO", text(R.id.txtStatus));
        assertEquals(orange, background());
        // With the flame off, the same level 35 shows as "0%", and the DHW flag alone picks the
        // second mode text.
        draw(device(238, 0, boiler + "false, \"OpenThermCHEnabled\": false, \"OpenThermDHWEnabled\": true"));
        assertEquals("0%, 1.6 bar", text(R.id.txtInfo));
        assertEquals("Tryb: CWU", text(R.id.txtStatus));
        // With all flags off, the mode text changes again and the card turns green.
        draw(device(238, 0, boiler + "false, \"OpenThermCHEnabled\": false, \"OpenThermDHWEnabled\": false"));
        assertEquals("Tryb: Wył", text(R.id.txtStatus));
        assertEquals(green, background());
    }

    @Test
    public void deviceCardsShowStatusSymbolsIconsAndCustomColours() throws Exception {
        // Indexed by the position of each DeviceStatus constant, so status 3 expects an empty
        // symbol and status 4 expects "!".
        String[] symbols = {"?", ">", "?", "", "!"};
        DeviceEntity device = device(37, 0, "");
        for (int status = 0; status < symbols.length; status++) {
            device.deviceStatus = DeviceEntity.DeviceStatus.values()[status];
            draw(device);
            assertEquals(symbols[status], text(R.id.txtStatus));
        }
        // A six-digit hex colour is drawn fully opaque: "FF0000" gives 0xFFFF0000.
        device.color = "FF0000";
        draw(device);
        assertEquals(0xFFFF0000, background());
        // A colour that cannot be parsed falls back to the class colour, which is green for class
        // 37 with value 0.
        device.color = "zz";
        draw(device);
        assertEquals(context.getColor(R.color.Green), background());
        // The icon string is hex for a single character, so "f0eb" is drawn as U+F0EB.
        device.Icon = "f0eb";
        draw(device);
        assertEquals("\uf0eb", text(R.id.imgIcon));
    }

    @Test
    public void tabUpdateMergesModesByIdAndKeepsDevices() throws Exception {
        // SelectedMode Id 2 marks the second mode Current. The CurrentMode name is stored on the
        // first mode, which has modeType 0, as its AutoMode.
        TabEntity room = tab("{\"Id\": 6, \"type\": 5, \"devices\": [4, 5], \"modes\": [{\"Id\": 1, \"modeType\": 0},"
                + "{\"Id\": 2, \"modeType\": 1}], \"SelectedMode\": {\"Id\": 2}, \"CurrentMode\": {\"Id\": 2, \"Name\": \"Komfort\"}}");
        RoomModeEntity auto = room.modes.get(0);
        assertTrue(room.modes.get(1).Current);
        assertEquals("Komfort", auto.AutoMode.Name);

        // Modes are matched by Id. Mode 1 is updated in place (same object, Temperature 30), mode
        // 3 is appended, and mode 2 is kept although it is absent, which gives 3 modes. devices is
        // absent, so [4, 5] stays.
        room.updateFromJSON(new JSONObject("{\"Id\": 6, \"type\": 5, \"modes\": [{\"Id\": 1, \"modeType\": 0, \"Temperature\": 30},"
                + "{\"Id\": 3, \"modeType\": 2}], \"SelectedMode\": {\"Id\": 1}, \"CurrentMode\": {\"Id\": 3, \"Name\": \"Eko\"}}"));
        assertEquals(3, room.modes.size());
        assertSame(auto, room.modes.get(0));
        assertEquals(30, auto.Temperature, 0);
        assertTrue(auto.Current);
        assertEquals("Eko", auto.AutoMode.Name);
        assertEquals(3, room.modes.get(2).Id);
        assertArrayEquals(new int[]{4, 5}, room.devices);

        // An unknown tab type turns the name into an "ERROR: " message, and type 42 falls back to
        // the plain card_tab layout.
        room.updateFromJSON(new JSONObject("{\"Id\": 6, \"type\": 99}"));
        assertTrue(room.Name, room.Name.startsWith("ERROR: "));
        assertEquals(R.layout.card_tab, TabViewHolder.getLayoutId(tab("{\"Id\": 9, \"type\": 42}")));
    }

    @Test
    public void tabListGivesEachTileItsOwnLayout() throws Exception {
        // The item at index 1 is the type 5 room, whose view type must inflate a layout containing
        // imgHeater.
        TabListAdapter adapter = new TabListAdapter(Arrays.asList(tab("{\"Id\": 2, \"type\": 3}"), tab("{\"Id\": 6, \"type\": 5}")));
        TabViewHolder room = adapter.createViewHolder(new FrameLayout(context), adapter.getItemViewType(1));
        assertNotNull(room.itemView.findViewById(R.id.imgHeater));
    }

    @Test
    public void roomAndWeatherTilesShowTheirState() throws Exception {
        // The room below takes its temperature from tempDevice 4, so the device must already be in
        // OBJECTS.
        XHomeRepo.OBJECTS.put(4, device(49, 21.5, ""));
        card = LayoutInflater.from(context).inflate(R.layout.card_tab_room, null);
        TabViewHolder holder = new TabViewHolder(card);
        TabEntity room = tab("{\"Id\": 6, \"type\": 5, \"Icon\": \"\", \"tempDevice\": 4, \"IsHeatRequested\": true,"
                + "\"CurrentStateInfo\": \"Komfort\", \"activeDeviceCount\": 2}");
        holder.setViewFromTab(room);
        assertEquals("21.5˚", text(R.id.txtMain));
        // A heat request appends "ZAŁ " to CurrentStateInfo and shows the heater icon.
        assertEquals("Komfort ZAŁ ", text(R.id.txtInfo));
        assertEquals("Zał: 2", text(R.id.txtStatus));
        assertEquals(View.VISIBLE, card.findViewById(R.id.imgHeater).getVisibility());
        room.IsHeatRequested = false;
        // Mutates the stored device itself, so the next bind reads -90, which the room tile shows
        // as "***".
        XHomeRepo.OBJECTS.get(4).Value = -90;
        holder.setViewFromTab(room);
        assertEquals("***", text(R.id.txtMain));
        assertEquals("Komfort ", text(R.id.txtInfo));
        assertEquals(View.GONE, card.findViewById(R.id.imgHeater).getVisibility());

        card = LayoutInflater.from(context).inflate(R.layout.card_tab_weather, null);
        // The weather tile reads device 4 through devices[0] and prints -90 as "-90.0˚", unlike
        // the room tile.
        new TabViewHolder(card).setViewFromTab(tab("{\"Id\": 8, \"type\": 7, \"Icon\": \"\", \"devices\": [4],"
                + "\"Currentconditions\": {\"WeatherText\": \"Pochmurno\", \"RealFeelTemperature\": {\"Metric\": {\"Value\": -5.1, \"Phrase\": \"Zimno\"}}}}"));
        assertEquals("Pochmurno", text(R.id.txtInfo));
        assertEquals("Temp. odczuwalna: -5.1 - Zimno", text(R.id.txtStatus));
        assertEquals("-90.0˚", text(R.id.txtMain));
    }

    @Test
    public void roomModeShowsTemperatureWithTheRoomOffset() throws Exception {
        // ManualTempOffset 0.5 is added to the shown temperatures: mode 2 shows 21 + 0.5 = "21.5",
        // and the current automatic mode shows the CurrentMode temperature 21.5 + 0.5 = "22.0"
        // after its name.
        TabEntity room = tab("{\"Id\": 6, \"type\": 5, \"ManualTempOffset\": 0.5, \"modes\": [{\"Id\": 1, \"modeType\": 0, \"RoomId\": 6},"
                + "{\"Id\": 2, \"modeType\": 1, \"RoomId\": 6, \"Temperature\": 21, \"Name\": \"Komfort\"}],"
                + "\"SelectedMode\": {\"Id\": 1}, \"CurrentMode\": {\"Id\": 2, \"Temperature\": 21.5, \"Name\": \"Komfort\"}}");
        // Added so that each mode can find its room through RoomId 6 and read its offset.
        XHomeRepo.TABS.add(room);
        card = LayoutInflater.from(context).inflate(R.layout.card_room_mode, null);
        RoomModeViewHolder holder = new RoomModeViewHolder(card);
        holder.setViewFromMode(room.modes.get(1));
        assertEquals("21.5", text(R.id.txtModeTemp));
        // Mode 2 is not the selected mode and gets grey. The selected mode 1 gets dark grey.
        assertEquals(context.getColor(R.color.Grey), background());
        holder.setViewFromMode(room.modes.get(0));
        assertEquals("Komfort (22.0)", text(R.id.txtModeTemp));
        assertEquals(context.getColor(R.color.GreyDark), background());
        // Once not Current, the automatic mode shows an empty temperature text.
        room.modes.get(0).Current = false;
        holder.setViewFromMode(room.modes.get(0));
        assertEquals("", text(R.id.txtModeTemp));
    }

    private static RESTCommand result(RESTCommand.Type type, String json) {
        // The id passed here is 0. Only the result JSON matters to the repo calls below.
        RESTCommand command = new RESTCommand(type, 0);
        command.setResult(json);
        return command;
    }

    @Test
    public void repoUpdatesEntriesInPlaceAndIgnoresBadJson() {
        // Of the two tabs, only the type 3 tab is kept, so TABS ends with size 1.
        XHomeRepo.UpdateTabList(result(RESTCommand.Type.SyncTabs, "{\"tabs\": [{\"Id\": 1, \"type\": 1}, {\"Id\": 2, \"type\": 3, \"Name\": \"A\"}]}"));
        assertEquals(1, XHomeRepo.TABS.size());
        TabEntity tab = XHomeRepo.findTab(2);
        // A second sync with the same Id updates the existing TabEntity in place instead of adding
        // a new one.
        XHomeRepo.UpdateTabList(result(RESTCommand.Type.SyncTabs, "{\"tabs\": [{\"Id\": 2, \"type\": 3, \"Name\": \"B\"}]}"));
        assertEquals(1, XHomeRepo.TABS.size());
        assertSame(tab, XHomeRepo.TABS.get(0));
        assertEquals("B", tab.Name);

        XHomeRepo.UpdateObjectList(result(RESTCommand.Type.SyncObjects, "{\"devices\": [{\"Id\": 5, \"Value\": 1}]}"));
        DeviceEntity device = XHomeRepo.findDevice(5);
        // Devices are likewise merged into the instance already held for Id 5.
        XHomeRepo.UpdateObjectList(result(RESTCommand.Type.SyncObjects, "{\"devices\": [{\"Id\": 5, \"Value\": 2}]}"));
        assertSame(device, XHomeRepo.findDevice(5));
        assertEquals(2, device.Value, 0);

        // Text that is not JSON, and a devices field that is not an array, are both ignored: sizes
        // and the stored value stay as they were.
        XHomeRepo.UpdateTabList(result(RESTCommand.Type.SyncTabs, "nope"));
        XHomeRepo.UpdateObjectList(result(RESTCommand.Type.SyncObjects, "{\"devices\": 1}"));
        assertEquals(1, XHomeRepo.TABS.size());
        assertEquals(1, XHomeRepo.OBJECTS.size());
        assertEquals(2, device.Value, 0);
    }
}
