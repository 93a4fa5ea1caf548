package cms.myphoto.musicplayer.Ads;

/**
 * Ad unit ids (placeholders: the ad services are stand-ins that never load an ad). With
 * is_Ads_Active false no screen requests an ad and every screen takes its no-ad path.
 */
public class Cms_Const {

    public static boolean is_Ads_Active = false;

    public static final String ADMOB_BANNER = "admob-banner-placeholder";
    public static final String ADMOB_INTERSTITIAL_1 = "admob-interstitial-1-placeholder";
    public static final String ADMOB_INTERSTITIAL_2 = "admob-interstitial-2-placeholder";
    public static final String FACEBOOK_BANNER = "facebook-banner-placeholder";
    public static final String FACEBOOK_INTERSTITIAL_1 = "facebook-interstitial-1-placeholder";
    public static final String FACEBOOK_INTERSTITIAL_2 = "facebook-interstitial-2-placeholder";
    public static final String FB_NATIVE_PUB_ID_2 = "facebook-native-2-placeholder";
}
