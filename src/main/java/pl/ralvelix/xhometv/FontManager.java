/*
 * Loads a Typeface from the app's assets by path; FA_REGULAR gives one such path under fonts/.
 */
package pl.ralvelix.xhometv;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {

    public static final String ROOT = "fonts/";
    public static final String FA_REGULAR = ROOT + "fa-regular-400.ttf";

    public static Typeface getTypeface(Context context, String font) {
        return Typeface.createFromAsset(context.getAssets(), font);
    }
}
