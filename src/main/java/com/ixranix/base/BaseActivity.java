/*
 * Base activity that sets up crash logging, ads, location lookup, purchase state, a first-run
 * cookies notice and the dialogs shown on leaving. onCreate prepares logging, the location client,
 * menus, analytics and MobileAds, and onStart connects the client. Whichever of onConnected,
 * onConnectionFailed or the permission result comes first runs initAds, and the adsInitialized
 * flag keeps that to one run. The "bAppComprada" preference is shared state: every ad load and
 * show checks it, setAdsRemoved sets it and showAds clears it. Subclasses set their layout, enable
 * extended mode and set any interstitial listener before calling initialize(), because the views
 * and flags are read there.
 */
package com.ixranix.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.a.a.a.a.c;
import com.a.a.a.a.h;
import com.a.a.a.a.i;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.crashlytics.android.core.CrashlyticsCore;
import com.ixranix.utils.Callback;
import com.ixranix.utils.FileUtils;
import com.ixranix.utils.MemUtils;
import com.ixranix.utils.MenuOptions;
import com.ixranix.utils.MoreAppDialog;
import com.ixranix.utils.NavDrawer;
import com.ixranix.utils.R;
import com.ixranix.utils.ThemeUtils;
import com.ixranix.utils.review.ReviewDialog;
import com.ixranix.utils.review.ReviewResultListener;
import com.ixranix.utils.review.SimpleReviewDialog;
import com.ixranix.utils.review.VoteResultListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Date;
import java.util.GregorianCalendar;

