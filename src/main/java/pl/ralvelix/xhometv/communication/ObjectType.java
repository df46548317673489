/*
 * Object kinds with fixed wire numbers, used as byte 2 of a TCP frame; fromValue maps a number
 * back to its constant.
 */
package pl.ralvelix.xhometv.communication;

public enum ObjectType {
    Device(0),
    Room(1),
    System(2),
    Tab(3),
    Weather(4),
    DeviceTimer(5);


    private int v;

    private ObjectType(int value) {
        v = value;
    }

    public int getInt() {
        return v;
    }

    /**
     * Scans every constant for a matching number; an unknown value such as 6 or a negative byte
     * returns null, so callers must handle null.
     */
    public static ObjectType fromValue(int value) {
        ObjectType[] types = ObjectType.values();

        for (ObjectType type : types) {
            if (type.v == value) {
                return type;
            }
        }

        return null;
    }
}
