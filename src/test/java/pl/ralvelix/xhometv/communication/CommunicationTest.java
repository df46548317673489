/*
 * Tests of the TCP frame codec, the socket reader that broadcasts frames, the type-number lookups
 * and the REST command builder. TcpCommand builds and parses fixed ten-byte frames. TcpTask reads
 * frames from the address and port in the shared preferences and broadcasts each one locally.
 * RESTCommand turns its type into a URL, a method and a JSON body on a connection it is given.
 * Both command classes must also survive a round trip through a Parcel.
 */
package pl.ralvelix.xhometv.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Parcel;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import pl.ralvelix.xhometv.XHomeApp;
import pl.ralvelix.xhometv.XHomeConst;

@RunWith(RobolectricTestRunner.class)
public class CommunicationTest {
    /**
     * A complete frame as Prepare builds it for a DataChanged command on Room 200 with four extra
     * bytes; later tests alter copies of it.
     */
    private static final byte[] FRAME = {(byte) 0xFF, 10, 1, (byte) 200, 1, 9, 8, 7, 6, (byte) 0xEE};

    @Test
    public void prepareLaysOutTheFrame() {
        TcpCommand command = new TcpCommand(TcpCommandType.DataChanged, ObjectType.Room, 200, new byte[]{9, 8, 7, 6});
        assertArrayEquals(FRAME, command.Prepare());
        assertEquals(10, command.getCommandSize());
        // Extra data shorter than four bytes is padded with zeros, so the frame stays ten bytes
        // long.
        assertArrayEquals(new byte[]{(byte) 0xFF, 10, 0, 1, 0, 5, 0, 0, 0, (byte) 0xEE},
                new TcpCommand(TcpCommandType.Status, ObjectType.Device, 1, new byte[]{5}).Prepare());
    }

    @Test
    public void receiveReadsAWholeFrameAndRefusesBrokenOnes() {
        // The length argument tells how many bytes of the buffer hold data.
        TcpCommand command = TcpCommand.receive(FRAME, FRAME.length);
        assertEquals(ObjectType.Room, command.objectType);
        assertEquals(TcpCommandType.DataChanged, command.commandType);
        assertEquals(200, command.objectId);
        assertArrayEquals(new byte[]{9, 8, 7, 6}, command.extra_data);

        // Five or eight bytes are too few for a ten-byte frame, so null comes back.
        assertNull(TcpCommand.receive(FRAME, 5));
        assertNull(TcpCommand.receive(FRAME, 8));
        byte[] noStart = FRAME.clone();
        noStart[0] = 0;
        // A wrong first or last byte also gives null.
        assertNull(TcpCommand.receive(noStart, 10));
        byte[] noEnd = FRAME.clone();
        noEnd[9] = 0;
        assertNull(TcpCommand.receive(noEnd, 10));

        byte[] unknown = FRAME.clone();
        unknown[2] = 9;
        unknown[4] = 9;
        // Numbers with no matching constant don't reject the frame; the command comes back with
        // null types.
        command = TcpCommand.receive(unknown, 10);
        assertNull(command.objectType);
        assertNull(command.commandType);
    }

    @Test
    public void tcpCommandSurvivesAParcel() {
        Parcel parcel = Parcel.obtain();
        TcpCommand.receive(FRAME, 10).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Read from position 0, CREATOR must give back every field that was written.
        TcpCommand copy = (TcpCommand) TcpCommand.CREATOR.createFromParcel(parcel);
        assertEquals(ObjectType.Room, copy.objectType);
        assertEquals(TcpCommandType.DataChanged, copy.commandType);
        assertEquals(200, copy.objectId);
        assertArrayEquals(new byte[]{9, 8, 7, 6}, copy.extra_data);
    }

