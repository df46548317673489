/*
 * Describes one REST request to the home server and carries its response text back. The Type picks
 * both the relative path from getHttpUrl and how setHttpConnection prepares the connection:
 * SyncObjects and SyncTabs as empty GETs, ObjectControl and Room as POSTs with a JSON body built
 * from params. RESTHttpTask calls setHttpConnection before connecting and stores the response with
 * setResult. Parceling keeps the hash, result and type but not the id or params.
 */
package pl.ralvelix.xhometv.communication;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import pl.ralvelix.xhometv.XHomeConst;

public class RESTCommand implements Parcelable {

    /**
     * Taken from a fresh random UUID; it tags the command in toString and survives parceling.
     */
    private int _hash;

    public enum Type {
        SyncObjects,
        ObjectControl,
        SyncTabs,
        Room
    }

    private Type _type;
    private String _json;
    private int _id;

    /**
     * Sent as the JSON body for ObjectControl and Room; keys are lower-cased on sending, so keys
     * differing only in case collapse to one JSON name and only one value remains.
     */
    public HashMap<String,String> params;

    public RESTCommand(Type type, int id) {
        _hash = UUID.randomUUID().hashCode();
        _type = type;
        _id = id;
        this.params = new HashMap<String, String>();
    }

    public void setResult(String json) {
        _json = json;
    }

    public String getResult() {
        return _json;
    }

    public Type getType() {
        return _type;
    }

    @Override
    public String toString() {
        return _hash + " - " + _type.toString() + " - " + _json;
    }

    /**
     * Must run before connect, since the request method cannot change afterwards; for POST it also
     * opens the output stream and writes the body. A JSONException is only logged, while an
     * IOException reaches the caller.
     */
    public void setHttpConnection(HttpURLConnection con) throws IOException {
        try {
            if (_type == Type.SyncObjects) {
                con.setRequestMethod("GET");
                con.setRequestProperty("Content-length", "0");
            }

            if (_type == Type.SyncTabs) {
                con.setRequestMethod("GET");
                con.setRequestProperty("Content-length", "0");
            }

            if (_type == Type.ObjectControl || _type == Type.Room) {
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                con.setDoOutput(true);

                JSONObject jsonObject = new JSONObject();

                for (String key : this.params.keySet())
                    jsonObject.put(key.toLowerCase(),this.params.get(key));

                OutputStream os = con.getOutputStream();
                os.write(jsonObject.toString().getBytes("UTF-8"));
                os.close();
            }
        }
        catch (JSONException ex) {
            Log.e(XHomeConst.APP_TAG, "REC:" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * The result is appended directly to the server address, so ObjectControl with id 5 gives
     * devices/5, and a type matching none of the cases gives an empty path.
     */
    public String getHttpUrl() {
        if (_type == Type.SyncObjects)
            return "devices";
        if (_type == Type.ObjectControl)
            return "devices/" + _id;
        if (_type == Type.SyncTabs)
            return "tabs";
        if (_type == Type.Room)
            return "rooms/" + _id;

        return "";
    }

    /**
     * Reads in the same order writeToParcel writes; _id and params are not carried, so after
     * unparceling the id is 0 and params is null.
     */
    public RESTCommand(Parcel in) {
        _hash = in.readInt();
        _json = in.readString();
        _type = (Type) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(_hash);
        dest.writeString(_json);
        dest.writeSerializable(_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public RESTCommand createFromParcel(Parcel in) {
            return new RESTCommand(in);
        }

        public RESTCommand[] newArray(int size) {
            return new RESTCommand[size];
        }
    };

}
