/*
 * Smoke tests of the app's three entry screens under Robolectric: the phone activity before
 * anything is stored in the preferences, the TV activity's browse fragment, and the settings
 * screen reached from the phone menu. The last test also ties the preference keys on that screen
 * to the address XHomeApp reads, so a renamed key in the settings XML fails here.
 */
package pl.ralvelix.xhometv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import pl.ralvelix.xhometv.fragments.DisconnectedFragment;
import pl.ralvelix.xhometv.fragments.TVFragment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void mainActivityShowsVersionAndConnectionScreen() {
        // Both permissions are granted before setup. With nothing stored in the preferences, the
        // fragment in main_content is expected to be DisconnectedFragment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The version label is compared as literal text, so a new version name or wording changes
        // what this line must expect.
        assertEquals("Wersja: 24.0", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(shown instanceof DisconnectedFragment);
    }

    @Test
    public void tvActivityShowsBrowseTitle() {
        MainTVActivity activity = Robolectric.buildActivity(MainTVActivity.class).setup().get();

        // MainTVActivity holds TVFragment through the platform fragment manager, not the support
        // one.
        TVFragment fragment = (TVFragment) activity.getFragmentManager().findFragmentById(R.id.tv_fragment);
        assertEquals("XHome", fragment.getTitle());
    }

    @Test
    public void settingsItemOpensSettingsWhoseAddressTheAppUses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A RoboMenuItem with the action_settings id drives onOptionsItemSelected directly,
        // without inflating the menu, and the started intent is read back from the shadow.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());

        // The settings activity is built from that same intent, as the system would start it.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        // Exactly five preferences sit at the top level, and each listed key must be among them.
        assertEquals(5, screen.getPreferenceCount());
        for (String key : new String[]{"server_address_one", "server_address_two", "tcp_server_port", "http_server_port", "http_logpass"})
            assertTrue(key, screen.findPreference(key) != null);

        PreferenceManager.getDefaultSharedPreferences(settings).edit().putString("server_address_one", " 10.1.2.3 ").commit();
        assertEquals("10.1.2.3", XHomeApp.GetTcpServerAddress());
    }
}
