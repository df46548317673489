/*
 * Numbered HTTP link events; getInt returns each constant's fixed number, which here equals its
 * position in the list.
 */
package pl.ralvelix.xhometv.communication;

public enum HttpEvent {
    Unknown(0),
    Connected(1),
    Disconnected(2),
    CommandSent(3),
    CommandReceived(4),
    Idle(5),
    Connecting(6);

    private int v;

    private HttpEvent(int value) {
        v = value;
    }

    public int getInt() {
        return v;
    }
}
