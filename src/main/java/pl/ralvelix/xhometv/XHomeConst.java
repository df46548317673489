/*
 * Shared constants: broadcast action names built from APP_TAG, extra keys, timeouts, the default
 * login pair and permission request codes.
 */
package pl.ralvelix.xhometv;

public class XHomeConst {
    /**
     * APP_TAG is not final, but the action names below are computed once when the class loads, so
     * later changes to it do not reach them.
     */
    public static String APP_TAG = "XHOME";
    public static final String TCP_INTENT_ACTION   =  "pl.ralvelix." + APP_TAG + ".TCP_ACTION";
    public static final String HTTP_INTENT_ACTION  =  "pl.ralvelix." + APP_TAG + ".HTTP_ACTION";
    public static final String UPDATE_INTENT_ACTION  =  "pl.ralvelix." + APP_TAG + ".UPDATE_ACTION";
    public static final String NETWORK_INTENT_ACTION  =  "pl.ralvelix." + APP_TAG + ".NETWORK_ACTION";

    public static final String TCP_INTENT_EVENT      =  "TCP";
    public static final String HTTP_INTENT_EVENT     =  "HTTP";
    /**
     * This is the extra key that MainActivity's network receiver reads.
     */
    public static final String NETWORK_INTENT_EVENT     =  "NETWORK";
    public static final String XH_DB_ACTION = "pl.jmdevelopers.XHome.DB_ACTION";
    public static final String SERVICE_STARTED = "pl.jmdevelopers.xhome.service_started";
    public static double UNKNOWN_TEMP = -90;
    public static int APP_NOTIFICATION_TAG = 5007;
    public static final int TCP_CONNECTION_TIMEOUT = 20000;
    public static final int HTTP_TIMEOUT = 20000;
    public static final String HTTP_LOGPASS = "USERNAME:PASSWORD";
    /**
     * Request codes that MainActivity's onRequestPermissionsResult tells apart, so they must
     * differ from each other.
     */
    public static final int PERMISSION_NETWORK = 3855;
    public static final int PERMISSION_MESSAGES = 3854;
    /**
     * The private constructor keeps the class from being instantiated, since it holds only
     * statics.
     */
    private XHomeConst(){ }
}
