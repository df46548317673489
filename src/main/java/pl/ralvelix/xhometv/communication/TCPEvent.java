/*
 * Numbered TCP link events; getInt gives the number TcpTask puts in its TCP broadcast extra.
 */
package pl.ralvelix.xhometv.communication;

public enum TCPEvent {
    Unknown(0),
    Connected(1),
    Disconnected(2),
    CommandSent(3),
    CommandReceived(4),
    Idle(5),
    Connecting(6);

    private int v;

    private TCPEvent(int value) {
        v = value;
    }

    public int getInt() {
        return v;
    }
};
