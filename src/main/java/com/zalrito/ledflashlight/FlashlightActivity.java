/*
 * Drives the camera flash as a steady torch, an SOS pattern or an adjustable strobe, and shows
 * banner and interstitial ads unless an ad-removal purchase is recorded in the default shared
 * preferences. onCreate loads the stored flags, starts a background task that checks flash
 * hardware, connects Play Billing and may switch the torch on, then routes all buttons to onClick
 * and the seek bar to seekBarListener. Volatile flags (powerOn, flashRunning, isStrobeCheck) are
 * shared between the UI, the FlashOn thread and the StrobeUtils runnable, while mSOS and mStrobe
 * decide which pattern the strobe thread plays. CameraUtils is used from API 23 on and
 * OldCameraUtils below it. Consent, review prompts and the premium flag persist in the same
 * preferences.
 */
package com.zalrito.ledflashlight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.zalrito.ledflashlight.flavors.CameraUtils;
import com.zalrito.ledflashlight.flavors.OldCameraUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves as the click listener for all five buttons and as the billing client's purchase listener,
 * so purchase results arrive in onPurchasesUpdated.
 */
public class FlashlightActivity extends AppCompatActivity implements View.OnClickListener, PurchasesUpdatedListener {
    //Basics
    private volatile boolean powerOn = false;
    /**
     * adsRemove is disabled and hidden once the premium flag is known at launch, and disabled
     * after a purchase completes.
     */
    private ImageButton flashLightButton, sosButton, settingsButton, adsRemove;
    private ImageView flashLightView;
    private SeekBar mSeekBar;
    /**
     * Written by loadApp's background task and read by its queued UI task; when false, onStop and
     * onDestroy skip all flash cleanup.
     */
    private boolean mHardwareSupported = false;
    private Vibrator vibrator;
    /**
     * Recreated by each powerOn call; it switches the LED on and then polls the shared flags until
     * powerOff clears flashRunning.
     */
    private FlashOn flashOn;
    //Strobe
    private long mFrequency = 0;
    /**
     * True while a strobe or SOS thread should keep running; every loop in StrobeUtils checks it
     * and exits once it is cleared.
     */
    private volatile boolean isStrobeCheck = false;
    /**
     * Set while the SOS pattern is selected; StrobeUtils plays SOS only when this is true and
     * mStrobe is false.
     */
    private boolean mSOS = false;
    /**
     * Set from the seek bar's fromUser argument, so only a user drag selects strobe mode, and a
     * programmatic reset clears it.
     */
    private boolean mStrobe = false;
    /**
     * The current strobe or SOS worker; initializeStrobe interrupts and joins it before creating a
     * replacement.
     */
    private Thread mThread;
    //Preferences
    private volatile boolean flashRunning = false;
    private boolean premiumUser = false;
    /**
     * Read from the "preferences" key with a default of true; when true the torch turns on at
     * launch and the strobe reuses the camera helper created then instead of building a new one.
     */
    private boolean mPreference = false;
    /**
     * Read once in onCreate; getConsent writes only the stored flag, so this field keeps the value
     * from launch.
     */
    public boolean mUserConsent = false;
    /**
     * Counts torch-button taps; an interstitial is attempted from the third tap and the count
     * resets only once an ad is actually shown.
     */
    private int mLimits = 0;
    /**
     * Loaded from APP_REVIEWED on a background thread and set after the review flow completes, so
     * the flow is launched at most once per install.
     */
    private boolean mRating = false;
    private SharedPreferences sharedPreferences;
    /**
     * Every preference write reassigns this before use, from both the main thread and background
     * threads.
     */
    protected SharedPreferences.Editor editor;
    /**
     * The launch counter and first-launch time gate the review prompt, APP_REVIEWED stops it,
     * userConsent skips the consent request, and adsRemoved marks the ad-free purchase.
     */
    private static final String REVIEWS_TIME_LIMIT = "counter";
    private static final String FIRST_LAUNCH_DATE = "firstAppLaunchDate";
    private static final String APP_REVIEWED = "AppIsReviewed";
    private static final String APP_PREFERENCES = "preferences";
    private static final String USER_CONSENT_PERSONALIZED_ADS = "userConsent";
    private static final String PREMIUM_USER = "adsRemoved";
    /**
     * Created on the main looper so consent forms can be posted from background callbacks; onStop
     * clears anything still queued on it.
     */
    private Handler userReviewHandler = null;
    private static final int DAYS_UNTIL_PROMPT = 3; //Min number of days
    private static final int APP_LAUNCHES = 5; //Min number of app opens
    //In app kits
    private Map<String, SkuDetails> mSkuDetailsMap;
    private BillingClient billingClient;
    /**
     * The single in-app product ID, used both to query its details and to recognise it among
     * returned purchases.
     */
    private static final String ITEM_SKU_ADREMOVAL = "flashlight_ads_remove";
    /**
     * Stays null until the review request succeeds; onClick launches the review only when it is
     * set.
     */
    private ReviewInfo reviewInfo;
    private ReviewManager reviewManager;
    //Pre-Marshmallow (API 23)
    private OldCameraUtils oldCameraUtils;
    //Marshmallow And above (API 23)
    private CameraUtils cameraUtils;
    //Ads
    private AdView mAdView;
    /**
     * Holds a loaded interstitial until it is shown or fails to load; each show path sets it to
     * null so one ad is not shown twice.
     */
    private InterstitialAd mInterstitialAd;
    //UMP SDK
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;
    private Context mContext;
    public Activity activity;
    public RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // sharedPreferences must be assigned before loadApp, because its background task reads the
        // launch preference from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashlight);
        getWindow().setBackgroundDrawable(null);
        mContext = this;
        activity = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        premiumUser = sharedPreferences.getBoolean(PREMIUM_USER, false);
        // Runs asynchronously, so the torch may switch on after the views below are wired.
        loadApp();
        mUserConsent = sharedPreferences.getBoolean(USER_CONSENT_PERSONALIZED_ADS, false);
        layout = findViewById(R.id.layout_main);
        flashLightView = findViewById(R.id.imageView);
        flashLightButton = findViewById(R.id.imageButton);
        sosButton = findViewById(R.id.sosImageButton);
        mSeekBar = findViewById(R.id.seekBar);
        mAdView = findViewById(R.id.adView);
        ImageButton flashScreen = findViewById(R.id.screen_light_view);
        settingsButton = findViewById(R.id.settings);
        adsRemove = findViewById(R.id.ads_removal);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        mSeekBar.setOnSeekBarChangeListener(new seekBarListener());
        flashLightButton.setOnClickListener(this);
        sosButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        flashScreen.setOnClickListener(this);
        adsRemove.setOnClickListener(this);
        // Runs on its own thread and reads premiumUser, which was loaded above, to decide whether
        // to request ad consent.
        getUserConsentAndReview();
        // The Mobile Ads SDK is started only for users without the ad-removal flag; its completion
        // callback does nothing.
        if (!premiumUser) {
            MobileAds.initialize(mContext, initializationStatus -> {
            });
        }
        // Placed last because it needs mAdView and adsRemove looked up above.
        queryPrefPurchase();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files as soon as the base context is attached, before
        // onCreate runs.
        MultiDex.install(this);
    }

    /**
     * Uses one single-thread executor so the two tasks run strictly in order: the first reads the
     * launch preference and hardware support, creates the SKU map, starts billing and may power
     * on; the second only posts UI updates to the main looper.
     */
    private void loadApp() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            mPreference = sharedPreferences.getBoolean(APP_PREFERENCES, true);
            if (isFlashSupported()) mHardwareSupported = true;
            mSkuDetailsMap = new HashMap<>();
            setupBillingClient();
            // The !powerOn guard prevents a second FlashOn thread when the torch is already lit.
            if (mHardwareSupported && !powerOn) {
                if (mPreference) {
                    powerOn();
                }
            }
        });
        // the screen is set once the task above has read the flash support
        executor.execute(() -> handler.post(() -> {
            // Without flash hardware the torch, SOS and strobe controls are disabled, leaving only
            // the screen light, settings and ad-removal buttons usable.
            if (mHardwareSupported) {
                if (powerOn) flashLightView.setImageResource(R.drawable.flashlight_drawable_on);
            } else {
                flashLightButton.setEnabled(false);
                sosButton.setEnabled(false);
                mSeekBar.setEnabled(false);
                showNoFlashAlert();
            }
        }));
        // Queued tasks still run after shutdown; it only stops the executor from accepting new
        // ones.
        executor.shutdown();
    }

    /**
     * Called at launch for premium users and after a completed purchase; it detaches the banner
     * from its parent and drops any loaded interstitial.
     */
    private void removeAds() {
        if (mAdView != null) {
            ViewGroup parentView = (ViewGroup) mAdView.getParent();
            parentView.removeView(mAdView);
            parentView.invalidate();
        }
        if (mInterstitialAd != null) mInterstitialAd = null;
    }

    /**
     * Loading is asynchronous; callers must check mInterstitialAd for null because it is set only
     * after a successful load.
     */
    private void loadInterstitialAds() {
        AdRequest getInterstitialAd = new AdRequest.Builder().build();
        InterstitialAd.load(mContext, getString(R.string.interstitial_ad_unit_id), getInterstitialAd, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAdLoaded) {
                mInterstitialAd = interstitialAdLoaded;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Called only for non-premium users, from queryPrefPurchase.
     */
    private void loadBannerAds() {
        AdRequest getBannerAd = new AdRequest.Builder().build();
        mAdView.loadAd(getBannerAd);
    }

    public void setupBillingClient() {
        // Pending purchases must be enabled before the client is built; this activity also
        // receives purchase updates as the listener.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful connection syncs the stored premium flag and fetches the
                // product details that startPurchase needs.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchase();
                    List<String> skuList = new ArrayList<>();
                    skuList.add(ITEM_SKU_ADREMOVAL);
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    // Details arrive asynchronously; until they are stored in mSkuDetailsMap an
                    // ad-removal tap launches no purchase.
                    billingClient.querySkuDetailsAsync(params.build(), (billingResultSku, skuDetailsList) -> {
                        if (billingResultSku.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                String sku = skuDetails.getSku();
                                String price = skuDetails.getPrice();
                                if (ITEM_SKU_ADREMOVAL.equals(sku)) {
                                }
                                // Keyed by product ID, so startPurchase can look up
                                // ITEM_SKU_ADREMOVAL directly.
                                mSkuDetailsMap.put(skuDetails.getSku(), skuDetails);
                            }
                        }
                    });
                }
            }

            // There is no reconnect; the ad-removal button checks isReady before trying a
            // purchase.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Called from the background launch thread once the launch count and age thresholds are met;
     * reviewInfo is filled in only if the request succeeds.
     */
    private void setupInAppReviewApi() {
        reviewManager = ReviewManagerFactory.create(mContext);
        Task<ReviewInfo> reviewInfoReviewinfo = reviewManager.requestReviewFlow();
        reviewInfoReviewinfo.addOnCompleteListener(task -> {
            // A failed request leaves reviewInfo null, so no review is offered during this
            // session.
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                reviewInfo = task.getResult();
            }
        });
    }

    /**
     * Reached from a torch tap on API 23 and above once reviewInfo is ready.
     */
    private void launchReviewFlow() {
        Task<Void> flow = reviewManager.launchReviewFlow(FlashlightActivity.this, reviewInfo);
        // The completion listener runs whether or not the user left a review, so the prompt is
        // marked done in memory and in preferences either way.
        flow.addOnCompleteListener(task -> {
            mRating = true;
            editor = sharedPreferences.edit();
            editor.putBoolean(APP_REVIEWED, true);
            editor.apply();
        });
    }

    /**
     * Gets the result of the billing flow launched in startPurchase, as well as purchases that
     * arrive later.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && (purchases != null)) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Cancelling stores nothing, so the ad-removal button stays available.
            toast("You cancelled AdRemoval Order");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Only the stored flag changes here; ads stay for this session and are removed by
            // queryPrefPurchase on the next launch.
            editor = sharedPreferences.edit();
            editor.putBoolean(PREMIUM_USER, true);
            editor.apply();
            toast("You have already purchased AdRemoval, Please restart the app to remove Ads automatically");
        } else {
            toast("There was an error in process. Please try again");
        }
    }

    /**
     * From Android R a plain text toast is shown; below R the default toast view is restyled with
     * white text, a transparent background, and bottom-centred placement 180 pixels up.
     */
    public void toast(String string) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Toast.makeText(getApplicationContext(), string, 0).show();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), string, Toast.LENGTH_LONG);
            View view = toast.getView();
            TextView text = view.findViewById(android.R.id.message);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 180);
            text.setTextColor(Color.WHITE);
            view.setBackgroundResource(android.R.color.transparent);
            toast.show();
        }
    }

    /**
     * Unlike the ITEM_ALREADY_OWNED path, a completed purchase updates the UI immediately as well
     * as the stored flag.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            editor = sharedPreferences.edit();
            editor.putBoolean(PREMIUM_USER, true);
            editor.apply();
            removeAds();
            adsRemove.setEnabled(false);
            premiumUser = true;
            toast("Congratulations, You have removed Ads. Thanks for using our App");
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            toast("Dear User, Your order is still pending");
        }
        // Any purchase not yet acknowledged is acknowledged here, whatever its state; the response
        // listener ignores the result.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult -> {
            };
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        }
    }

    /**
     * Runs after billing connects and changes only the stored flag, so its result takes effect on
     * the next launch.
     */
    private void queryPurchase() {
        // Reads the purchases the billing client returns synchronously; a null result or list
        // leaves the stored flag as it was.
        Purchase.PurchasesResult queryPurchase = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (queryPurchase != null) {
            List<Purchase> purchasesList = queryPurchase.getPurchasesList();
            if (purchasesList == null) return;
            // A non-empty list without the ad-removal product leaves the flag unchanged; only an
            // empty list clears it.
            if (!purchasesList.isEmpty()) {
                for (Purchase purchase : purchasesList) {
                    if (purchase.getSkus().contains(ITEM_SKU_ADREMOVAL)) {
                        editor = sharedPreferences.edit();
                        editor.putBoolean(PREMIUM_USER, true);
                        editor.apply();
                    }
                }
            } else {
                editor = sharedPreferences.edit();
                editor.putBoolean(PREMIUM_USER, false);
                editor.apply();
            }
        }
    }

    /**
     * Uses the premiumUser value read in onCreate: premium users get the button hidden and ads
     * removed, others get a banner and a preloaded interstitial.
     */
    private void queryPrefPurchase() {
        if (premiumUser) {
            removeAds();
            adsRemove.setEnabled(false);
            adsRemove.setVisibility(View.GONE);
            premiumUser = true;
        } else {
            loadBannerAds();
            loadInterstitialAds();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(final View view) {
        // Torch button: stops a running strobe or SOS if there is one, and otherwise toggles the
        // steady torch.
        if (view.getId() == R.id.imageButton) {
            // Counted on the main thread before the worker starts, so the ad check below sees the
            // new count.
            mLimits += 1;
            // Camera work runs off the UI thread; icon changes are posted back to the view.
            new Thread(() -> {
                try {
                    // While a pattern runs, this tap only stops it and does not turn the steady
                    // torch on.
                    if (isStrobeCheck) {
                        isStrobeCheck = false;
                        if (mSOS) {
                            mSOS = false;
                            initializeStrobe(false);
                        } else if (mStrobe) {
                            mStrobe = false;
                            initializeStrobe(false);
                            // The programmatic reset reaches onProgressChanged with fromUser
                            // false, which clears mStrobe without restarting the strobe.
                            mSeekBar.setProgress(0);
                        }
                    } else {
                        // powerOn() and powerOff() run before the icon is posted, so the icon
                        // follows the camera call.
                        if (!powerOn) {
                            powerOn();
                            flashLightView.post(() -> flashLightView.setImageResource(R.drawable.flashlight_drawable_on));
                        } else {
                            powerOff();
                            flashLightView.post(() -> flashLightView.setImageResource(R.drawable.flashlight_drawable_off));
                        }
                    }
                } catch (final Exception e) {
                    //ignored
                }
            }).start();
            // Example: taps 1 and 2 show nothing; tap 3 shows a loaded ad, whose callback resets
            // the count to 0 and preloads the next. With no ad loaded, each later tap tries again.
            if (!premiumUser && mLimits >= 3) {
                if (mInterstitialAd != null) {
                    // The callback fires when the ad appears, so the next ad starts loading while
                    // this one is on screen.
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            mInterstitialAd = null;
                            mLimits = 0;
                            loadInterstitialAds();
                        }
                    });
                    mInterstitialAd.show(FlashlightActivity.this);
                }
            }
            // The review is offered on a torch tap only while no review is recorded and reviewInfo
            // has arrived.
            if (!mRating) {
                if (reviewInfo != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) launchReviewFlow();
                }
            }
            flashVibrate();
        } else if (view.getId() == R.id.sosImageButton) {
            // SOS button: stops a running strobe, starts SOS when nothing is running, or stops a
            // running SOS.
            new Thread(() -> {
                // Stopping strobe only clears flags; the strobe thread notices on its next check
                // and switches the LED off itself.
                if (mStrobe) {
                    mStrobe = false;
                    isStrobeCheck = false;
                    mSeekBar.setProgress(0);
                    flashLightView.post(() -> flashLightView.setImageResource(R.drawable.flashlight_drawable_off));
                } else if (!isStrobeCheck) {
                    // mSOS must be set before initializeStrobe so that it takes the SOS branch and
                    // the runnable plays the SOS pattern.
                    mSOS = true;
                    initializeStrobe(true);
                    flashLightView.post(() -> flashLightView.setImageResource(R.drawable.flashlight_strobe_drawable_on));
                } else {
                    // Reached while SOS runs; clearing the flags ends the SOS loop, and on API 22
                    // or lower the old camera is released here too.
                    isStrobeCheck = false;
                    mSOS = false;
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
                        oldCameraUtils.releaseCamera();
                    flashLightView.post(() -> flashLightView.setImageResource(R.drawable.flashlight_drawable_off));
                }
            }).start();
            flashVibrate();
        } else if (view.getId() == R.id.settings) {
            // Settings opens with no ad shown.
            startActivity(new Intent(FlashlightActivity.this, SettingsActivity.class));
            flashVibrate();
        } else if (view.getId() == R.id.screen_light_view) {
            // Screen light: non-premium users see a loaded interstitial first, and the activity
            // opens once the ad is dismissed.
            final Intent intent = new Intent(FlashlightActivity.this, ScreenLight.class);
            if (!premiumUser) {
                if (mInterstitialAd != null) {
                    // onAdShowed clears the reference so the same ad is not shown twice, and
                    // onAdDismissed opens the screen light afterwards.
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            startActivity(intent);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            mInterstitialAd = null;
                        }
                    });
                    mInterstitialAd.show(FlashlightActivity.this);
                } else {
                    // With no ad ready, one starts loading for a later tap and the screen light
                    // opens at once.
                    loadInterstitialAds();
                    startActivity(intent);
                }
            } else {
                startActivity(intent);
            }
            flashVibrate();
        } else if (view.getId() == R.id.ads_removal) {
            // Needs a connected billing client; startPurchase also needs the product details,
            // otherwise the tap only vibrates.
            if (billingClient.isReady()) {
                startPurchase();
            }
            flashVibrate();
        }
    }

    private void startPurchase() {
        // The lookup is repeated inside requireNonNull, which passes here because of this null
        // check.
        if (mSkuDetailsMap.get(ITEM_SKU_ADREMOVAL) != null) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(Objects.requireNonNull(mSkuDetailsMap.get(ITEM_SKU_ADREMOVAL))).build();
            billingClient.launchBillingFlow(FlashlightActivity.this, billingFlowParams);
        }
    }

    /**
     * Checks the declared system feature only; no camera is opened.
     */
    private boolean isFlashSupported() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    private void showNoFlashAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setMessage(R.string.text_hardware_support).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getResources().getString(R.string.text_error)).setPositiveButton("Ok", (dialog, which) -> dialog.dismiss()).show();
    }

    /**
     * Builds a fresh camera helper for the running API level on each call, then starts FlashOn to
     * light the LED; flashRunning is set before start so the thread's loop does not exit at once.
     */
    private void powerOn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraUtils = new CameraUtils(mContext);
            cameraUtils.initializeCamera();
        } else {
            oldCameraUtils = new OldCameraUtils(mContext);
            oldCameraUtils.openCamera();
        }
        flashOn = new FlashOn();
        flashRunning = true;
        flashOn.start();
        powerOn = true;
    }

    /**
     * Camera errors are swallowed so the flags are still cleared; clearing flashRunning ends the
     * FlashOn loop. Below API 23 the camera is also released.
     */
    private void powerOff() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cameraUtils.setPowerOff();
            } else {
                oldCameraUtils.setPowerOff();
                oldCameraUtils.releaseCamera();
            }
        } catch (Exception e) {
            //ignored
        }
        flashRunning = false;
        powerOn = false;
        flashOn.isInterrupted();
    }

    /**
     * Strobe half-step: switches the LED without opening or releasing the camera, and sets
     * powerOn, which the strobe loops read to decide the next step.
     */
    private void strobePowerOn() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cameraUtils.getCameraId();
                cameraUtils.setPowerOn();
            } else {
                oldCameraUtils.setPowerOn();
            }
        } catch (Exception e) {
            //ignored
        }
        powerOn = true;
    }

    /**
     * Counterpart of strobePowerOn; it clears powerOn even if the camera call throws, so the
     * loop's next step switches the LED back on.
     */
    private void strobePowerOff() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cameraUtils.setPowerOff();
            } else oldCameraUtils.setPowerOff();
        } catch (Exception e) {
            //ignored
        }
        powerOn = false;
    }

    /**
     * With check true, replaces any running pattern thread and starts a new one for the mode
     * selected by mSOS and mStrobe; with false it only clears the flags and shows the off icon,
     * and the running thread turns the LED off as it exits.
     */
    private void initializeStrobe(final boolean check) {
        isStrobeCheck = check;
        if (isStrobeCheck) {
            StrobeUtils strobeUtils = new StrobeUtils();
            // the strobe thread of an earlier step ends before the next one starts
            if (mThread != null) {
                mThread.interrupt();
                try {
                    mThread.join();
                } catch (InterruptedException e) {
                    //ignored
                }
            }
            // A fresh Thread is needed because a finished Thread cannot be restarted.
            mThread = new Thread(strobeUtils);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // When the launch preference is off, no camera helper was created at launch, so
                // one is built here; otherwise the helper from the launch-time powerOn is reused.
                if (!mPreference) {
                    cameraUtils = new CameraUtils(mContext);
                    cameraUtils.initializeCamera();
                }
                cameraUtils.getCameraId();
            } else {
                if (!mPreference) {
                    oldCameraUtils = new OldCameraUtils(mContext);
                }
                oldCameraUtils.openCamera();
            }
            // Strobe mode from the seek bar. Example: progress 0 gives 1001, which takes the stop
            // branch; progress 1 gives exactly 1000 and keeps running with one-second half
            // periods.
            if (!mSOS & mStrobe) {
                mSOS = false;
                // On the stop branch the thread still starts below, but its loop condition is
                // already false, so it only switches the LED off and exits.
                if (mFrequency != 1000L && mFrequency >= 1000L) {
                    mStrobe = false;
                    isStrobeCheck = false;
                    runOnUiThread(() -> flashLightView.setImageResource(R.drawable.flashlight_drawable_off));
                } else {
                    strobeUtils.updateFrequency();
                    runOnUiThread(() -> flashLightView.setImageResource(R.drawable.flashlight_drawable_on));
                }
            } else if (mSOS && !mStrobe) {
                mSOS = true;
                mStrobe = false;
            }
            // The thread was created above, so it is still NEW and is started here.
            if (mThread.getState().equals(Thread.State.NEW)) {
                mThread.start();
            }
        } else {
            // The running thread sees isStrobeCheck false at its next check and exits.
            isStrobeCheck = false;
            mSOS = false;
            mStrobe = false;
            runOnUiThread(() -> flashLightView.setImageResource(R.drawable.flashlight_drawable_off));
        }
    }

    /**
     * Vibrate the device briefly
     */
    private void flashVibrate() {
        // VibrationEffect exists only from API 26; older devices use the millisecond overload for
        // the same 18 ms pulse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(18, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(18);
        }

    }

    @Override
    protected void onPause() {
        // The banner is paused whenever the activity leaves the foreground.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops a consent form still queued for posting, so it is not shown while the activity is
        // stopped.
        if (userReviewHandler != null) {
            userReviewHandler.removeCallbacksAndMessages(null);
        }
        // Without flash hardware no pattern thread or camera was started.
        if (!mHardwareSupported) return;
        // Only a started pattern is stopped here; a steady torch stays on while the activity is
        // stopped.
        if (mThread != null) {
            // If the progress actually changes, the listener runs with fromUser false, which
            // clears mStrobe and, with the launch preference on, turns off a lit torch.
            mSeekBar.setProgress(0);
            mThread.isInterrupted();
            isStrobeCheck = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the banner only for users who still see ads.
        if (!premiumUser && mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before the superclass call, and only for non-premium users,
        // whose banner was loaded.
        if (!premiumUser && mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
        // The connection is ended and the reference cleared even when flash hardware is missing.
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
        if (!mHardwareSupported) return;
        // Turns off a lit steady torch before the camera helpers are shut down.
        if (powerOn) powerOff();
        if (mThread != null) {
            mThread.isInterrupted();
            isStrobeCheck = false;
        }
        // With the launch preference on, cameraUtils was created by the launch-time powerOn, so
        // turnOffService has a helper to call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mPreference) cameraUtils.turnOffService();
        } else if (oldCameraUtils != null) {
            if (mPreference) oldCameraUtils.releaseCamera();
            else oldCameraUtils.releaseOnPreference();
        }
    }

    /**
     * Posts nothing itself; it creates the main-thread handler that getConsent later uses to show
     * the form, then does preference and network work on a new thread.
     */
    public void getUserConsentAndReview() {
        userReviewHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // A stored review stops all review bookkeeping, including the launch counter.
            mRating = sharedPreferences.getBoolean(APP_REVIEWED, false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!mRating) {
                    editor = sharedPreferences.edit();
                    // The counter is read before it is incremented. Example: on the seventh launch
                    // it reads 6, which is above APP_LAUNCHES.
                    int appLaunchCounter = sharedPreferences.getInt(REVIEWS_TIME_LIMIT, 0);
                    long firstAppLaunchTime = sharedPreferences.getLong(FIRST_LAUNCH_DATE, 0);
                    // Zero means no first launch has been recorded, so the current time is stored
                    // as the first launch.
                    if (firstAppLaunchTime == 0) {
                        firstAppLaunchTime = System.currentTimeMillis();
                        editor.putLong(FIRST_LAUNCH_DATE, firstAppLaunchTime);
                    }
                    // Both gates must pass: more than five earlier launches and three days,
                    // 259,200,000 ms, since the first launch.
                    if (appLaunchCounter > APP_LAUNCHES && System.currentTimeMillis() >= (firstAppLaunchTime + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L))) {
                        setupInAppReviewApi();
                    }
                    // The counter and any new first-launch time are written together in one apply.
                    editor.putInt(REVIEWS_TIME_LIMIT, ++appLaunchCounter);
                    editor.apply();
                }
            }
            // Consent is requested only for users who see ads and have no stored consent flag.
            if (!premiumUser) {
                if (!mUserConsent) {
                    getConsent();
                }
            }
        }).start();
    }

    /**
     * Errors from either update request end the process silently; nothing is stored, so the
     * request runs again on the next launch.
     */
    private void getConsent() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        consentInformation = UserMessagingPlatform.getConsentInformation(mContext);
        // The status is checked only in the success callback of the nested second update request.
        consentInformation.requestConsentInfoUpdate(activity, params, () -> consentInformation.requestConsentInfoUpdate(activity, params, () -> {
            // When no form is available, nothing is stored.
            if (consentInformation.isConsentFormAvailable()) {
                if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                    userReviewHandler.post(this::loadForm);
                } else if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                    // NOT_REQUIRED and OBTAINED both store the flag, so later launches skip the
                    // consent request.
                    editor = sharedPreferences.edit();
                    editor.putBoolean(USER_CONSENT_PERSONALIZED_ADS, true);
                    editor.apply();
                } else if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                    editor = sharedPreferences.edit();
                    editor.putBoolean(USER_CONSENT_PERSONALIZED_ADS, true);
                    editor.apply();
                }
            }
        }, error -> {
        }), error -> {
        });
    }


    /**
     * Must run on the main thread: getConsent posts it through userReviewHandler and it also calls
     * itself from the form's dismissal callback.
     */
    public void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                mContext,
                consentForm -> {
                    this.consentForm = consentForm;
                    // The form is shown only while consent is still REQUIRED; once consent is
                    // given, a reload loads the form but shows nothing.
                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        consentForm.show(
                                activity,
                                formError -> {
                                    // mUserConsent keeps its launch value, so after each dismissal
                                    // the form is reloaded, and the REQUIRED check above ends the
                                    // chain.
                                    if (!mUserConsent) {
                                        loadForm();
                                    }
                                });
                    }
                },
                formError -> {
                }
        );
    }

    /**
     * Started by powerOn after the camera helper exists; it lights the LED and then stays alive
     * while flashRunning and powerOn stay set.
     */
    private class FlashOn extends Thread {
        @Override
        public void run() {
            try {
                // Uses the helper that powerOn just created for this API level; any exception ends
                // the thread without changing the flags.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    cameraUtils.getCameraId();
                    cameraUtils.setPowerOn();
                } else {
                    oldCameraUtils.setPowerOn();
                }
                // Returns when powerOn is cleared while flashRunning is still set; powerOff clears
                // flashRunning, which ends the loop.
                while (flashRunning) {
                    if (!powerOn && flashRunning) return;
                    if (powerOn && !flashRunning) {
                        flashOn.isInterrupted();
                    }
                }
            } catch (final Exception e) {
                //ignored
            }
        }
    }

    /**
     * Plays the pattern selected when the thread starts and exits when its flags are cleared or
     * its sleep is interrupted; interruption throws InterruptedException, which is caught so the
     * final LED-off step still runs.
     */
    private class StrobeUtils implements Runnable {
        /**
         * Copied from mFrequency before each strobe half period, so a new seek-bar value takes
         * effect on the next step.
         */
        private volatile long mDelay;
        /**
         * Sleep durations in ms for the SOS pattern: short on-time, long on-time, and the dark gap
         * between pulses.
         */
        private final int firstImpulse = 250;
        private final int secondImpulse = 950;
        private final int stopImpulse = 200;
        /**
         * Loop counters are fields, not locals, and serve only as counters for the SOS loops.
         */
        private int index;
        private int secondIndex;

        @Override
        public void run() {
            // Each pattern needs exactly one mode flag set.
            if (mStrobe && !mSOS) {
                try {
                    // Alternates equal on and off half periods. Example: mFrequency 250 gives 250
                    // ms on and 250 ms off, two flashes a second.
                    while (isStrobeCheck && mStrobe) {
                        // When the LED is lit it stays on for one delay and is then switched off.
                        if (powerOn) {
                            updateFrequency();
                            Thread.sleep(mDelay);
                            strobePowerOff();
                        } else {
                            if (!isStrobeCheck) {
                                mThread.isInterrupted();
                                return;
                            }
                        }
                        // When dark it stays off for one delay and is then switched on, which
                        // completes one cycle.
                        if (!powerOn) {
                            updateFrequency();
                            Thread.sleep(mDelay);
                            strobePowerOn();
                        }
                    }
                    // Normal loop exit clears the flag so initializeStrobe and the buttons see
                    // that nothing is running.
                    isStrobeCheck = false;
                } catch (Exception e) {
                    //ignored
                }
            } else if (mSOS && !mStrobe) {
                try {
                    // Starting dark, one cycle lights the LED for 250, 250, 250, 950, 950, 950,
                    // 250, 250 and 200 ms with 200 ms gaps, then stays dark for 1200 ms.
                    while (isStrobeCheck && mSOS) {
                        // This 200 ms wait is the last on-time of the previous cycle before the
                        // LED goes off.
                        Thread.sleep(200);
                        if (powerOn) {
                            strobePowerOff();
                        }
                        // The 1200 ms dark pause between SOS cycles.
                        Thread.sleep(1200);
                        // Four passes: the first only switches the LED on after 200 ms, and the
                        // next three each give a 250 ms flash and a 200 ms gap.
                        for (index = 0; index <= 3; index++) {
                            if (powerOn) {
                                Thread.sleep(firstImpulse);
                                strobePowerOff();
                            }
                            if (!isStrobeCheck) {
                                mThread.isInterrupted();
                                return;
                            }
                            if (!powerOn) {
                                Thread.sleep(stopImpulse);
                                strobePowerOn();
                            }
                        }
                        if (!isStrobeCheck) {
                            mThread.isInterrupted();
                        }
                        // Three long flashes of 950 ms, each followed by a 200 ms gap.
                        for (secondIndex = 1; secondIndex <= 3; secondIndex++) {
                            if (powerOn) {
                                Thread.sleep(secondImpulse);
                                strobePowerOff();
                            }
                            if (!isStrobeCheck) {
                                mThread.isInterrupted();
                                return;
                            }
                            if (!powerOn) {
                                Thread.sleep(stopImpulse);
                                strobePowerOn();
                            }
                        }
                        // Two more 250 ms flashes; the third short flash is the 200 ms wait at the
                        // start of the next cycle.
                        for (index = 2; index <= 3; index++) {
                            if (powerOn) {
                                Thread.sleep(firstImpulse);
                                strobePowerOff();
                            }
                            if (!isStrobeCheck) {
                                mThread.isInterrupted();
                                return;
                            }
                            if (!powerOn) {
                                Thread.sleep(stopImpulse);
                                strobePowerOn();
                            }
                        }
                    }
                    isStrobeCheck = false;
                } catch (Exception e) {
                    //ignored
                }
            }
            // Runs on every exit path, including interruption, so a finished pattern leaves the
            // LED off and, on API 22 or lower, the old camera released.
            if (powerOn) strobePowerOff();
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
                oldCameraUtils.releaseCamera();
        }

        /**
         * Called on the strobe thread; it reads the latest seek-bar value written on the UI
         * thread.
         */
        private void updateFrequency() {
            mDelay = mFrequency;
        }
    }

    /**
     * Maps seek-bar positions to strobe half periods and restarts the strobe on each user change.
     */
    private class seekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic changes such as setProgress(0) pass fromUser false, which leaves strobe
            // mode off and skips the restart below.
            mStrobe = fromUser;
            // Turns off a lit steady torch only when the launch preference is on.
            if (powerOn)
                if (mPreference) powerOff();
            // Moving the seek bar during SOS ends SOS; initializeStrobe below then interrupts and
            // joins the SOS thread.
            if (mSOS && mStrobe) {
                mSOS = false;
                isStrobeCheck = false;
            }
            if (fromUser) {
                // Half periods in ms. Example: progress 3 gives 500 ms on and 500 ms off, one
                // flash a second; 0 or any other value gives 1001, which initializeStrobe treats
                // as stop.
                switch (progress) {
                    case 0:
                        mFrequency = 1001L;
                        break;
                    case 1:
                        mFrequency = 1000L;
                        break;
                    case 2:
                        mFrequency = 750L;
                        break;
                    case 3:
                        mFrequency = 500L;
                        break;
                    case 4:
                        mFrequency = 250L;
                        break;
                    case 5:
                        mFrequency = 50L;
                        break;
                    default:
                        mFrequency = 1001L;
                        break;
                }
                // On API 22 and below the old camera is released first, because initializeStrobe
                // opens it again.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && oldCameraUtils != null)
                    oldCameraUtils.releaseCamera();
                // Runs on the UI thread and blocks there until the previous pattern thread has
                // finished.
                initializeStrobe(true);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            //ignored
        }

        @Override
        @SuppressWarnings("all")
        public void onStopTrackingTouch(SeekBar seekBar) {
            //ignored
        }
    }
}
