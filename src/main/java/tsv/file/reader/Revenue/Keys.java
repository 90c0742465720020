package tsv.file.reader.Revenue;

/**
 * IN_APP_PRODUCT_KEY is both the SKU sent to the billing library and the preference name holding
 * the paid flag. Changing it makes earlier purchases read as unpaid.
 */
public class Keys {
    public static boolean DEBUG = false;
    /*
    This is google play license key
     */
    public static String PLAY_LICENSE_KEY = "YOUR_PLAY_LICENSE_KEY";

    /*
    This is amazon key
     */
    public static final String AMAZON_APP_KEY = "YOUR_AMAZON_APP_KEY";

    /*
    This is your developer id.
     */
    public static String PLAY_ID = "YOUR_DEVELOPER_ID";

    /*
    This is admob app id.
     */
    public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    /*
    This is admob banner ad unit id.
     */
    public static final String ADMOB_BANNER_AD_ID = "YOUR_ADMOB_BANNER_AD_ID";

    /*
    This is admob fullscreen ad unit id.
     */
    public static final String ADMOB_FULLSCREEN_AD_ID = "YOUR_ADMOB_FULLSCREEN_AD_ID";

    /*
     * This is your start app ID.
     */
    public static final String START_APP_ID = "YOUR_START_APP_ID";

    /*
     * This is your in app product key.  Its for remove ads
     */
    public static String IN_APP_PRODUCT_KEY = "tsv.file.viewer.remove_ads";
}
