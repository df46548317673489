/*
 * Application object that keeps process-wide state in statics: its own instance, a
 * LocalBroadcastManager, a Picasso instance that adds basic authentication to every image request,
 * and the index that chooses between two configured server addresses. The static getters read
 * default shared preferences through the stored instance, so they can be used only after onCreate
 * has run.
 */
package pl.ralvelix.xhometv;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class XHomeApp extends Application {
    private static XHomeApp singleton;
    /**
     * 0 selects the first server address. Any positive value selects the second, when one is
     * configured.
     */
    public static int CURRENT_ADDR_INDEX = 0;
    public static Picasso picassoInstance;
    public static LocalBroadcastManager localBroadcastManager;

    public static XHomeApp getInstance() {
        return singleton;
    }

    public static Context getAppContext() {
        return singleton.getApplicationContext();
    }

    public static String GetTcpServerAddress() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(singleton);

        String addr_1 = settings.getString("server_address_one", "");
        addr_1 = addr_1.trim();

        String addr_2 = settings.getString("server_address_two", "");
        addr_2 = addr_2.trim();

        // Both values are trimmed. The first address is used when the second is blank. Example:
        // index 1 with an empty second entry still returns the first.
        return (CURRENT_ADDR_INDEX > 0 && addr_2.length() > 0) ? addr_2 : addr_1;
    }

    public static String GetHttpServerAddress() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(singleton);
        String retval = "http://" + GetTcpServerAddress() + ":";
        retval += settings.getString("http_server_port", "0").trim() + "/api/";
        return retval;
    }

    public static int GetTcpServerPort() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(singleton);
        // Throws NumberFormatException when the stored port is not a whole number.
        return Integer.parseInt(settings.getString("tcp_server_port", "0").trim());
    }

    /**
     * The "login:password" pair for the server's basic auth, as the user sets it in
     * SettingsActivity.
     */
    public static String GetHttpLogPass() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(singleton);
        // Falls back to XHomeConst.HTTP_LOGPASS until the preference has been set.
        return settings.getString("http_logpass", XHomeConst.HTTP_LOGPASS);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so the static getters and helpers used later can reach the context.
        singleton = this;
        // Creates the repository, which allocates XHomeRepo.TABS and OBJECTS.
        XHomeRepo.getInstance();

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        try {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // The login pair is read on each request, so a changed preference applies to
                    // the next image load. NO_WRAP keeps the Base64 text on one line, as a header
                    // value requires.
                    Request newRequest = request.newBuilder()
                            .addHeader("Authorization", "Basic " + Base64.encodeToString(GetHttpLogPass().getBytes(), Base64.NO_WRAP))
                            .build();
                    return chain.proceed(newRequest);
                }
            }).build();
            OkHttp3Downloader dwn = new OkHttp3Downloader(client);
            Picasso.Builder builder = new Picasso.Builder(getApplicationContext()).downloader(dwn);
            picassoInstance = builder.build();
        } catch (Exception e) {
            // Any failure here leaves picassoInstance null, so code that uses it must check for
            // null.
            picassoInstance = null;
        }

        CURRENT_ADDR_INDEX = 0;
    }

    public static boolean isTV() {
        // True only when the device's UI mode type is television.
        return ((UiModeManager) singleton.getSystemService(UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
