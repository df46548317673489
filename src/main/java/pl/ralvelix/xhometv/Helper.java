/*
 * Static helpers used across the app: date parsing and formatting, toasts and dialogs, small HTML
 * snippets for text views, file-size and duration text, keyboard hiding, unique file names, JSON
 * number reading and hex dumps. The toast and color helpers go through XHomeApp.getAppContext(),
 * so they work only after the application object has been created. The parsing helpers report
 * failure by returning null, NaN or an empty string instead of throwing.
 */
package pl.ralvelix.xhometv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class Helper {

    @SuppressLint("SimpleDateFormat")
    public static String Now() {
        // Formats the current local time as year-month-day and 24-hour time with seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }

    public static Date FormatDateTimeT(String dateTime) {
        if (dateTime != null) {

            // Expects a value with a literal T between date and time. Null input returns null, and
            // so does a parse failure, after the stack trace is printed.
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                return formater.parse(dateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Date FormatDateTimeForm(String dateTime) {
        if (dateTime != null) {

            // Works like FormatDateTimeT, but for a value that separates date and time with a
            // space and has no seconds.
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                return formater.parse(dateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @SuppressLint("SimpleDateFormat")
    public static String NormalizeDateTime(String datetime) {
        // Parses the T form and formats it again with a space and without seconds. Null or
        // unparseable input gives an empty string.
        Date d = FormatDateTimeT(datetime);

        if (d != null) {
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            return formater.format(d);
        } else
            return "";
    }

    public static void ShowToast(String msg) {
        Toast.makeText(XHomeApp.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void ShowToastLong(String msg) {
        Toast.makeText(XHomeApp.getAppContext(), msg, Toast.LENGTH_LONG).show();
    }

    public static void ShowMessage(Activity context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);

        builder.setNeutralButton("OK",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public static String getDurationFormatted(long duration) {
        // Minutes are not wrapped at 60, and seconds are what remains after the whole minutes.
        // Example: 125000 ms is 2 minutes and 125 - 120 = 5 seconds, so "02:05"; 3725000 ms gives
        // "62:05".
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
    }

    public static String getHtmlColorString(String text, int color, boolean isRes, boolean isBold) {
        String retval;

        // When isRes is true, color is a resource id resolved through the app resources; otherwise
        // it is already an ARGB value.
        if (isRes) {
            // Masking with 0xFFFFFF drops the alpha byte so the tag gets six hex digits. Example:
            // 0xFF336699 becomes "#336699".
            retval = "<font color=\"" + String.format("#%06X", (0xFFFFFF & XHomeApp.getAppContext().getResources().getColor(color))) + "\">" + text + "</font>";
        } else {
            retval = "<font color=\"" + String.format("#%06X", (0xFFFFFF & color)) + "\">" + text + "</font>";
        }

        if (isBold) retval = "<b>" + retval + "</b>";
        return retval;
    }

    public static String getHtmlInfoString(String label, String Value, boolean checkEmpty, boolean newLine) {
        String rt = "";
        String newLineStr = " ";

        if (newLine) newLineStr = "<br/>";

        label = label != null ? label : "";

        if (!label.equals("")) label += ":";

        // With checkEmpty, a null or empty value drops the whole line, label included. Without it,
        // the value prints as empty bold text.
        if ((Value == null || Value.equals("")) && checkEmpty) return "";

        // The result is "Label:", then a space or <br/>, then the value in bold blue, then a
        // closing <br/> that cutHtmlLastLine can strip later.
        rt = label + newLineStr + Helper.getHtmlColorString(Value != null ? Value : "", R.color.Blue, true, true) + "<br/>";
        return rt;
    }

    public static String cutHtmlLastLine(String html) {
        String rt = html;

        // Removes exactly five characters, the length of the "<br/>" that getHtmlInfoString ends
        // each line with. Strings of five characters or fewer come back unchanged.
        if (html.length() > 5) {
            rt = html.substring(0, html.length() - 5);
        }

        return rt;
    }

    public static String getHtmlInfoString(String label, Cursor c, String FieldName, boolean checkEmpty, boolean newLine) {
        // Reads the named column from the cursor's current row, so the cursor must already be
        // positioned on a row.
        String val = c.getString(c.getColumnIndex(FieldName));
        return getHtmlInfoString(label, val, checkEmpty, newLine);
    }

    public static String getHtmlHeader(String title) {
        return title;
    }



    public static String readableFileSize(long size) {
       // Zero and negative sizes return "0" at once, which also keeps Math.log10 away from
       // non-positive input.
       if(size <= 0 ) return "0";
       final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
       // The exponent is the number of whole 1024 steps in size. Example: for 1536,
       // log10(1536)/log10(1024) ≈ 1.06, truncated to 1, so 1536/1024 = 1.5 and the text is "1.5
       // KB" in an English locale.
       int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
       return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public static void HideKeyboard(Activity aThis) {
        InputMethodManager imm = (InputMethodManager) aThis.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the window token of the main_content view, so the activity's layout must contain
        // that id.
        imm.hideSoftInputFromWindow(aThis.findViewById(R.id.main_content).getWindowToken(), 0);
    }

    public static void FormatError(Exception e) {
        Helper.ShowToast("Podczas pracy wystąpił błąd:\r\n" + e.getMessage());
        // Concatenating with "" turns a null exception message into the text "null" for the log.
        Log.e(XHomeConst.APP_TAG, "" + e.getMessage());
    }

    public static String getUniqueFileName(String folder, String name, String ext) {
        int index = 0;
        String filename = "";

        // Tries name.ext first, then name_01.ext, name_02.ext and so on, and returns the first
        // path that does not yet exist. The file itself is not created.
        do {
            filename = folder + "/" + name + "." + ext;

            if (index > 0) {
                filename = folder + "/" + name + "_" + String.format("%02d", index) + "." + ext;
            }

            File f = new File(filename);

            if (!f.exists()) break;

            index++;
        } while (true);

        return filename;
    }

    public static double getDoubleFromJson(JSONObject obj, String name){
        double result = Double.NaN;
        try {
            // A missing key leaves NaN. A comma decimal separator is accepted, so "3,5" reads as
            // 3.5. Unparseable text shows the error toast and also returns NaN.
            if(obj.has(name)) result = Double.parseDouble(obj.optString(name).replace(",", ".")) ;
        } catch (NumberFormatException e) {
            Helper.FormatError(e);
            e.printStackTrace();
        }
        return result;
    }

    public static String toHexString(byte[] bytes) {
        Formatter formatter = new Formatter();
        for (byte b : bytes) {
            // Every byte, the last included, is followed by a dash, and negative bytes print as
            // their unsigned value. Example: {0x0A, (byte)0xFF} gives "0A-FF-".
            formatter.format("%02X-", b);
        }
        return formatter.toString();
    }
}
