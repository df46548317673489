/*
 * Main phone screen: a toolbar, a navigation drawer listing the tabs in XHomeRepo.TABS, and a
 * main_content container whose fragment is swapped through the static replaceFragment. onCreate
 * stores the instance in the static singleton, which replaceFragment and Back depend on. onStart
 * checks network permissions, subscribes to the messaging topic, registers networkReceiver and
 * starts InternetConnection. onStop unregisters the receiver, stops InternetConnection and stops
 * XHomeService if an instance is recorded. A broadcast reporting offline replaces the content with
 * DisconnectedFragment.
 */
package pl.ralvelix.xhometv;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import pl.ralvelix.xhometv.adapters.TabsRecyclerAdapter;
import pl.ralvelix.xhometv.communication.InternetConnection;
import pl.ralvelix.xhometv.fragments.DisconnectedFragment;
import pl.ralvelix.xhometv.objects.TabEntity;

public class MainActivity extends AppCompatActivity
        implements View.OnClickListener {
    /**
     * The first back press on an empty back stack sets this flag, and a delayed task clears it two
     * seconds later. While it is set, the next back press exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Static handle used by the static fragment helpers. It refers to the most recently created
     * instance.
     */
    public static MainActivity singleton;
    DrawerLayout Drawer;
    ActionBarDrawerToggle mDrawerToggle;
    RecyclerView DrawerList;
    TabsRecyclerAdapter adapter;
    private Toolbar toolbar;

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();
            // getBoolean returns false when the NETWORK extra is missing, so such a broadcast is
            // handled like an offline report. The key matches XHomeConst.NETWORK_INTENT_EVENT.
            Boolean isOnline = data.getBoolean("NETWORK");
            if (!isOnline) {
                // An offline report clears the back stack and leaves DisconnectedFragment as the
                // only content.
                replaceFragment(new DisconnectedFragment(), false, null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before any view setup, so static helpers called during creation already find
        // this instance.
        singleton = this;
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawer = findViewById(R.id.drawer_layout);
        TextView tv = Drawer.findViewById(R.id.version);

        try {
            // Shows the package's version name in the drawer. If the lookup fails, the text stays
            // as laid out.
            tv.setText("Wersja: " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mDrawerToggle = new ActionBarDrawerToggle(this, Drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Refreshes the tab list each time the drawer opens, so tabs merged into
                // XHomeRepo.TABS since the last opening appear.
                adapter.notifyDataSetChanged();
            }

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };

        DrawerList = findViewById(R.id.drawerList);
        DrawerList.setHasFixedSize(true);
        // A grid with a single span works as a plain vertical list.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 1);
        mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        DrawerList.setLayoutManager(mGridLayoutManager);
        // Passes this activity as the click listener, so taps on tab rows arrive in onClick.
        adapter = new TabsRecyclerAdapter(this, XHomeRepo.TABS, this);
        DrawerList.setAdapter(adapter);
        Drawer.addDrawerListener(mDrawerToggle);
        // Matches the toggle icon to the drawer's current open or closed state.
        mDrawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        int fragmentIndex = singleton.getSupportFragmentManager().getBackStackEntryCount();
        // With fragments on the back stack, back pops one. Otherwise the app exits only on a
        // second press within the two-second window.
        if (doubleBackToExitPressedOnce || fragmentIndex > 0) {
            super.onBackPressed();
        } else {
            Helper.ShowToast("Naciśnij jeszcze raz aby wyjść z aplikacji");
            doubleBackToExitPressedOnce = true;

            // The Handler is created on the main thread and resets the flag there after 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The check looks at INTERNET alone. When it is missing, both network permissions are
        // requested together.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED) {

            // If neither permission needs a rationale, the request goes out directly under
            // PERMISSION_NETWORK. Otherwise the explanation dialog requests them under
            // PERMISSION_MESSAGES, which onRequestPermissionsResult handles differently.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.INTERNET) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_NETWORK_STATE)) {
                // No explanation needed, we can request the permission.
                requestPermissions(
                        new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE},
                        XHomeConst.PERMISSION_NETWORK);

            } else {
                showExplanation("Wymagana zgoda", "Wymagana zgoda na połączenie z siecią",
                        new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE}, XHomeConst.PERMISSION_MESSAGES);
            }
        } else {
            // When permission is already granted, the screen starts on DisconnectedFragment and
            // any back stack is cleared, until navigation replaces it.
            replaceFragment(new DisconnectedFragment(), false, null);
        }
        // The subscription result is only logged; a failure does not change the screen.
        FirebaseMessaging.getInstance().subscribeToTopic("XHomeTopic")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = "Subscribed";
                        if (!task.isSuccessful()) {
                            msg = "Subscribe failed";
                        }
                        Log.d(XHomeConst.APP_TAG, msg);
                    }
                });

        // Registered on every start and unregistered in onStop, so the two calls must stay paired.
        XHomeApp.localBroadcastManager.registerReceiver(networkReceiver, new IntentFilter(XHomeConst.NETWORK_INTENT_ACTION));
        InternetConnection.Start(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        XHomeApp.localBroadcastManager.unregisterReceiver(networkReceiver);
        InternetConnection.Stop();
        // XHomeService.Instance serves as the running check, so stopService is sent only while an
        // instance is recorded.
        if (XHomeService.Instance != null) {
            Intent i = new Intent(this, XHomeService.class);
            stopService(i);
        }
    }

    public static void replaceFragment(Fragment fragment, boolean clearStack, Bundle bdl) {
        try {
            // Arguments are attached before the fragment is committed.
            if (bdl != null) fragment.setArguments(bdl);

            FragmentManager fragmentManager = singleton.getSupportFragmentManager();

            // With clearStack false, the whole back stack is popped first and the new fragment is
            // not recorded, so it becomes the root. With clearStack true, the stack is kept and
            // the replacement is pushed. Example: the stack holds A and B; replaceFragment(C,
            // false) leaves C with nothing to go back to; a following replaceFragment(D, true)
            // lets back return to C.
            if (!clearStack && fragmentManager.getBackStackEntryCount() > 0) {
                // popping the first entry inclusively clears the whole back stack
                FragmentManager.BackStackEntry b = fragmentManager.getBackStackEntryAt(0);
                fragmentManager.popBackStack(b.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The class name string is used both as the fragment tag and as the back-stack entry
            // name.
            fragmentTransaction.replace(R.id.main_content, fragment, fragment.getClass().toString());

            if (clearStack) {
                fragmentTransaction.addToBackStack(fragment.getClass().toString());
            }

            fragmentTransaction.commit();
        } catch (Exception e) {
            // Any exception during the swap is shown as a long toast instead of propagating.
            Toast.makeText(singleton, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public static void Back() {
        // Hides the keyboard first, which needs the main_content view, then pops a single
        // back-stack entry.
        Helper.HideKeyboard(singleton);
        singleton.getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onClick(View view) {
        Drawer.closeDrawers();
        // Each tab row carries its TabEntity as the view tag. Views without one only close the
        // drawer.
        TabEntity te = (TabEntity) view.getTag();
        if (te != null) {
            te.Click(null);
        }
    }

    private void showExplanation(String title,
                                 String message,
                                 final String[] permissions,
                                 final int permissionRequestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Permissions are requested only from the OK button, with the code passed
                        // in, so the result reaches onRequestPermissionsResult under that code.
                        MainActivity.this.requestPermissions(permissions, permissionRequestCode);
                    }
                });
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case XHomeConst.PERMISSION_NETWORK: {
                // Only the first result is examined, which is INTERNET in the request built in
                // onStart.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant starts XHomeService unless its static Instance shows it is already
                    // running.
                    if (XHomeService.Instance == null) {
                        Intent i = new Intent(this, XHomeService.class);
                        startService(i);
                    }
                } else {
                    Toast.makeText(this, "Wymagana zgoda na połączenie z siecią. Używanie aplikacji nie jest możliwe bez wyrażenia zgody", Toast.LENGTH_LONG).show();
                }
                return;
            }
            // A grant under this code does nothing more; a refusal only shows the long toast.
            // Other request codes match no case and are ignored.
            case XHomeConst.PERMISSION_MESSAGES: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //do nothing...
                } else {
                    Toast.makeText(this, "Wymagana zgoda na wysyłanie/odbieranie wiadomości. Używanie aplikacji nie jest możliwe bez wyrażenia zgody", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

}
