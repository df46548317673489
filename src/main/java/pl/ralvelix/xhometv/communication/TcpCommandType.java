/*
 * Command kinds with fixed wire numbers, used as byte 4 of a TCP frame; fromValue maps a number
 * back to its constant.
 */
package pl.ralvelix.xhometv.communication;

public enum TcpCommandType {
    Status(0),
    DataChanged(1),
    DelayChanged(2),
    Reload(3),
    Off(4);

    private int v;

    private TcpCommandType(int value) {
        v = value;
    }

    public int getInt() {
        return v;
    }

    /**
     * Linear scan over all constants; an unmatched number, e.g. 5, returns null.
     */
    public static TcpCommandType fromValue(int value) {
        TcpCommandType[] types = TcpCommandType.values();

        for (TcpCommandType type : types) {
            if (type.v == value) {
                return type;
            }
        }

        return null;
    }
}
