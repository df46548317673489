/*
 * End-to-end tests of the phone UI driven through Host, which starts a fresh HomeServer for each
 * test, points the preferences at it and pumps the main looper. Each test launches MainActivity
 * and waits for the top-level tab tiles. It then clicks cards, rows, dialog buttons or the drawer,
 * and polls with runUntil until the screen or the server's recorded request list shows the
 * expected change. Requests are matched as exact "METHOD path body" strings, so any change in URL
 * or JSON layout fails these tests.
 */
package pl.ralvelix.xhometv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.ralvelix.xhometv.fragments.DisconnectedFragment;
import pl.ralvelix.xhometv.fragments.FragmentRoom;

/** The phone app's jobs, run against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class PhoneJobsTest {
    private Host host;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // A new Host per test, closed in tearDown, so no service, activity or server socket
        // carries over to the next test.
        host = new Host(false);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private void start() {
        activity = host.launch(MainActivity.class);
        // Waits up to 20 s for the "Pokoje" tile, which every test here uses as the sign that the
        // top-level tabs are on screen.
        assertTrue(host.runUntil(20000, () -> shown("Pokoje") != null));
    }

    private TextView shown(String text) {
        // Searches only main_content, so texts in the toolbar, drawer or dialogs are not found
        // here.
        return Host.find(activity.findViewById(R.id.main_content), text);
    }

    /** Clicks the card or row whose text is name, and runs the app until then is shown. */
    private void open(String name, String then) {
        ((View) shown(name).getParent()).performClick();
        // Clicks go to the text view's parent, the card or row around it. The expected text
        // doubles as the failure message when the wait times out.
        assertTrue(then, host.runUntil(10000, () -> shown(then) != null));
    }

    private int background(String name) {
        TextView card = shown(name);
        // Returns 0 instead of throwing while the card is off screen, so runUntil can keep
        // polling.
        return card == null ? 0 : ((ColorDrawable) ((View) card.getParent()).getBackground()).getColor();
    }

    private boolean requested(String request) {
        // The server records each request as one string, such as "POST devices/1
        // {\"value\":\"99\"}", and only an exact match counts.
        return host.server.requests.contains(request);
    }

    private String title() {
        // The action bar title is the name of the tab or room that was opened last.
        return activity.getSupportActionBar().getTitle().toString();
    }

    /** Sends a command as another client of the server does. */
    private void post(String path, String command) throws Exception {
        // Goes straight to the server's HTTP port under /api/, bypassing the app, as a second
        // client would.
        HttpURLConnection other = (HttpURLConnection) new URL("http://127.0.0.1:" + host.server.getHttpPort() + "/api/" + path).openConnection();
        other.setRequestMethod("POST");
        other.setDoOutput(true);
        try (OutputStream body = other.getOutputStream()) {
            body.write(command.getBytes("UTF-8"));
        }
        // The 200 only shows that the server accepted the command; the tests then wait for the
        // app's screen to change.
        assertEquals(200, other.getResponseCode());
    }

    @Test
    public void connectsThenShowsTopLevelTabs() {
        activity = host.launch(MainActivity.class);
        assertTrue(host.runUntil(5000, () -> activity.findViewById(R.id.statusText) != null));
        // The status view is kept so its log can be checked after the tiles appear.
        TextView log = activity.findViewById(R.id.statusText);
        // A pause and resume in the middle of start-up, as a dialog over the activity causes, must
        // not stop the connection from completing.
        host.pauseAndResume();
        assertTrue(host.runUntil(20000, () -> shown("Pokoje") != null));
        // The log must name the configured address and the server's TCP port, both written to the
        // preferences by Host.
        assertTrue(log.getText().toString().contains("Podłączono do 127.0.0.1, port: " + host.server.getTcpPort()));
        for (String tab : new String[]{"Wszystko", "Oświetlenie", "Ogrzewanie", "Pogoda"})
            assertNotNull(tab, shown(tab));
        // Salon is only reached through Pokoje, so it must not be among the top-level tiles.
        assertEquals(null, shown("Salon"));
    }

    @Test
    public void tabTilesOpenTheirScreensAndBackReturns() throws Exception {
        start();
        open("Pokoje", "Salon");
        assertEquals("Pokoje", title());
        host.pauseAndResume();
        // Another client sets device 4 to 23, and the rooms list must then show 23.0˚, with one
        // decimal and the degree sign.
        post("devices/4", "{\"value\":\"23\"}");
        assertTrue(host.runUntil(10000, () -> shown("23.0˚") != null));
        open("Salon", "Roleta");
        assertEquals("Salon", title());
        // A room opens a FragmentRoom in main_content, not another tab list.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof FragmentRoom);
        // The first back returns to the rooms list, where Sypialnia is shown; the second returns
        // to the top-level tiles.
        activity.onBackPressed();
        assertTrue(host.runUntil(5000, () -> shown("Sypialnia") != null));
        activity.onBackPressed();
        assertTrue(host.runUntil(5000, () -> shown("Wszystko") != null));
        open("Oświetlenie", "Brama");
        assertEquals("Oświetlenie", title());
        assertNotNull(shown("Ściemniacz"));
    }

    @Test
    public void switchCardTogglesAndRedrawsFromTheFrame() {
        start();
        open("Wszystko", "Lampa");
        host.pauseAndResume();
        ((View) shown("Lampa").getParent()).performClick();
        // Right after the click, before any reply is handled, a ">" text appears inside the Lampa
        // card.
        assertNotNull(Host.find((View) shown("Lampa").getParent(), ">"));
        int orange = activity.getColor(R.color.Orange);
        // The colour change is polled for, not expected at once. The first click sends value 99
        // and the second sends value 0.
        assertTrue(host.runUntil(10000, () -> background("Lampa") == orange));
        assertTrue(requested("POST devices/1 {\"value\":\"99\"}"));

        ((View) shown("Lampa").getParent()).performClick();
        assertTrue(host.runUntil(10000, () -> background("Lampa") != orange));
        assertTrue(requested("POST devices/1 {\"value\":\"0\"}"));
    }

    @Test
    public void shutterButtonsSendTheirCodes() {
        start();
        open("Wszystko", "Roleta");
        ((View) shown("Roleta").getParent()).performClick();
        // The click opens a dialog whose five buttons are pressed in order, each one's request
        // waited for before the next.
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] buttons = {R.id.btnUp, R.id.btnOpen, R.id.btnStop, R.id.btnClose, R.id.btnDown};
        // Expected values, matched by position with the buttons array.
        String[] codes = {"202", "99", "203", "0", "201"};
        for (int i = 0; i < buttons.length; i++) {
            dialog.findViewById(buttons[i]).performClick();
            String request = "POST devices/3 {\"value\":\"" + codes[i] + "\"}";
            assertTrue(request, host.runUntil(5000, () -> requested(request)));
        }
    }

    @Test
    public void dimmerPopupSendsTheReleasedPosition() {
        start();
        open("Wszystko", "Ściemniacz");
        // A long click, not a plain one, opens the dimmer popup; performLongClick returns true
        // only when a listener handled it.
        assertTrue(((View) shown("Ściemniacz").getParent()).performLongClick());
        SeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.dim_bar);
        // The bar starts at the device's current level, 40.
        assertEquals(40, bar.getProgress());
        bar.setProgress(70);
        // Calling the listener's onStopTrackingTouch stands for the finger being lifted. The
        // position 70 must then be sent, and the card must show it as "70.0%".
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertTrue(host.runUntil(5000, () -> requested("POST devices/2 {\"value\":\"70\"}")));
        assertTrue(host.runUntil(5000, () -> shown("70.0%") != null));
    }

    @Test
    public void cameraCardOpensTheViewerWithItsPicture() {
        start();
        open("Wszystko", "Kamera");
        String picture = "GET media/camera/9/snapshot.jpg";
        // The card fetches the snapshot on its own. The result of this wait is ignored, and the
        // count below is taken either way.
        host.runUntil(3000, () -> requested(picture));
        long before = host.server.requests.stream().filter(picture::equals).count();
        ((View) shown("Kamera").getParent()).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        // Opening the viewer must fetch the same snapshot again, so the count of that exact
        // request has to grow.
        assertTrue(host.runUntil(10000, () -> host.server.requests.stream().filter(picture::equals).count() > before));
    }

    @Test
    public void roomPanelShowsStateAndSendsOffsetsAndModes() {
        start();
        open("Pokoje", "Salon");
        // Opening Salon shows the room panel, and its threshold text is what the wait looks for.
        open("Salon", "Wył przy 21.3");
        assertEquals("Wył przy 21.3", ((TextView) activity.findViewById(R.id.txtTreshold)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgHeater).getVisibility());
        // The Komfort mode label carries the comfort temperature, 22.0 here.
        assertNotNull(shown("Komfort (22.0)"));

        host.pauseAndResume();
        // Plus raises the offset by 0.1, from 0.5 to 0.6, so both the set point and the Komfort
        // label show 22.1. Minus sends 0.5 and brings them back to 22.0.
        activity.findViewById(R.id.btnPlus).performClick();
        assertTrue(host.runUntil(10000, () -> shown("22.1") != null && shown("Komfort (22.1)") != null));
        assertTrue(requested("POST rooms/6 {\"offset\":\"0.6\"}"));
        activity.findViewById(R.id.btnMinus).performClick();
        assertTrue(host.runUntil(10000, () -> shown("Komfort (22.0)") != null));
        assertTrue(requested("POST rooms/6 {\"offset\":\"0.5\"}"));

        ((View) shown("Eko").getParent()).performClick();
        // Eko is sent as mode 2, and its card is expected to turn GreyDark.
        int current = activity.getColor(R.color.GreyDark);
        assertTrue(host.runUntil(10000, () -> background("Eko") == current));
        assertTrue(requested("POST rooms/6 {\"mode\":\"2\"}"));
    }

    @Test
    public void framesBringTheResyncAndTheScreenRedraws() throws Exception {
        start();
        open("Wszystko", "Lampa");
        // another client switches the lamp on: the stand-in pushes a Device frame
        post("devices/1", "{\"value\":\"99\"}");
        // No click here: the card must change colour from the pushed frame alone.
        int orange = activity.getColor(R.color.Orange);
        assertTrue(host.runUntil(10000, () -> background("Lampa") == orange));

        // The request count taken before each push marks where to start looking, so earlier
        // requests such as the start-up GET tabs can't satisfy the wait.
        int requests = host.server.requests.size();
        host.server.push(1, 6); // Room
        // A Room frame must make the app fetch the tabs again.
        assertTrue(host.runUntil(10000, () -> host.server.requests.subList(requests, host.server.requests.size()).contains("GET tabs")));
        int later = host.server.requests.size();
        // The unknown type must not stop frame handling: the System frame after it must still
        // bring both GET tabs and GET devices.
        host.server.push(9, 0); // a type that the app does not know
        host.server.push(2, 0); // System
        assertTrue(host.runUntil(10000, () -> host.server.requests.subList(later, host.server.requests.size()).containsAll(
                java.util.Arrays.asList("GET tabs", "GET devices"))));
    }

    @Test
    public void drawerListsTabsAndOpensTheClickedOne() {
        start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation.
        drawer.openDrawer(GravityCompat.START, false);
        View list = activity.findViewById(R.id.drawerList);
        // Rooms appear in the drawer as children prefixed with " - ", beside top-level tabs such
        // as "Wszystko".
        assertTrue(host.runUntil(5000, () -> Host.find(list, " - Salon") != null));
        assertNotNull(Host.find(list, "Wszystko"));

        ((View) Host.find(list, " - Salon").getParent()).performClick();
        // Clicking a drawer row closes the drawer and opens that room, which shows 21.5˚ and puts
        // its name in the title.
        assertTrue(host.runUntil(5000, () -> !drawer.isDrawerOpen(GravityCompat.START) && shown("21.5˚") != null));
        assertEquals("Salon", title());
    }

    @Test
    public void withoutAnAddressTheConnectionScreenSaysSo() {
        // Only the address is removed; the ports written by Host remain.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().remove("server_address_one").commit();
        activity = host.launch(MainActivity.class);
        // screen() covers both the activity and the open dialogs, so the message is found wherever
        // it is shown.
        assertTrue(host.runUntil(10000, () -> host.screen().contains("Nie ustawiono adresu serwera")));
    }

    @Test
    public void losingTheNetworkBringsBackTheConnectionScreen() {
        start();
        host.pauseAndResume();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // Clearing the active network and calling onLost on every registered callback reproduces a
        // loss of connectivity. The app must then swap back to DisconnectedFragment.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks())
            callback.onLost(null);
        assertTrue(host.runUntil(5000, () ->
                activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof DisconnectedFragment));
    }
}
