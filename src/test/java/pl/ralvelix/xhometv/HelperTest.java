/*
 * Unit tests of Helper's parsing and formatting functions, the drawer adapter, the font manager
 * and the TV string presenter, each fed small fixed inputs whose expected outputs are written out.
 * Tests that need views or dialogs run inside a Robolectric activity. getUniqueFileName works in a
 * JUnit temporary folder that is removed after each test.
 */
package pl.ralvelix.xhometv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import pl.ralvelix.xhometv.adapters.JSONDrawerAdapter;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void doublesFromJsonAcceptCommasAndMissKeysAsNaN() throws Exception {
        JSONObject json = new JSONObject("{\"a\": \"21,5\", \"b\": 3}");
        // A string holding a decimal comma is read as 21.5, a plain number is taken as is, and a
        // missing key gives NaN rather than throwing.
        assertEquals(21.5, Helper.getDoubleFromJson(json, "a"), 0);
        assertEquals(3, Helper.getDoubleFromJson(json, "b"), 0);
        assertTrue(Double.isNaN(Helper.getDoubleFromJson(json, "c")));
    }

    @Test
    public void datesAndDurationsAreFormatted() {
        Date date = Helper.FormatDateTimeT("2024-03-05T14:07:09");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        assertEquals(2024, calendar.get(Calendar.YEAR));
        assertEquals(9, calendar.get(Calendar.SECOND));
        // Without the T separator and the seconds, parsing fails and null comes back.
        // NormalizeDateTime instead returns an empty string for text it cannot read.
        assertNull(Helper.FormatDateTimeT("2024-03-05 14:07"));
        assertEquals("2024-03-05 14:07", Helper.NormalizeDateTime("2024-03-05T14:07:09"));
        assertEquals("", Helper.NormalizeDateTime("soon"));
        // 125000 ms is 125 s, that is 2 minutes and 5 seconds, shown zero-padded as "02:05".
        assertEquals("02:05", Helper.getDurationFormatted(125_000));
    }

    @Test
    public void sizesNamesAndBytesAreFormatted() throws Exception {
        // Zero gets no unit. 1536 bytes is 1536/1024 = 1.5 KB, and an exact 2 MB drops the decimal
        // part.
        assertEquals("0", Helper.readableFileSize(0));
        assertEquals("1.5 KB", Helper.readableFileSize(1536));
        assertEquals("2 MB", Helper.readableFileSize(2 * 1024 * 1024));

        String path = folder.getRoot().getPath();
        assertEquals(path + "/log.txt", Helper.getUniqueFileName(path, "log", "txt"));
        new File(path, "log.txt").createNewFile();
        // Once log.txt exists, the next name gets a two-digit counter, _01.
        assertEquals(path + "/log_01.txt", Helper.getUniqueFileName(path, "log", "txt"));

        // Each byte becomes two uppercase hex digits followed by a dash, the last one included: 10
        // gives 0A and 0xFF gives FF.
        assertEquals("0A-FF-", Helper.toHexString(new byte[]{10, (byte) 0xFF}));
    }

    @Test
    public void htmlInfoStringsAndLastLineCut() {
        assertEquals("Temp:<br/><b><font color=\"#1565C0\">21</font></b><br/>", Helper.getHtmlInfoString("Temp", "21", false, true));
        // With a null label and a null value, the label part shrinks to a single space and the
        // value to an empty coloured span.
        assertEquals(" <b><font color=\"#1565C0\"></font></b><br/>", Helper.getHtmlInfoString(null, null, false, false));
        // An empty value with the third flag set yields an empty string.
        assertEquals("", Helper.getHtmlInfoString("Temp", "", true, false));
        // Only a trailing <br/> is cut; text without one comes back unchanged.
        assertEquals("abc", Helper.cutHtmlLastLine("abc<br/>"));
        assertEquals("abc", Helper.cutHtmlLastLine("abc"));
    }

    @Test
    public void keyboardAndMessageWorkOnTheRunningActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Helper.HideKeyboard(activity);
        Helper.ShowMessage(activity, "Gotowe");
        // The shadow's latest alert dialog is the one ShowMessage opened, and its message must be
        // the text that was passed in.
        ShadowAlertDialog dialog = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Gotowe", dialog.getMessage().toString());
    }

    @Test
    public void drawerAdapterFlattensOneLevelOfChildren() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The array holds a tab with a child that has its own child (TAB_ID 5), then a bare
        // string, then a tab with only an id.
        JSONDrawerAdapter adapter = new JSONDrawerAdapter(activity, new JSONArray("[{\"TAB_ID\": 1, \"TAB_NAME\": \"A\","
                + "\"children\": [{\"TAB_ID\": 2, \"TAB_TAB_ID\": 1, \"TAB_NAME\": \"B\", \"children\": [{\"TAB_ID\": 5}]}]},"
                + "\"text\", {\"TAB_ID\": 3}]"));
        // Three rows result: the grandchild with TAB_ID 5 and the string element produce none.
        assertEquals(3, adapter.getCount());
        // Children are prefixed with " - ", and a tab without TAB_NAME shows the literal
        // "<TAB_NAME>". Each row's item id is its TAB_ID.
        String[] rows = {"A", " - B", "<TAB_NAME>"};
        long[] ids = {1, 2, 3};
        for (int i = 0; i < rows.length; i++) {
            TextView row = adapter.getView(i, null, null).findViewById(R.id.drawerRowText);
            assertEquals(rows[i], row.getText().toString());
            assertEquals(ids[i], adapter.getItemId(i));
        }
    }

    @Test
    public void fontLoadsAndTvItemsArePresentedOnGreen() {
        assertNotNull(FontManager.getTypeface(RuntimeEnvironment.getApplication(), FontManager.FA_REGULAR));

        // The activity is built without setup, since only its instance is needed to create the
        // inner StringPresenter.
        MainTVActivity activity = Robolectric.buildActivity(MainTVActivity.class).get();
        Presenter presenter = activity.new StringPresenter();
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()));
        presenter.onBindViewHolder(holder, 42);
        assertEquals("42", ((TextView) holder.view).getText().toString());
        // The bound view shows the item's string form on a background of the Green colour
        // resource.
        assertEquals(activity.getColor(R.color.Green), ((ColorDrawable) holder.view.getBackground()).getColor());
    }
}