public class BaseActivity extends AppCompatActivity implements c.b, ReviewResultListener, VoteResultListener, Callback, MoreAppDialog.Listener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Created in onCreate; onOptionsItemSelected asks it first before the default menu handling.
     */
    private MenuOptions menuHelper;

    /**
     * Created on the first loadInterstitial call and reused after that, so later loads refill the
     * same object and keep its listener.
     */
    private InterstitialAd interstitialAd = null;
    /**
     * Attached only when the interstitial is first created, so setInterstitialListener must run
     * before the first loadInterstitial.
     */
    private AdListener adListener;
    private RewardedVideoAd rewardedAd = null;
    private RewardedVideoAdListener rewardedListener;
    /**
     * Gates the nav drawer, the billing object, the cookies notice and the review and promoted
     * dialogs on back press; read in initialize and onBackPressed.
     */
    private boolean extendedMode = false;
    /**
     * Set at the end of initAds so the three connection and permission callbacks, which can each
     * fire on every onStart, load ads only once per instance.
     */
    private boolean adsInitialized = false;
    private boolean interstitialEnabled = false;
    private boolean rewardedEnabled = false;

    /**
     * Set only when loadBannerAd finds the banner view; the lifecycle methods pause, resume and
     * destroy it only when it is non-null.
     */
    private AdView bannerAd = null;

    private NavDrawer appHelper;

    /**
     * Built only in extended mode, and stays null if its construction throws, which is why
     * onActivityResult and onDestroy check for null.
     */
    private c billingProcessor;
    private GoogleApiClient apiClient;
    /**
     * Last known location from the fused provider; stays null without permission or a connection,
     * and is passed as it is to the ad requests.
     */
    private Location location;
    private FirebaseAnalytics analytics;

    /**
     * Call before initialize(), which reads the flag once; onBackPressed and showPromotedDialog
     * read it later too.
     */
    protected void enableExtendedMode(){
        this.extendedMode = true;
    }

    /**
     * Turns on interstitial loading in initAds as well as storing the listener, so it must be
     * called before the connection callbacks run initAds.
     */
    protected void setInterstitialListener(AdListener interstitialListener){
        this.interstitialEnabled = true;
        this.adListener = interstitialListener;
    }

    protected NavDrawer getAppHelper() {
        return this.appHelper;
    }

    /**
     * Loads the native ad only if the layout has the native view, using the same targeting as the
     * banner and interstitial requests.
     */
    private void loadNativeAd() {
        Crashlytics.log(Log.DEBUG, "BaseActivity", "iniciaAdMobNative");
        NativeExpressAdView googleAdView;

        googleAdView = (NativeExpressAdView) findViewById(R.id.adNativeView);
        if (googleAdView != null){
            if (location != null) {
                Crashlytics.log(Log.DEBUG, "BaseActivity", "iniciaAdMobNative: location enabled");
            }
            // Gender comes from the adMobSex string: "male" or "female" pick that value, and any
            // other text, including an empty string, leaves it unknown.
            int gender = AdRequest.GENDER_UNKNOWN;
            if (getString(R.string.adMobSex).equals("male")) {
                gender = AdRequest.GENDER_MALE;
            }else if (getString(R.string.adMobSex).equals("female")){
                gender = AdRequest.GENDER_FEMALE;
            }
            Date age = null;
            // Only the exact value "30" sets a birthday; any other value leaves it null, so the
            // request carries no birthday.
            if (getString(R.string.adMobAge).equals("30")){
                // GregorianCalendar months count from zero, so (1985, 1, 1) is 1 February 1985.
                GregorianCalendar cal = new GregorianCalendar(1985,1,1);
                age = cal.getTime();
            }
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .setLocation(location)
                    .setGender(gender)
                    .setBirthday(age)
                    .build();
            googleAdView.loadAd(adRequest);
        }
    }

    /**
     * Protected so subclasses can load again after showing; each call builds a fresh request but
     * reuses the one InterstitialAd.
     */
    protected void loadInterstitial() {
        Crashlytics.log(Log.DEBUG, "BaseActivity", "iniciaAdMobInterstitial");

        // The unit id and listener can be set only once per instance, so they are set only when
        // the ad is first created.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.adMobInterstitial));
            if (location != null){
                Crashlytics.log(Log.DEBUG, "BaseActivity", "iniciaAdMobInterstitial: location enabled");
            }
            if (adListener != null) {
                interstitialAd.setAdListener(adListener);
            }
        }

        int gender = AdRequest.GENDER_UNKNOWN;
        if (getString(R.string.adMobSex).equals("male")) {
            gender = AdRequest.GENDER_MALE;
        }else if (getString(R.string.adMobSex).equals("female")){
            gender = AdRequest.GENDER_FEMALE;
        }
        Date age = null;
        if (getString(R.string.adMobAge).equals("30")){
            GregorianCalendar cal = new GregorianCalendar(1985,1,1);
            age = cal.getTime();
        }

        AdRequest adRequest =  new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .setLocation(location)
                .setGender(gender)
                .setBirthday(age)
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Fetches the shared rewarded instance on every call and sends a request with no location,
     * gender or birthday, using the adMobRewarded unit id.
     */
    protected void loadRewardedAd() {
        Crashlytics.log(Log.DEBUG, "BaseActivity", "iniciaAdMobRewarded");

        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        AdRequest adRequest =  new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        // rewardedListener is attached only when non-null; otherwise the ad loads with no listener
        // set here.
        if (rewardedListener != null){
            rewardedAd.setRewardedVideoAdListener(rewardedListener);
        }
        rewardedAd.loadAd(getString(R.string.adMobRewarded), adRequest);
    }

    /**
     * Stores the found view in bannerAd so the lifecycle methods can pause, resume and destroy it.
     */
    private void loadBannerAd() {
        Crashlytics.log(Log.DEBUG, "BaseActivity", "iniciaAdMobBanner");

        bannerAd = (AdView) findViewById(R.id.adView);
        if (bannerAd != null){
            if (location != null){
                Crashlytics.log(Log.DEBUG, "BaseActivity", "iniciaAdMobBanner: location enabled");
            }
            int gender = AdRequest.GENDER_UNKNOWN;
            if (getString(R.string.adMobSex).equals("male")) {
                gender = AdRequest.GENDER_MALE;
            }else if (getString(R.string.adMobSex).equals("female")){
                gender = AdRequest.GENDER_FEMALE;
            }
            Date age = null;
            if (getString(R.string.adMobAge).equals("30")){
                GregorianCalendar cal = new GregorianCalendar(1985,1,1);
                age = cal.getTime();
            }

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .setLocation(location)
                    .setGender(gender)
                    .setBirthday(age)
                    .build();
            bannerAd.loadAd(adRequest);
        }
    }

    /**
     * Decides which ad types to load from the unit id strings, the layout and the enabled flags,
     * all skipped once the purchase preference is set.
     */
    private void initAds() {
        Crashlytics.log(Log.DEBUG, "BaseActivity", "iniciaAdMob");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        if (!prefs.getBoolean("bAppComprada", false)) {
            // An empty unit id string turns an ad type off even when its view is in the layout.
            if (getString(R.string.adMobBanner).length() > 0 && findViewById(R.id.adView) != null){
                loadBannerAd();
            }
            if (getString(R.string.adMobInterstitial).length() > 0 && interstitialEnabled){
                loadInterstitial();
            }
            if (getString(R.string.adMobRewarded).length() > 0 && rewardedEnabled){
                loadRewardedAd();
            }
            if (getString(R.string.adMobNative).length() > 0 && findViewById(R.id.adNativeView) != null){
                loadNativeAd();
            }
        }
        // Set even when the purchase check skipped every load, so a later purchase state change
        // does not bring ads back through this path.
        adsInitialized = true;
    }

    /**
     * Returns true only when an ad was actually shown, so callers must go on with their own flow
     * when it returns false.
     */
    protected boolean showInterstitial() {
        Crashlytics.log(Log.DEBUG, "BaseActivity", "showAdMobInterstitial");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        if (!prefs.getBoolean("bAppComprada", false)) {
            if (this.interstitialAd != null) {
                if (this.interstitialAd.isLoaded()) {
                    Answers.getInstance().logCustom(new CustomEvent("InterstitialAdShow").putCustomAttribute("Loaded", "Yes"));
                    this.interstitialAd.show();
                    Crashlytics.log(Log.DEBUG, "BaseActivity", "showAdMobInterstitial: muestra Interstitial");
                    return true;
                } else {
                    // A missed show starts a new load unless one is already running, so a later
                    // call can succeed; the Answers attribute records Yes, No or Loading.
                    if (!this.interstitialAd.isLoading()) {
                        Answers.getInstance().logCustom(new CustomEvent("InterstitialAdShow").putCustomAttribute("Loaded", "No"));
                        loadInterstitial();
                    }else{
                        Answers.getInstance().logCustom(new CustomEvent("InterstitialAdShow").putCustomAttribute("Loaded", "Loading"));
                    }
                }
            }
        }

        return false;
    }

    /**
     * Like showInterstitial, but it starts a new load whenever the ad is not loaded, with no check
     * for a load in progress.
     */
    protected boolean showRewardedAd() {
        Crashlytics.log(Log.DEBUG, "BaseActivity", "showAdMobRewarded");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        if (!prefs.getBoolean("bAppComprada", false)) {
            // Null until loadRewardedAd has run at least once, in which case nothing is shown or
            // loaded here.
            if (this.rewardedAd != null) {
                if (this.rewardedAd.isLoaded()) {
                    Answers.getInstance().logCustom(new CustomEvent("RewardedAd").putCustomAttribute("Loaded", "Yes"));
                    this.rewardedAd.show();
                    Crashlytics.log(Log.DEBUG, "BaseActivity", "showAdMobRewarded: muestra Rewarded");
                    return true;
                } else {
                    Answers.getInstance().logCustom(new CustomEvent("RewardedAd").putCustomAttribute("Loaded", "No"));
                    loadRewardedAd();
                }
            }
        }

        return false;
    }

    protected MenuOptions getMenuHelper() {
        return menuHelper;
    }

    /**
     * Takes the country from the mobile network, falls back to the device locale and matches it
     * case-insensitively against the EuropeanCountryCodes array; for example "de" matches an entry
     * "DE".
     */
    private boolean isEUCountry() {
        Crashlytics.log(Log.DEBUG, "BaseActivity", "isEUCountry");

        String EUCountries[] = getResources().getStringArray(R.array.EuropeanCountryCodes);

        String CountryID = null;

        TelephonyManager manager = null;
        // A failure to get the telephony service is only logged, and CountryID stays null so the
        // locale fallback below is used.
        try {
            manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            CountryID = manager.getNetworkCountryIso();
        } catch (Exception e) {
            Crashlytics.log(Log.DEBUG, "BaseActivity", "isEUCountry: no Telephony Service: "+e.getMessage());
            Crashlytics.logException(e);
        }

        // An empty network country, as with no mobile network, also falls back to the locale
        // country.
        if (CountryID == null || CountryID.length() == 0) {
            CountryID = getResources().getConfiguration().locale.getCountry();
        }

        for (String e_eu_country : EUCountries) {
            if (e_eu_country.equalsIgnoreCase(CountryID)) {
                Answers.getInstance().logCustom(new CustomEvent("Cookies Advice").putCustomAttribute("Advice", "Yes"));
                return true;
            }
        }

        Answers.getInstance().logCustom(new CustomEvent("Cookies Advice").putCustomAttribute("Advice", "No"));
        return false;
    }

    /**
     * Needs the layout set first, because the toolbar and ad views are found by id, and needs
     * extendedMode already set.
     */
    protected void initialize(){
        Crashlytics.log(Log.DEBUG, "BaseActivity", "start");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            // A failure here only means the title stays shown; it is ignored on purpose.
            try {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            } catch (Exception e) {
            }
        }

        try {
            if (getSupportActionBar() != null) {
                if (this.extendedMode) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }else{
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
            }
        }catch (Exception e){
            Crashlytics.log(Log.DEBUG, "BaseActivity", "start: problem with SupportActionBar: "+e.getMessage());
            Crashlytics.logException(e);
        }

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Hides the ad views straight away when a purchase was recorded in an earlier run, before
        // any billing callback arrives.
        hideAdsIfPurchased();

        // Nav drawer, billing and the cookies notice exist only in extended mode.
        if (this.extendedMode) {
            appHelper = new NavDrawer(this);
            // This activity is registered with the drawer, so its onFinished method is the handler
            // passed to setRemoveAdsListener.
            appHelper.setRemoveAdsListener(this);

            try {
                // The key string is rebuilt at run time: the UTF-8 bytes of the license_key
                // resource are XORed with the bytes of the literal through xorBytes, then Base64
                // encoded. This activity is passed as the last argument.
                billingProcessor = new c(this, Base64.encodeToString(xorBytes(getResources().getString(R.string.license_key).getBytes("UTF-8"), new String("8F03276C07EB919D7CDD79B904EA2260DDC03003707F16A96AF6171EF8052DDCCD575963B2B1FCA23DA3EF51AAAF0171E79225412BDC2E815C08D72B46C5A7744DF254F0CAEC595C8DC516EFB4E24E1AFDB90C56E9C79481D9C30894DB548BC3397B8F5E4334A1616B2BE1C4F59234F05B58EED0F345F1E426C61511DD8758358C5E97C568BB149FFA832295B645A5C0E5E4566755219E83FB745E5FCBA5AD4A6C01EF6FF03EE6DA05D9DEBC7125F822AC5AA9F57F9E657514F16803932E51C8B073AF91AB1D7BAF1970AD8A7071320794FE2DB7555AEB201EBC1CA2D517CA09B6EA6C3EC1D265D74BF7E51D9F86D475B2AA6BD79E6BCC1CCF3DB7924D00EC13EEDDF38353C1204F5F325AC182C614E9265A6128A6FE60E0C5BC2700C4E675C4DD6F24EF4EFC").getBytes("UTF-8")), Base64.DEFAULT), this);
            } catch (Exception e) {
                // Any exception leaves billingProcessor null, and the code below still runs.
                Crashlytics.log(Log.DEBUG, "BaseActivity", "start: problem with BillingProcessor: "+e.getMessage());
                Crashlytics.logException(e);
            }

            // Cookies notice, shown on first run to users in EU countries
            if (prefs.getBoolean("isFirstRun", true)) {
                // The notice is shown only on first run and only when isEUCountry matches.
                if (isEUCountry()) {
                    Crashlytics.log(Log.DEBUG, "BaseActivity", "start: cookiesAlert");

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle("Cookies")
                            .setMessage(getString(R.string.tTextCookies))
                            .setPositiveButton(getString(R.string.tCloseCookies), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Crashlytics.log(Log.DEBUG, "BaseActivity", "cookiesClose");

                                    // Both buttons also record that the first run is over.
                                    prefs.edit().putBoolean("isFirstRun", false).apply();
                                }
                            })
                            .setNeutralButton(getString(R.string.tSeeMoreCookies), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Crashlytics.log(Log.DEBUG, "BaseActivity", "cookiesSeeMore");

                                    prefs.edit().putBoolean("isFirstRun", false).apply();
                                    Intent browserlink = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.tLinkCookies)));
                                    startActivity(browserlink);
                                }
                            })
                            .show();
                }
            }

            // Runs right after show() returns, since the dialog does not block, so the notice is
            // not repeated on the next launch even if no button is pressed.
            prefs.edit().putBoolean("isFirstRun",false).apply();
        }
    }

    /**
     * Output has a's length; b is repeated as needed through i % b.length, so with a of 5 bytes
     * and b of 2 the b indexes are 0,1,0,1,0. An empty a gives an empty array, and an empty b with
     * a non-empty a throws ArithmeticException.
     */
    private byte[] xorBytes(byte[] a, byte[] b) {
        byte[] result = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            result[i] = (byte) (a[i] ^ b[i % b.length]);
        }
        return result;
    }

    //--------------------------- onCreate ---------------------------

    @Override protected void onCreate(Bundle savedInstanceState) {

        // Crash reporting is set up before anything else in onCreate, so the log calls that follow
        // go through an initialised kit.
        CrashlyticsCore crashlyticsKit = new CrashlyticsCore.Builder()
                .disabled(false)
                .build();

        Fabric.with(this, new Crashlytics.Builder().core(crashlyticsKit).build());

        Crashlytics.log(Log.DEBUG, "BaseActivity", "onCreate");

        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);

        // Built once per instance; the connection itself is opened in onStart and closed in
        // onStop.
        if (this.apiClient == null) {
            this.apiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        MemUtils.printMemoryInfo(this);

        try{
            // Any failure to read the installation id is logged and onCreate goes on.
            Crashlytics.setUserIdentifier(FileUtils.getInstallationId(this));
        }catch (Exception e){
            Crashlytics.logException(e);
        }

        this.menuHelper = new MenuOptions(this);

        this.analytics = FirebaseAnalytics.getInstance(this);

        // Only starts the ads SDK with the adMobMain id; actual loads wait for initAds after the
        // location step.
        MobileAds.initialize(getApplicationContext(), getString(R.string.adMobMain));
    }

    //--------------------------- Menus ---------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Crashlytics.log(Log.DEBUG, "BaseActivity", "onOptionsItemSelected");

        // True from the helper means the item was consumed here.
        if (this.menuHelper.processOption(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //--------------------------- onBackPressed ---------------------------

    @Override
    public void onBackPressed() {
        Crashlytics.log(Log.DEBUG, "BaseActivity", "onBackPressed");

        // In extended mode back never finishes directly; the advancedReviewDialog flag picks the
        // full or simple review dialog, and if it declines to show, the promoted dialog decides.
        if (this.extendedMode) {
            if (getResources().getBoolean(R.bool.advancedReviewDialog)) {
                ReviewDialog review = new ReviewDialog(BaseActivity.this,"feedback@apps.example");
                review.setResultListener(BaseActivity.this);
                review.setListener(BaseActivity.this);
                boolean dialog = review.showIfEligible();
                if (!dialog) {
                    showPromotedDialog();
                }
            }else{
                SimpleReviewDialog review = new SimpleReviewDialog(BaseActivity.this);
                review.setResultListener(BaseActivity.this);
                boolean dialog = review.showIfEligible();
                if (!dialog) {
                    showPromotedDialog();
                }
            }
        }else {
            // Without extended mode back simply finishes, with no review or promoted dialog.
            finish();
        }
    }

    @Override
    public void onResult(int result) {
        Crashlytics.log(Log.DEBUG, "BaseActivity", "onReview");

        if (result == DialogInterface.BUTTON_POSITIVE) {
            finish();
        } else {
            showPromotedDialog();
        }
    }

    /**
     * Ends the activity straight away when the promotedapp flag is false or extended mode is off;
     * otherwise onConfirm or onCancel finish it.
     */
    private void showPromotedDialog() {
        if (!getResources().getBoolean(R.bool.promotedapp) || !extendedMode){
            finish();
            return;
        }
        MoreAppDialog customDialog = new MoreAppDialog(this);
        customDialog.setListener(this);
        customDialog.show();
    }

    @Override
    public void onConfirm() {
        Crashlytics.log(Log.DEBUG, "BaseActivity", "onPromotedDialogPositiveClick");

        Answers.getInstance().logCustom(new CustomEvent("PromotedApp").putCustomAttribute("App", "Store"));
        finish();
    }

    @Override
    public void onCancel() {
        Crashlytics.log(Log.DEBUG, "BaseActivity", "onPromotedDialogNegativeClick");

        Answers.getInstance().logCustom(new CustomEvent("PromotedApp").putCustomAttribute("App", "No"));
        finish();
    }

    /**
     * Public with a single View parameter so layouts can bind it as a click handler; it maps the
     * clicked id to a number from 1 to 8, or 0 when none match.
     */
    public void promotedapp(View view){
        Crashlytics.log(Log.DEBUG, "BaseActivity", "promotedapp");

        int app = 0;
        if (view.getId() == R.id.iPromotedApp1){
            app = 1;
        }else if (view.getId() == R.id.iPromotedApp2){
            app = 2;
        }else if (view.getId() == R.id.iPromotedApp3){
            app = 3;
        }else if (view.getId() == R.id.iPromotedApp4){
            app = 4;
        }else if (view.getId() == R.id.iPromotedApp5){
            app = 5;
        }else if (view.getId() == R.id.iPromotedApp6){
            app = 6;
        }else if (view.getId() == R.id.iPromotedApp7){
            app = 7;
        }else if (view.getId() == R.id.iPromotedApp8){
            app = 8;
        }

        Answers.getInstance().logCustom(new CustomEvent("PromotedApp").putCustomAttribute("App", "App " + String.valueOf(app)));

        try {
            // The store URL is the tApp prefix, then the string resource named
            // "promotedapppackage" plus the number, then a referrer; for example iPromotedApp3
            // reads promotedapppackage3. %3D and %26 are the encoded = and & of the referrer's own
            // parameters.
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.tApp) + getResources().getString(getResources().getIdentifier("promotedapppackage"+app, "string", getPackageName())) +
                    "&referrer=utm_source%3D"+getPackageName()+"%26utm_medium%3DinternalAd%26utm_content%3DpromotedDialog")));
        } catch (ActivityNotFoundException anfe) {
            // Google Play is not available: tell the user
            Crashlytics.log(Log.DEBUG, "BaseActivity", "Can't access Google Play: "+anfe.getMessage());
            Crashlytics.logException(anfe);

            // Only a missing handler for the link is caught; the user sees the eErrorMarket
            // message.
            Toast.makeText(BaseActivity.this, getResources().getString(R.string.eErrorMarket), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onReviewResult(int result) {
        if (result == DialogInterface.BUTTON_POSITIVE) {
            finish();
        } else {
            showPromotedDialog();
        }
    }

    //-------------------- Google api: GPS & co. ---------------------------

    @Override
    public void onConnected(Bundle bundle) {
        // Without coarse location the permission is requested with code 10 and ads wait for
        // onRequestPermissionsResult; with it, location is read and ads start at once.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
        }else{
            if (apiClient != null) {
                location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            }

            if (!adsInitialized) {
                initAds();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Crashlytics.log(Log.DEBUG, "BaseActivity", "onConnectionSuspended: " + i);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Ads still start when the connection fails, just without a location.
        Crashlytics.log(Log.DEBUG, "BaseActivity", "onConnectionFailed: " + result);

        if (!adsInitialized){
            initAds();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Crashlytics.log(Log.DEBUG,"BaseActivity", "onRequestPermissionsResult");

        switch (requestCode) {
            case 10:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        if (apiClient != null) {
                            location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                        }
                    }catch (SecurityException se){
                        Crashlytics.logException(se);
                    }
                    if (!adsInitialized){
                        initAds();
                    }
                }else{
                    if (!adsInitialized){
                        initAds();
                    }
                }
                break;
            default:
                break;
        }
    }

    //--------------------  Billing Process ----------------------

    @Override
    public void onFinished() {
        Crashlytics.log(Log.DEBUG,"BaseActivity", "removeAds");

        if (c.a(this)) {
            if (billingProcessor.f()) {
                Answers.getInstance().logCustom(new CustomEvent("Remove Ads").putCustomAttribute("Loaded", "OK"));

                billingProcessor.a(this, getResources().getString(R.string.des_package) + ".removeads");
            } else {
                Answers.getInstance().logCustom(new CustomEvent("Remove Ads").putCustomAttribute("Loaded", "Purchase Not Supported"));
            }
        } else {
            Answers.getInstance().logCustom(new CustomEvent("Remove Ads").putCustomAttribute("Loaded", "Iab Not Available"));
        }
    }

    @Override
    public void a(String productId, i details) {
        Crashlytics.log(Log.DEBUG,"BaseActivity", "onProductPurchased");

        if (productId.equals(getResources().getString(R.string.des_package) + ".removeads")) {
            setAdsRemoved();

            h result = billingProcessor.c(productId);
            Answers.getInstance().logPurchase(new PurchaseEvent()
                    .putItemPrice(BigDecimal.valueOf(result.f.doubleValue()))
                    .putCurrency(Currency.getInstance(result.e))
                    .b(result.b)
                    .a(result.a)
                    .putSuccess(true)
            );
        }
    }

    @Override
    public void a() {
        Crashlytics.log(Log.DEBUG,"BaseActivity", "onPurchaseHistoryRestored");
    }

    @Override
    public void a(int errorCode, Throwable throwable) {
        Crashlytics.log(Log.DEBUG,"BaseActivity", "onBillingError");
    }

    @Override
    public void b() {
        Crashlytics.log(Log.DEBUG,"BaseActivity", "onBillingInitialized");

        billingProcessor.e();
        i product = billingProcessor.d(getResources().getString(R.string.des_package) + ".removeads");
        if (product == null || product.a == null){
            showAds();
        }else{
            if (product.a.equals(getResources().getString(R.string.des_package) + ".removeads")) {
                setAdsRemoved();
            }
        }
    }

    /**
     * Saves the purchase, hides both ad views and removes drawer item 6. getAppHelper() is
     * non-null only after initialize ran in extended mode.
     */
    protected void setAdsRemoved() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("bAppComprada", true);
        editor.apply();

        final AdView googleAdView = (AdView) findViewById(R.id.adView);
        if (googleAdView != null) {
            googleAdView.setVisibility(View.GONE);
        }
        final NativeExpressAdView adNativeView = (NativeExpressAdView) findViewById(R.id.adNativeView);
        if (adNativeView != null){
            adNativeView.setVisibility(View.GONE);
        }

        getAppHelper().getDrawer().removeItem(6L);

    }

    /**
     * Clears the purchase preference and shows the ad views again, if present; it does not load
     * ads, which happens only in initAds.
     */
    private void showAds() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("bAppComprada", false);
        editor.apply();

        final AdView googleAdView = (AdView) findViewById(R.id.adView);
        if (googleAdView != null) {
            googleAdView.setVisibility(View.VISIBLE);
        }
        final NativeExpressAdView adNativeView = (NativeExpressAdView) findViewById(R.id.adNativeView);
        if (adNativeView != null){
            adNativeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the preference only and changes no stored state, so it is safe to call before billing
     * has answered.
     */
    protected void hideAdsIfPurchased(){
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("bAppComprada", false)) {
            final AdView googleAdView = (AdView) findViewById(R.id.adView);
            if (googleAdView != null) {
                googleAdView.setVisibility(View.GONE);
            }
            final NativeExpressAdView adNativeView = (NativeExpressAdView) findViewById(R.id.adNativeView);
            if (adNativeView != null){
                adNativeView.setVisibility(View.GONE);
            }
        }
    }

    //-------------------- onActivityResult ---------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Crashlytics.log(Log.DEBUG, "BaseActivity", "onActivityResult");
        // The billing object gets the first chance at the result; the default handling runs when
        // it is null or returns false.
        if (billingProcessor == null || !billingProcessor.a(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //-------------------- onPause, onResume, onStart, onStop, onDestroy ---------------------------

    @Override
    protected void onPause() {
        // Ads are paused before super.onPause and resumed after super.onResume, so they run only
        // while the activity is in front.
        if (this.bannerAd != null){
            this.bannerAd.pause();
        }

        if (this.rewardedAd != null){
            this.rewardedAd.pause(this);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.bannerAd != null){
            this.bannerAd.resume();
        }

        if (this.rewardedAd != null){
            this.rewardedAd.resume(this);
        }
    }

    @Override
    protected void onStart() {
        Crashlytics.log(Log.DEBUG, "BaseActivity", "onStart");

        if (apiClient != null) {
            // Connecting starts the callbacks that lead to initAds.
            apiClient.connect();
        }

        super.onStart();
    }

    @Override
    protected void onStop() {
        Crashlytics.log(Log.DEBUG, "BaseActivity", "onStop");

        if (apiClient != null) {
            // The client reconnects on each onStart, and adsInitialized stops those reconnections
            // from loading ads again.
            apiClient.disconnect();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Crashlytics.log(Log.DEBUG, "BaseActivity", "onDestroy");

        // Releases the billing object, banner and rewarded ad before the activity is destroyed.
        if (billingProcessor != null) {
            billingProcessor.c();
        }

        if (this.bannerAd != null){
            this.bannerAd.destroy();
        }

        if (this.rewardedAd != null){
            this.rewardedAd.destroy(this);
        }

        super.onDestroy();
    }
}
