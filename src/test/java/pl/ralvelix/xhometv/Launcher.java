package pl.ralvelix.xhometv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app against the server stand-in with Robolectric as its host, and prints the visible
 * screen whenever it changes: mvn test -Dtest=Launcher [-Dtv=true] [-Dseconds=30]. Not a test: the
 * plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        boolean tv = Boolean.getBoolean("tv");
        Host host = new Host(tv);
        host.printScreens = true;
        if (tv) host.launch(MainTVActivity.class);
        else host.launch(MainActivity.class);
        host.run(1000L * Integer.getInteger("seconds", 30));
        host.close();
    }
}
