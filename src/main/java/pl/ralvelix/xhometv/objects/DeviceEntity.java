/*
 * Holds one device as the server reports it and turns it into a dashboard tile with touch actions.
 * updateFromJSON fills or refreshes the public fields from a JSON object. setInfo writes those
 * fields into the tile's views, choosing texts and colours by DeviceClass and DeviceType. Click
 * and LongClick act on the same fields, sending RESTCommand requests through XHomeService or
 * opening a dialog or image viewer. ExtraValues carries class-specific readings that setInfo and
 * Click look up by string key.
 */
package pl.ralvelix.xhometv.objects;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.stfalcon.imageviewer.StfalconImageViewer;
import com.stfalcon.imageviewer.loader.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.ralvelix.xhometv.Helper;
import pl.ralvelix.xhometv.R;
import pl.ralvelix.xhometv.XHomeApp;
import pl.ralvelix.xhometv.XHomeConst;
import pl.ralvelix.xhometv.XHomeService;
import pl.ralvelix.xhometv.communication.RESTCommand;

public class DeviceEntity extends BaseEntity {

    public String Name;
    public DeviceStatus deviceStatus = DeviceStatus.Unknown;
    public String LastMessageReceived;
    public String LastMessage;
    public ValueTrend valueTrend;
    public boolean Active;
    public int ParentId;
    public String NodeId;
    public int Instance;
    /**
     * Selects both the tile layout in setInfo and the action Click or LongClick performs; NotSet
     * matches no branch in any of them.
     */
    public CommandClass DeviceClass = CommandClass.NotSet;
    public boolean Visible;
    public String Icon = "";
    public String color = "";
    public String[] SpecialFunc;
    /**
     * Replaced by Gson from the ExtraValues JSON; Gson maps untyped JSON numbers to Double and
     * true/false to Boolean, which the (boolean) casts in setInfo rely on. Keys read in this class
     * are CameraData and the Meter, Easun and OpenTherm entries.
     */
    public LinkedHashMap<String,Object> ExtraValues = new LinkedHashMap<>();

    /**
     * Main reading or level; setInfo and Click treat any value above 0 as on, and dimmers and
     * window coverings show it as a percentage.
     */
    public double Value;
    public int Id;
    public XDeviceType DeviceType = XDeviceType.UNKNOWN;
    public boolean IsVirtual;
    public double RequestedValue;
    public boolean IsListening;
    public boolean IsProcessingCommand;
    public double ValueMax;
    public double ValueMin;


    /**
     * Decoded by ordinal in updateFromJSON, so the constant order must follow the server's
     * numbers: a JSON deviceStatus of 3 gives Ok.
     */
    public enum DeviceStatus {
        Unknown,
        Ask,
        AckGot,
        Ok,
        NoResponse
    }

    /**
     * Also decoded by ordinal, from the ValueTrend key; a missing key gives 0, which is Unknown.
     */
    public enum ValueTrend {
        Unknown,
        Const,
        Up,
        Down
    }

    public enum ShutterStatus {
        NoInfo,
        Stop,
        StepUp,
        StepDown,
        Open,
        Close
    }

    public enum BatteryStatus {
        NoInfo,
        MainOperated,
        New,
        Good,
        Change,
        ChangeNow,
        Empty
    }

    /**
     * Decoded by ordinal from DeviceType; for example 6 gives CAMERA, which switches setInfo and
     * Click to the camera image path.
     */
    public enum XDeviceType {
        UNKNOWN,
        XCOMFORT,
        ONEWIRE,
        OPENTHERM,
        ZWAVE,
        VIRTUAL,
        CAMERA,
        TUYA,
        MQTT
    }


    //Static Methods /////////////////////////////////////////////
    public static DeviceEntity newFromJSON(JSONObject json) {
        DeviceEntity ret = new DeviceEntity();
        ret.updateFromJSON(json);
        return ret;
    }

    public DeviceEntity() {
        ClassType = Type.Device;
    }

