/*
 * End-to-end tests of the TV UI, driven through Host in television mode against a fresh
 * HomeServer. setUp launches MainTVActivity and waits until TVFragment has its rows adapter and
 * the Lampa card is drawn. The tests then read rows through the adapter, bind items to presenters
 * directly, or click cards and press D-pad keys while polling the server's request list. Each
 * test's Host is closed afterwards, stopping the server and any service it created.
 */
package pl.ralvelix.xhometv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.ralvelix.xhometv.fragments.TVFragment;

/** The TV app's jobs, run against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TvJobsTest {
    private Host host;
    private MainTVActivity activity;
    private TVFragment fragment;

    @Before
    public void setUp() throws Exception {
        host = new Host(true);
        MainActivity.singleton = null; // as on a TV, where only MainTVActivity runs
        activity = host.launch(MainTVActivity.class);
        fragment = (TVFragment) activity.getFragmentManager().findFragmentById(R.id.tv_fragment);
        // Both conditions are needed: the adapter appears before the cards are laid out, and
        // card() searches the drawn window.
        assertTrue(host.runUntil(20000, () -> fragment.getAdapter() != null && card("Lampa") != null));
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** The visible card (the view that the presenter created) showing name. */
    private View card(String name) {
        TextView text = Host.find(activity.getWindow().getDecorView(), name);
        return text == null ? null : (View) text.getParent().getParent();
    }

    /** Binds item to a new view of its row's presenter, as the row does when it is shown. */
    private View draw(ObjectAdapter row, Object item) {
        // Lets a test check any item, whether or not its card is on screen.
        Presenter presenter = row.getPresenter(item);
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(new FrameLayout(activity));
        presenter.onBindViewHolder(holder, item);
        return holder.view;
    }

    private boolean requested(String request) {
        return host.server.requests.contains(request);
    }

    @Test
    public void rowsShowTopLevelTabsWithTheirRoomAndDeviceCards() {
        ObjectAdapter rows = fragment.getAdapter();
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) headers.add(((ListRow) rows.get(i)).getHeaderItem().getName());
        // The headers, in order, are the names of the top-level tabs, and the header text view
        // carries the header_label id.
        assertEquals(Arrays.asList("Wszystko", "Oświetlenie", "Ogrzewanie", "Pokoje", "Pogoda"), headers);
        assertEquals(R.id.header_label, Host.find(activity.getWindow().getDecorView(), "Pokoje").getId());

        ObjectAdapter rooms = ((ListRow) rows.get(3)).getAdapter();
        // The rooms row holds two cards, showing 21.5˚ and 19.0˚ once bound.
        assertEquals(2, rooms.size());
        assertNotNull(Host.find(draw(rooms, rooms.get(0)), "21.5˚"));
        assertNotNull(Host.find(draw(rooms, rooms.get(1)), "19.0˚"));

        ObjectAdapter lights = ((ListRow) rows.get(1)).getAdapter();
        // In the lighting row, the second item is the dimmer at 40.0% and the third is Brama.
        assertEquals(3, lights.size());
        assertNotNull(Host.find(draw(lights, lights.get(1)), "40.0%"));
        assertNotNull(Host.find(draw(lights, lights.get(2)), "Brama"));
    }

    @Test
    public void clickingASwitchCardSendsItsToggleAndTheCardRedraws() {
        // Paused and resumed first, as in the phone test, before the click.
        host.pauseAndResume();
        card("Lampa").performClick();
        // The same value 99 as on the phone. The orange background belongs to the view holding the
        // Lampa text inside the card, not to the card itself.
        assertTrue(host.runUntil(5000, () -> requested("POST devices/1 {\"value\":\"99\"}")));
        int orange = activity.getColor(R.color.Orange);
        assertTrue(host.runUntil(10000, () ->
                ((ColorDrawable) ((View) Host.find(card("Lampa"), "Lampa").getParent()).getBackground()).getColor() == orange));
    }

    @Test
    public void dimmerStepsOfTenAreSentAtOnce() {
        assertTrue(card("Ściemniacz").performLongClick());
        SeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.dim_bar);
        // The popup's seek bar starts at the device level, 40.
        assertEquals(40, bar.getProgress());
        // Each D-pad press moves the bar by 10 and is sent at once, with no release needed: 40
        // becomes 50, then 40 again.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(host.runUntil(5000, () -> requested("POST devices/2 {\"value\":\"50\"}")));
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(host.runUntil(5000, () -> requested("POST devices/2 {\"value\":\"40\"}")));
    }
}