    @Test
    public void tcpTaskSplitsAndJoinsFramesAndStopsWhileReading() throws Exception {
        List<TcpCommand> received = new ArrayList<>();
        // Collects each command broadcast under TCP_INTENT_ACTION. LocalBroadcastManager delivers
        // on the main looper, which waitFor idles.
        XHomeApp.localBroadcastManager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                TcpCommand command = intent.getParcelableExtra("COMMAND");
                if (command != null) received.add(command);
            }
        }, new IntentFilter(XHomeConst.TCP_INTENT_ACTION));
        // Port 0 picks a free port on loopback with a backlog of one; the preferences then point
        // TcpTask at it.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("server_address_one", "127.0.0.1")
                    .putString("tcp_server_port", "" + server.getLocalPort()).commit();
            TcpTask task = new TcpTask();
            // The task runs on the thread pool, so its blocking reads don't hold up the test
            // thread, which accepts the connection below.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            try (Socket client = server.accept()) {
                // No delay, so each write is sent at once and the two halves further down can
                // arrive apart.
                client.setTcpNoDelay(true);
                // an unknown type, then a frame, in one read
                byte[] two = new byte[20];
                System.arraycopy(FRAME, 0, two, 0, 10);
                two[2] = 9;
                System.arraycopy(FRAME, 0, two, 10, 10);
                client.getOutputStream().write(two);
                waitFor(received, 2);
                // a frame cut in two reads
                byte[] reload = new TcpCommand(TcpCommandType.Reload, ObjectType.Device, 3, null).Prepare();
                client.getOutputStream().write(reload, 0, 4);
                // The pause lets the first four bytes arrive on their own, so the task has to keep
                // them until the other six come.
                Thread.sleep(200);
                client.getOutputStream().write(reload, 4, 6);
                waitFor(received, 3);

                // stop while the task is blocked reading must close the socket, so the client
                // reads end of stream (-1). The 5 s timeout turns a hang into a failure.
                task.stop();
                client.setSoTimeout(5000);
                assertEquals(-1, client.getInputStream().read());
            }
        }
        // Exactly three commands: the frame with the unknown type is delivered, not dropped.
        assertEquals(3, received.size());
        assertNull(received.get(0).objectType);
        assertEquals(200, received.get(1).objectId);
        assertEquals(TcpCommandType.Reload, received.get(2).commandType);
        assertEquals(3, received.get(2).objectId);
    }

    private static void waitFor(List<TcpCommand> received, int count) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s, idling the main looper so queued broadcasts reach
        // the receiver. It returns quietly on timeout, and the size checks after it then fail.
        for (int i = 0; i < 500 && received.size() < count; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void typeNumbersMapToConstants() {
        assertEquals(ObjectType.System, ObjectType.fromValue(2));
        assertEquals(ObjectType.DeviceTimer, ObjectType.fromValue(5));
        // A number without a constant maps to null instead of throwing.
        assertNull(ObjectType.fromValue(6));
        assertEquals(TcpCommandType.Off, TcpCommandType.fromValue(4));
        assertNull(TcpCommandType.fromValue(-1));
    }

    /** Keeps what the command writes instead of sending it. */
    static class Recorder extends HttpURLConnection {
        /**
         * Receives the request body that would otherwise go to a socket.
         */
        final ByteArrayOutputStream body = new ByteArrayOutputStream();

        Recorder() throws Exception {
            // The URL only satisfies the superclass constructor; connect and disconnect below do
            // nothing, so no request leaves the test.
            super(new URL("http://127.0.0.1/"));
        }

        @Override
        public OutputStream getOutputStream() {
            return body;
        }

        @Override
        public void connect() {
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }

    @Test
    public void restCommandPicksUrlMethodAndBody() throws Exception {
        String[][] cases = {{"SyncObjects", "devices", "GET"}, {"ObjectControl", "devices/7", "POST"},
                {"SyncTabs", "tabs", "GET"}, {"Room", "rooms/7", "POST"}};
        for (String[] c : cases) {
            RESTCommand command = new RESTCommand(RESTCommand.Type.valueOf(c[0]), 7);
            // The key "VALUE" must appear in the JSON body in lower case, as "value".
            command.params.put("VALUE", "99");
            Recorder connection = new Recorder();
            command.setHttpConnection(connection);
            // The URL is relative, with the id 7 appended only for ObjectControl and Room.
            assertEquals(c[1], command.getHttpUrl());
            assertEquals(c[0], c[2], connection.getRequestMethod());
            // POST turns output on and writes the body, while GET writes nothing.
            assertEquals(c[0], c[2].equals("POST"), connection.getDoOutput());
            assertEquals(c[0], c[2].equals("POST") ? "{\"value\":\"99\"}" : "", connection.body.toString("UTF-8"));
        }
    }

    @Test
    public void restCommandParcelKeepsHashResultAndType() {
        RESTCommand command = new RESTCommand(RESTCommand.Type.SyncTabs, 3);
        command.setResult("{\"tabs\":[]}");
        Parcel parcel = Parcel.obtain();
        command.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RESTCommand copy = (RESTCommand) RESTCommand.CREATOR.createFromParcel(parcel);
        // The copy's toString matches the original's, yet a new command with the same type and id
        // gives a different one. So toString depends on more than type and id, and the parcel
        // keeps that part too.
        assertEquals(command.toString(), copy.toString());
        assertEquals(RESTCommand.Type.SyncTabs, copy.getType());
        assertEquals("{\"tabs\":[]}", copy.getResult());
        assertFalse(copy.toString().equals(new RESTCommand(RESTCommand.Type.SyncTabs, 3).toString()));
    }
}