    public void updateFromJSON(JSONObject json) {
        // Fields are assigned in order, so when a step throws, the fields before it already hold
        // new values and those after it keep the old ones; the catch then overwrites Name.
        try {
            Id = json.optInt("Id");
            Name = json.optString("Name");
            // optInt gives 0 for a missing key, so a missing status becomes Unknown; a number
            // outside 0..4 throws ArrayIndexOutOfBoundsException and ends the update in the catch.
            deviceStatus = DeviceEntity.DeviceStatus.values()[json.optInt("deviceStatus")];
            LastMessageReceived = json.optString("LastMessageReceived");
            DeviceType = DeviceEntity.XDeviceType.values()[json.optInt("DeviceType")];
            valueTrend = DeviceEntity.ValueTrend.values()[json.optInt("ValueTrend")];
            Value = Helper.getDoubleFromJson(json,"Value");
            ValueMax = Helper.getDoubleFromJson(json, "ValueMax");
            ValueMin = Helper.getDoubleFromJson(json, "ValueMin");
            ParentId = json.optInt("ParentId");
            NodeId = json.optString("NodeId");
            Instance = json.optInt("Instance");
            // An unknown class code leaves the device as NotSet, a class that nothing controls.
            CommandClass deviceClass = CommandClass.fromValue(json.optInt("DeviceClass"));
            DeviceClass = deviceClass != null ? deviceClass : CommandClass.NotSet;
            Icon = json.optString("Icon");
            color = json.optString("Color");

            // When the key is missing, null or not an array, or the array is empty, SpecialFunc
            // keeps its previous contents, which is null on a new entity.
            if (json.has("SpecialFunc")) {
                JSONArray sFuncs = json.optJSONArray("SpecialFunc");
                if (sFuncs != null && sFuncs.length() > 0) {
                    SpecialFunc = new String[sFuncs.length()];
                    for (int i = 0; i < sFuncs.length(); i++) {
                        SpecialFunc[i] = sFuncs.optString(i);
                    }
                }
            }

            //Extra Values, kept as they are when the key is missing or null
            if (!json.isNull("ExtraValues")) {
                // Replaces the whole map instead of merging, so keys absent from the new JSON are
                // dropped.
                ExtraValues = new Gson().fromJson(json. optString("ExtraValues"), LinkedHashMap.class);
            }


        } catch (Exception e) {
            // For example an out-of-range DeviceType leaves Name as "ERROR: " plus the exception
            // message, and the tile shows that text.
            Name = "ERROR: " + e.getMessage();
        }
    }


