/*
 * Holds one heating mode of a room, shown as a tile and selected by tapping. updateFromJSON fills
 * the server fields and resets Current and AutoMode, which the JSON does not carry and which must
 * be set afterwards. setInfo adds the room's ManualTempOffset from XHomeRepo.findTab to the shown
 * temperature. Click asks the server to switch the room to this mode.
 */
package pl.ralvelix.xhometv.objects;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

import pl.ralvelix.xhometv.Helper;
import pl.ralvelix.xhometv.R;
import pl.ralvelix.xhometv.XHomeRepo;
import pl.ralvelix.xhometv.XHomeService;
import pl.ralvelix.xhometv.communication.RESTCommand;

public class RoomModeEntity extends BaseEntity {

    public int Id;
    public int modeType;
    public int RoomId;
    public double Temperature;
    public int Order;
    public String color;
    public String Name;

    public RoomModeEntity AutoMode;

    public boolean Current;

    public boolean IsCoolerActive;
    public boolean IsHeaterActive;
    public boolean IsFanActive;

    public static RoomModeEntity newFromJSON(JSONObject json) {
        RoomModeEntity ret = new RoomModeEntity();
        ret.updateFromJSON(json);
        return ret;
    }

    public RoomModeEntity() {
        ClassType = Type.RoomMode;
    }


    public RoomModeEntity updateFromJSON(JSONObject json) {
        // A null object returns null and leaves every field unchanged; otherwise the entity
        // returns itself.
        if (json == null) return null;

        Id = json.optInt("Id");
        modeType = json.optInt("modeType");
        RoomId = json.optInt("RoomId");
        Temperature = Helper.getDoubleFromJson(json,"Temperature");
        Order = json.optInt("Order");
        color = json.optString("Color");
        Name = json.optString("Name");

        Current = false;
        AutoMode = null;
        IsCoolerActive = json.optBoolean("IsCoolerActive");
        IsHeaterActive = json.optBoolean("IsHeaterActive");
        IsFanActive = json.optBoolean("IsFanActive");

        return this;
    }

    public void setInfo(TextView vName, TextView vTemp, RelativeLayout background) {
        TabEntity tab = XHomeRepo.findTab(RoomId);
        vName.setText(Name);
        // For example Temperature 21.0 with an offset of 0.5 shows "21.5".
        vTemp.setText("" + (Temperature + tab.ManualTempOffset));
        background.setBackgroundResource(R.color.Grey);
        if (Current) {
            background.setBackgroundResource(R.color.GreyDark);
        }

        // modeType 0 shows no temperature of its own: when it is current and AutoMode is set, it
        // shows that mode's name and shifted temperature, such as "Night (18.5)", otherwise an
        // empty line.
        if (modeType == 0) {
            if (AutoMode != null && Current) {
                vTemp.setText(AutoMode.Name + " (" + (AutoMode.Temperature + tab.ManualTempOffset) + ")");
            } else {
                vTemp.setText("");
            }
        }
    }

    public void Click(Context context) {
        // The request targets the room by RoomId, not this mode's Id, and names the mode by
        // modeType; Current is not changed here.
        RESTCommand cmd = new RESTCommand(RESTCommand.Type.Room, RoomId);
        cmd.params.put("mode", "" + modeType);
        XHomeService.sendRESTrequest(cmd);
        Helper.ShowToast("Zmiana trybu na: " + Name);
    }

}
