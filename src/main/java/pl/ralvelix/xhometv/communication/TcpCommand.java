/*
 * Encodes and decodes the framed binary messages of the TCP link and lets them travel in intents
 * as a Parcelable. A frame is 0xFF, total length, object type number, object id, command type
 * number, the extra bytes, then 0xEE. Prepare builds that frame, and receive checks both markers
 * and the declared length before rebuilding a command. TcpTask uses the declared length in byte 1
 * to step to the next frame in its buffer.
 */
package pl.ralvelix.xhometv.communication;

import android.os.Parcel;
import android.os.Parcelable;

import pl.ralvelix.xhometv.Helper;

public class TcpCommand implements Parcelable {
    public int objectId;
    public TcpCommandType commandType;
    public ObjectType objectType;
    /**
     * Starts as four zero bytes; the constructor copies at most four bytes into it and the parcel
     * constructor reads into it, so its length must match what was written.
     */
    public byte[] extra_data = new byte[4];

    /**
     * A longer payload is cut to four bytes and a shorter one is padded with zeros, e.g. two bytes
     * AB CD become AB CD 00 00.
     */
    public TcpCommand(TcpCommandType commandType, ObjectType objectType, int objectId, byte[] data) {
        if (data != null) {
            System.arraycopy(data, 0, extra_data, 0, Math.min(4, data.length));
        }
        this.commandType = commandType;
        this.objectType = objectType;
        this.objectId = objectId;
    }

    /**
     * With four extra bytes the size is 10, so byte 1 is 10, the extras fill bytes 5 to 8 and 0xEE
     * sits at 9. Both types must be non-null, and each value is cut to one byte, so id 300 is sent
     * as 44.
     */
    public byte[] Prepare() {
        int size = 6;

        if (extra_data != null)
            size += extra_data.length;

        byte[] res = new byte[size];

        res[0] = (byte) 0xff;
        res[1] = (byte) size;
        res[2] = (byte) this.objectType.getInt();
        res[3] = (byte) this.objectId;
        res[4] = (byte) this.commandType.getInt();
        if (extra_data != null) {
            System.arraycopy(extra_data, 0, res, 5, extra_data.length);
        }

        res[size - 1] = (byte) 0xee;

        return res;
    }

    /**
     * size is the count of valid bytes in dataTab, which may hold more than one frame. The length
     * in byte 1 must be at least 6, fit within those bytes and end on 0xEE, otherwise the result
     * is null, so a partial frame gives null. E.g. 15 valid bytes with 10 in byte 1 decode just
     * the first ten.
     */
    public static TcpCommand receive(byte[] dataTab, int size) {
        TcpCommand cr = null;

        if (size >= 6 && size <= dataTab.length && dataTab[0] == (byte) 0xff) {
            int received = size;
            size = dataTab[1] & 0xff;
            if (size >= 6 && size <= received && dataTab[size - 1] == (byte) 0xee) {
                byte[] dt = null;
                // The extra part is size minus 6, e.g. 4 for a ten-byte frame; a six-byte frame
                // leaves dt null and the command keeps zeroed extras.
                if (size > 6) {
                    dt = new byte[size - 6];
                    System.arraycopy(dataTab, 5, dt, 0, (size - 6));
                }

                int id = dataTab[3] & 0xff;

                // The type bytes are passed as signed values, so a number with no matching
                // constant gives a null type here.
                cr = new TcpCommand(TcpCommandType.fromValue(dataTab[4]), ObjectType.fromValue(dataTab[2]), id, dt);
            }
        }

        return cr;
    }

    /**
     * Builds the full frame only to measure it; with four extra bytes this is 10.
     */
    public int getCommandSize() {
        return this.Prepare().length;
    }

    public String toString() {
        // Prepare needs both types, which receive leaves null for unknown numbers.
        if (objectType == null || commandType == null)
            return "Object: " + objectType + ", Id: " + objectId + ", type: " + commandType + ", extra: " + Helper.toHexString(this.extra_data);
        if (extra_data == null)
            return "Object: " + objectType.toString() + ", Id: " + objectId + ", type: " + this.commandType.toString() + ", " + Helper.toHexString(this.Prepare());
        else
            return "Object: " + objectType.toString() + ", Id: " + objectId + ", type: " + this.commandType.toString() + ", " + Helper.toHexString(this.Prepare()) + ", extra: " + Helper.toHexString(this.extra_data);
    }

    /**
     * Must read in the order writeToParcel writes; readByteArray fills the existing four-byte
     * array instead of making a new one.
     */
    public TcpCommand(Parcel in) {
        objectId = in.readInt();
        commandType = (TcpCommandType) in.readSerializable();
        objectType = (ObjectType) in.readSerializable();
        in.readByteArray(extra_data);
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(this.objectId);
        dest.writeSerializable(this.commandType);
        dest.writeSerializable(this.objectType);
        dest.writeByteArray(this.extra_data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public TcpCommand createFromParcel(Parcel in) {
            return new TcpCommand(in);
        }

        public TcpCommand[] newArray(int size) {
            return new TcpCommand[size];
        }
    };
}
