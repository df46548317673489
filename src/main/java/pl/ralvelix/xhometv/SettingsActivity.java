/*
 * Puts a preference fragment into the activity's content view. The fragment inflates its screen
 * from the settings XML resource, and the preference library saves each change as the user makes
 * it.
 */
package pl.ralvelix.xhometv;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Server address, ports and HTTP login, stored in the default shared preferences that XHomeApp
 * reads.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate does not look at savedInstanceState, so replace swaps in a new fragment every
        // time it runs, including after the activity is recreated.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.settings, rootKey);
        }
    }
}