    public void setInfo(TextView vName, TextView vMain, TextView vInfo, TextView vStatus, RelativeLayout background,
                        TextView vImage, ImageView vCameraImage) {
        // Every view is reset first because RecyclerView rows are reused for other devices;
        // without this, text or an orange background from an earlier device would stay.
        vName.setText(Name);
        vMain.setText("");
        vInfo.setText("");
        vStatus.setText("");
        background.setBackgroundResource(R.color.Green);
        vImage.setText("");
        vCameraImage.setImageResource(android.R.color.transparent);



        String CameraData = (String) ExtraValues.get("CameraData");
        // A camera shows its picture once it has one; any other device shows its icon, if any.
        if (DeviceType != XDeviceType.CAMERA || (CameraData != null && CameraData.length()>0)) {
            if (DeviceType == XDeviceType.CAMERA) {
                vImage.setText("");
                if (vCameraImage != null && XHomeApp.picassoInstance != null) {
                    try {
                        // Built from the server's HTTP address, the device Id and the CameraData
                        // file name; Id 12 with CameraData "a.jpg" gives the server address
                        // followed by "media/camera/12/a.jpg".
                        String url = XHomeApp.GetHttpServerAddress() + "media/camera/" + Id + "/" + CameraData;
                        XHomeApp.picassoInstance.load(url)
                                .fit().centerInside()
                                .into (vCameraImage);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            } else {
                if (vImage != null && !"".equals(Icon)) {
                    // Icon holds the hex digits of a character reference. For example, "e88a" is
                    // rendered from "&#xe88a".
                    vImage.setText(Html.fromHtml("&#x" + Icon));
                    vCameraImage.setImageResource(android.R.color.transparent);
                }
            }
        }

        // optString turns a JSON null into the text "null", so that case keeps the default green;
        // otherwise "FF8800" becomes "#FF8800". A value parseColor rejects, such as an empty
        // string giving "#", is only logged, and green stays.
        if (!color.equals("null")){
            try {
                background.setBackgroundColor(Color.parseColor(("#" + color)));
            } catch (Exception e) {
                Log.e(XHomeConst.APP_TAG, e.getMessage() );
            }

        }



        // The class branches below run in sequence, and a background set in them replaces the
        // custom colour; a dimmer at Value 40.0 shows "40.0%" on orange.
        if (DeviceClass.equals(CommandClass.SwitchMultilevel)) {
            vInfo.setText(Value + "%");
            if (Value > 0) {
                background.setBackgroundResource(R.color.Orange);
            }
        }
        if (DeviceClass.equals(CommandClass.SwitchBinary)
                || DeviceClass.equals(CommandClass.PushButtonToggle)
                || DeviceClass.equals(CommandClass.PushButtonToggleDown)
                || DeviceClass.equals(CommandClass.PushButtonToggleUp)
                || DeviceClass.equals(CommandClass.Notification)
                || DeviceClass.equals(CommandClass.SensorAlarm)
                || DeviceClass.equals(CommandClass.SensorBinary)) {

            if (Value > 0) {
                background.setBackgroundResource(R.color.Orange);
            }
        }

        if (DeviceClass.equals(CommandClass.BasicWindowCovering)) {
            vInfo.setText(Value + "%");
        }

        // Sensors always end on dark grey, replacing any custom colour, and show the reading with
        // a degree sign: 21.5 becomes "21.5˚".
        if (DeviceClass.equals(CommandClass.SensorMultilevel)) {
            vMain.setText(Value + "˚");
            if (vImage != null) {
                vImage.setText("");
            }

            background.setBackgroundResource(R.color.GreyDark);
        }
        if (DeviceClass.equals(CommandClass.Meter)) {
            // Missing meter keys are printed as "null" by string concatenation.
            vInfo.setText("Dziś: " + ExtraValues.get("MeterKwHour") + ", Wczoraj: " + ExtraValues.get("MeterKwHourYesterday"));
            vMain.setText(Value + "");
            vName.setText(Name + " (kWh)");
        }

        if (DeviceClass.equals(CommandClass.EasunInverter)) {
            // Concatenating with "" turns a missing mode into "null", which falls to the default
            // "?" label.
            String eMode = ExtraValues.get("EasunCurrentMode") + "";

            switch (eMode) {
                case "P": eMode = "Uruchamianie"; break;
                case "S": eMode = "Oczekiwanie"; break;
                case "L": eMode = "Sieć"; break;
                case "B": eMode = "Solary/Bat"; break;
                case "D": eMode = "Wyłączanie"; break;
                case "F": eMode = "Błąd"; break;
                default: eMode = "?"; break;
            }
            vInfo.setText(eMode + ", Bateria: " + ExtraValues.get("EasunBatteryVoltage") + "V");
            vMain.setTextSize(15);
            vMain.setText("Pobór energii: " + ExtraValues.get("EasunACOutputActivePower") + "W\r\n"
                    + "Produkcja: " + ExtraValues.get("EasunPVChargingPower") + "W");
            vName.setText(Name);
        }

        if (DeviceClass.equals(CommandClass.OpenThermBoiler)) {
            if (vImage != null) {
                vImage.setText("");
            }

            try {
                // Unboxing needs Boolean entries; a missing key gives null and the cast throws,
                // the empty catch ends the branch, and views written before that point keep their
                // text.
                if ((boolean) ExtraValues.get("OpenThermFlameOn") == true) {
                    vInfo.setText(ExtraValues.get("OpenThermFlameModulationLevel") + "%, " + ExtraValues.get("OpenThermWaterPressure") + " bar");
                } else {
                    vInfo.setText("0%, " + ExtraValues.get("OpenThermWaterPressure") + " bar");
                }

                if ((boolean) ExtraValues.get("OpenThermCHEnabled") == true
                        || (boolean) ExtraValues.get("OpenThermDHWEnabled") == true) {
                    background.setBackgroundResource(R.color.Orange);
                }

                if ((boolean) ExtraValues.get("OpenThermCHEnabled") == true) {
                    vStatus.setText("Tryb: CO");
                } else if ((boolean) ExtraValues.get("OpenThermDHWEnabled") == true) {
                    vStatus.setText("Tryb: CWU");
                } else {
                    vStatus.setText("Tryb: Wył");
                }


                vMain.setTextSize(15);
                vMain.setText("CWU: " + ExtraValues.get("OpenThermDHWTemp") + "˚, Zadana: " + ExtraValues.get("OpenThermDHWSetPoint") + "˚\r\nCO: " + ExtraValues.get("OpenThermWaterTemp") + "˚, Zadana: " + ExtraValues.get("OpenThermWaterSetPoint") + "˚");
            } catch (Exception e) {
            }
        }

        // The boiler branch already put its mode text in vStatus, so the connection symbol is
        // skipped for it.
        if (!DeviceClass.equals(CommandClass.OpenThermBoiler)) {
            // Status symbols: "?" for Unknown and AckGot, ">" for Ask, "!" for NoResponse, empty
            // for Ok.
            switch (deviceStatus) {
                case Unknown:
                    vStatus.setText("?");
                    break;
                case Ask:
                    vStatus.setText(">");
                    break;
                case AckGot:
                    vStatus.setText("?");
                    break;
                case Ok:
                    vStatus.setText("");
                    break;
                case NoResponse:
                    vStatus.setText("!");
                    break;
            }
        }
    }

    private boolean AllowControl() {
        return true;
    }

    /**
     * Runs every branch whose condition holds; classes not listed below do nothing unless the
     * device is a camera with an image.
     */
    public void Click(Context ctx, TextView vStatus) {

        // Toggle classes: the value sent comes from the current Value, so Value 0 sends "99" and
        // any positive Value sends "0", and the toast names the matching action. vStatus shows ">"
        // at once, the symbol setInfo uses for Ask, until the next setInfo redraws it.
        if (AllowControl() && (DeviceClass.equals(CommandClass.SwitchBinary) ||
                DeviceClass.equals(CommandClass.SwitchMultilevel) ||
                DeviceClass.equals(CommandClass.PushButton) ||
                DeviceClass.equals(CommandClass.PushButtonToggle) ||
                DeviceClass.equals(CommandClass.PushButtonToggleDown) ||
                DeviceClass.equals(CommandClass.PushButtonToggleUp))) {

            RESTCommand cmd = new RESTCommand(RESTCommand.Type.ObjectControl, Id);
            cmd.params.put("value", ((Value > 0) ? "0" : "99"));
            XHomeService.sendRESTrequest(cmd);
            Helper.ShowToast("Wysłano: " + Name + " " + ((Value > 0) ? "Wyłącz" : "Załącz"));
            vStatus.setText(">");
        }


        // Window coverings open a dialog whose five buttons each send a fixed code through
        // Shutter: up 202, open 99, stop 203, close 0, down 201.
        if (AllowControl() && DeviceClass.equals(CommandClass.BasicWindowCovering)) {
            LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.popup_shutter, null);

            final Dialog dlg = new Dialog(ctx);
            dlg.setContentView(R.layout.popup_shutter);
            dlg.setTitle(Name);
            dlg.setCancelable(true);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dlg.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


            Button btnUp = dlg.findViewById(R.id.btnUp);
            Button btnOpen = dlg.findViewById(R.id.btnOpen);
            Button btnStop = dlg.findViewById(R.id.btnStop);
            Button btnClose = dlg.findViewById(R.id.btnClose);
            Button btnDown = dlg.findViewById(R.id.btnDown);

            btnUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Shutter(202);
                }
            });
            btnOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Shutter(99);
                }
            });
            btnStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Shutter(203);
                }
            });
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Shutter(0);
                }
            });
            btnDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Shutter(201);
                }
            });

            dlg.show();
            dlg.getWindow().setAttributes(lp);
        }

        //Open Camera Image
        String CameraData = (String) ExtraValues.get("CameraData");
        // This check does not depend on DeviceClass, so it can run in addition to a branch above;
        // without CameraData nothing opens.
        if (AllowControl() && DeviceType.equals(XDeviceType.CAMERA) &&  CameraData != null && CameraData.length()>0) {

            String url = XHomeApp.GetHttpServerAddress() + "media/camera/" + Id + "/" + CameraData;

            List<String> list = new ArrayList<>();
            list.add(url);

            // The viewer gets a one-item list with the same address setInfo uses and loads it
            // through Picasso; load errors are swallowed.
            new StfalconImageViewer.Builder<String>(ctx, list, new ImageLoader<String>() {
                @Override
                public void loadImage(ImageView imageView, String image) {
                    try {
                        XHomeApp.picassoInstance.load(image)
                                .into(imageView);
                    } catch (Exception e) {
                    }
                }
            })
                    .withHiddenStatusBar(false)
                    .allowZooming(true)
                    .show();
        }

    }

    /**
     * Sends the code unchanged as the VALUE parameter of an ObjectControl command for this Id; it
     * updates neither Value nor the tile.
     */
    public void Shutter(int code) {
        RESTCommand cmd = new RESTCommand(RESTCommand.Type.ObjectControl, Id);
        cmd.params.put("VALUE", "" + code);
        XHomeService.sendRESTrequest(cmd);
    }

    /**
     * Returns true only for SwitchMultilevel, after opening the dimmer dialog, which marks the
     * long press as handled; every other class returns false.
     */
    public boolean LongClick(Context ctx, TextView vStatus) {
        if (AllowControl() && DeviceClass.equals(CommandClass.SwitchMultilevel)) {

            LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.popup_dim, null);

            final Dialog dlg = new Dialog(ctx);
            dlg.setContentView(R.layout.popup_dim);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dlg.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dlg.setTitle(Name);
            dlg.setCancelable(true);
            SeekBar seekbar = dlg.findViewById(R.id.dim_bar);
            // The slider starts at the current level, truncated: Value 45.7 gives 45. The listener
            // is attached afterwards, so this initial setProgress sends no command.
            seekbar.setProgress((int) Value);


            if (XHomeApp.isTV()) {
                // On TV the D-pad moves the slider in steps of 10 and onProgressChanged sends each
                // step at once; on touch devices onStopTrackingTouch sends only the level at
                // release.
                seekbar.setKeyProgressIncrement(10);
            }

            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    if (XHomeApp.isTV()) {
                        RESTCommand cmd = new RESTCommand(RESTCommand.Type.ObjectControl, Id);
                        cmd.params.put("VALUE", "" + seekBar.getProgress());
                        XHomeService.sendRESTrequest(cmd);
                        Helper.ShowToast("Wysłano: " + Name + " " + seekBar.getProgress() + "%");
                        vStatus.setText(">");
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (!XHomeApp.isTV()) {
                        RESTCommand cmd = new RESTCommand(RESTCommand.Type.ObjectControl, Id);
                        cmd.params.put("VALUE", "" + seekBar.getProgress());
                        XHomeService.sendRESTrequest(cmd);
                        Helper.ShowToast("Wysłano: " + Name + " " + seekBar.getProgress() + "%");
                        vStatus.setText(">");
                    }
                }
            });

            dlg.show();
            dlg.getWindow().setAttributes(lp);
            return true;
        }
        return false;
    }

}
