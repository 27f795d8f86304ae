/*
 * Runs the flashlight's main screen. onCreate wires the buttons, seek bar and preference listener,
 * loads a banner unless the stored adsRemoved flag is set, and queues start-up work whose first
 * task finishes before a main-thread follow-up is posted. initialize connects a PlayBillingClient,
 * prepares the strobe sound and the torch, clears stale consent keys and asks for a consent
 * update. onClick later uses that client and the cached SKU details to launch the ad-removal
 * purchase. handlePurchases turns a billing result and purchase list into stored flags, toasts and
 * acknowledgements. Torch and strobe state lives in volatile fields shared with worker threads,
 * and onDestroy closes billing, camera and sound in turn.
 */
package com.zalrito.ledflashlight;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import compat.PlatformCompat;
import compat.ResultTask;

import com.zalrito.ledflashlight.flavors.CameraUtils;
import com.zalrito.ledflashlight.flavors.OldCameraUtils;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.play_billing.n2_2;
import com.google.android.gms.internal.play_billing.p2_2;
import com.google.android.gms.internal.play_billing.q_2;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import billing.BillingCall;
import billing.BillingResponses;
import billing.BillingServiceConnection;
import billing.FlowParams;
import billing.LaunchFlowCall;
import billing.PlayBillingClient;
import billing.PurchasesListener;
import billing.PurchasesReceiver;

import binding.ServiceBinder;

import callbacks.ActionCallback;

import common.BillingLog;
import common.BroadcastManager;
import common.SimpleListener;

import flashlight.AdsInitListener;
import flashlight.ConsentUpdateListener;
import flashlight.LightThread;
import flashlight.MainCallback;
import flashlight.MainTask;
import flashlight.PreferenceListener;
import flashlight.SoundLoadListener;
import flashlight.StrobeRunnable;

import helpers.ReviewError;
import helpers.ReviewRequest;

import listeners.SeekBarListener;

import logging.Logger;

import params.SubscriptionUpdate;

import playreview.ReviewService;

import purchase.AcknowledgeParams;

import results.BillingResponse;

import tasks.TaskSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, PurchasesListener {

    /**
     * Volatile so that a write from one thread is seen by the others. startTorch, stopTorch,
     * acquireTorch and releaseTorch set it after their camera call even when that call threw, so
     * it records the last request rather than confirmed hardware state.
     */
    public volatile boolean torchOn = false;
    /**
     * Set in initialize from the camera-flash system feature. While it is false, initialize
     * prepares no torch or sound, and onDestroy and onStop skip all torch, strobe and sound
     * cleanup.
     */
    public boolean hasFlash = false;

    public ImageView lightImage;
    public ImageButton torchButton;
    public ImageButton sosButton;
    public ImageButton settingsButton;
    public ImageButton adsRemovalButton;
    public SeekBar lightSeekBar;
    /**
     * Strobe worker created in setStrobing. Each new strobe run interrupts and joins the previous
     * thread before this reference is replaced.
     */
    public Thread flashSoundWindowThread;

    public SharedPreferences.Editor preferencesEditor;
    public SharedPreferences preferences;

    public PreferenceListener preferenceChangeListener;
    /**
     * Custom strobe interval in milliseconds. setStrobing applies values up to and including 1000
     * and cancels the custom mode for anything larger.
     */
    public volatile long thresholdMS = 0L;

    /**
     * strobeMode and lightThreadRunning are volatile flags read across threads. setStrobing,
     * onStop and onDestroy clear strobeMode. startTorch sets lightThreadRunning before starting
     * the LightThread, and stopTorch clears it.
     */
    public volatile boolean strobeMode = false;
    public volatile boolean lightThreadRunning = false;

    /**
     * Created and connected in initialize, used by onClick and handlePurchases, then closed and
     * set to null in onDestroy.
     */
    public PlayBillingClient billingClient;

    /**
     * sosMode and customThreshold pick the strobe variant in setStrobing. Both are reset to false
     * when strobing is switched off.
     */
    public boolean sosMode = false;
    public boolean customThreshold = false;
    /**
     * activityContext and activityRef are both set to this in onCreate. initialize throws while
     * activityContext is still null.
     */
    public MainActivity activityContext;

    public LightThread lightThread;
    /**
     * adContainer receives the AdView built by loadBannerAd and is detached from its parent once
     * ads are removed. consentInformation is filled only when initialize requests a consent
     * update.
     */
    public FrameLayout adContainer;
    public AdView adView;
    public ConsentInformation consentInformation;
    /**
     * Loaded from the "adsRemoved" preference in onCreate and set true by handlePurchases after a
     * completed purchase. While it is true, onCreate starts no banner and initialize sends no
     * consent request.
     */
    public boolean adsRemoved = false;

    // wait or disable camera service on startup option
    public boolean earlyFlashStart = false;
    public MainActivity activityRef;

    /**
     * Main-thread handler holding the delayed MainTask 0 posted in onCreate. onStop removes every
     * callback and message queued on it.
     */
    public Handler specialHandler = null;

    /**
     * Built in requestReview from the application context when one exists, otherwise from the
     * activity.
     */
    public ReviewManager reviewManager;
    public ReviewInfo reviewInfo;

    /**
     * Static and assigned in onCreate, so vibrateFeedback works only after an activity instance
     * has been created.
     */
    public static Vibrator vibrator;
    public SoundPool soundPool;
    public boolean soundLoaded;
    public int soundId;
    /**
     * Only one of the two camera helpers is used, chosen by API level: CameraUtils on Marshmallow
     * and later, OldCameraUtils before that. Both are created in startTorch or setStrobing.
     */
    public OldCameraUtils cameraManagerOld;
    public CameraUtils cameraManager;
    /**
     * Raw map from product id to SkuDetails. onClick reads the "flashlight_ads_remove" entry and
     * only vibrates while that entry is missing.
     */
    public HashMap skuDetailsMap;

    /**
     * Mirrors the "InitialMode" preference read in onCreate and decides whether initialize clears
     * stored consent keys. initialize writes that preference as false but leaves this field
     * unchanged.
     */
    public boolean initialMode = true;

    public MainActivity() {
    }

    /**
     * Static setup that reads activity.preferences and activity.activityContext, so onCreate must
     * assign both first. It throws IllegalArgumentException when the context is missing. Steps run
     * in this order: billing connection, then sound and torch preparation, then consent cleanup,
     * then the consent request. Each step reports through its own callback object.
     */
    public static void initialize(MainActivity activity) {
        // The "preferences" key defaults to true. Without a stored choice, the torch is therefore
        // started early here on devices with a flash, and onDestroy later releases the camera.
        activity.earlyFlashStart = activity.preferences.getBoolean("preferences", true);
        if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            activity.hasFlash = true;
        }
        // Recreated empty on each call, so any SKU details cached earlier are dropped whenever
        // initialize runs.
        activity.skuDetailsMap = new HashMap<>();

        MainActivity context = activity.activityContext;
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        PlayBillingClient client = new PlayBillingClient(context, activity, true);
        activity.billingClient = client;
        // ActionCallback(18, activity) receives the setup outcome from every branch below. It is
        // also handed to BillingServiceConnection for the case where binding succeeds.
        ActionCallback setupCallback = new ActionCallback(18, activity);

        // connect to the billing service
        if (client.isReady()) {
            q_2.d("BillingClient", "Service connection is valid. No need to re-initialize.");
            setupCallback.onResult(BillingResponses.ALREADY_CONNECTED);
        } else if (client.connectionState == 1) {
            q_2.e("BillingClient", "Client is already in the process of connecting to billing service.");
            setupCallback.onResult(BillingResponses.CONNECTION_IN_PROGRESS);
        } else if (client.connectionState == 3) {
            q_2.e("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
            setupCallback.onResult(BillingResponses.SERVICE_DISCONNECTED);
        } else {
            // State 1 marks setup in progress. The branches above answer at once for a ready
            // client, for state 1, and for state 3, which onDestroy leaves behind. Every failed
            // resolve or bind below sets the state back to 0, which sends a later call to this
            // branch again.
            client.connectionState = 1;
            BroadcastManager broadcastManager = client.broadcastManager;
            IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            filter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
            PurchasesReceiver receiver = (PurchasesReceiver) broadcastManager.receiver;
            Context receiverContext = (Context) broadcastManager.context;
            // The registered flag keeps the purchase receiver from being registered twice for
            // PURCHASES_UPDATED and ALTERNATIVE_BILLING. On API 33 and above, registration goes
            // through PlatformCompat instead of the plain Context call.
            if (!receiver.registered) {
                BroadcastManager owner = receiver.owner;
                if (Build.VERSION.SDK_INT >= 33) {
                    PlatformCompat.registerReceiver(receiverContext, (PurchasesReceiver) owner.receiver, filter);
                } else {
                    receiverContext.registerReceiver((PurchasesReceiver) owner.receiver, filter);
                }
                receiver.registered = true;
            }

            q_2.d("BillingClient", "Starting in-app billing setup.");
            client.serviceConnection = new BillingServiceConnection(client, setupCallback);
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            // The bind intent is resolved first and only the first match is used. Binding goes
            // ahead only when that service is in the com.android.vending package and has a name.
            // Otherwise the callback gets BILLING_UNAVAILABLE.
            List<ResolveInfo> services = client.context.getPackageManager().queryIntentServices(serviceIntent, 0);
            if (services != null && !services.isEmpty()) {
                ServiceInfo serviceInfo = services.get(0).serviceInfo;
                if (serviceInfo != null) {
                    String packageName = serviceInfo.packageName;
                    String serviceName = serviceInfo.name;
                    if ("com.android.vending".equals(packageName) && serviceName != null) {
                        ComponentName component = new ComponentName(packageName, serviceName);
                        // Copy of the bind intent pinned to the resolved component and carrying
                        // the library version extra. BIND_AUTO_CREATE creates the service if
                        // needed, and a false return from bindService is handled the same way as a
                        // missing service.
                        Intent bindIntent = new Intent(serviceIntent);
                        bindIntent.setComponent(component);
                        bindIntent.putExtra("playBillingLibraryVersion", client.libraryVersion);
                        if (client.context.bindService(bindIntent, client.serviceConnection, Context.BIND_AUTO_CREATE)) {
                            q_2.d("BillingClient", "Service was bonded successfully.");
                        } else {
                            q_2.e("BillingClient", "Connection to Billing service is blocked.");
                            client.connectionState = 0;
                            q_2.d("BillingClient", "Billing service unavailable on device.");
                            setupCallback.onResult(BillingResponses.BILLING_UNAVAILABLE);
                        }
                    } else {
                        q_2.e("BillingClient", "The device doesn't have valid Play Store.");
                        client.connectionState = 0;
                        q_2.d("BillingClient", "Billing service unavailable on device.");
                        setupCallback.onResult(BillingResponses.BILLING_UNAVAILABLE);
                    }
                } else {
                    client.connectionState = 0;
                    q_2.d("BillingClient", "Billing service unavailable on device.");
                    setupCallback.onResult(BillingResponses.BILLING_UNAVAILABLE);
                }
            } else {
                client.connectionState = 0;
                q_2.d("BillingClient", "Billing service unavailable on device.");
                setupCallback.onResult(BillingResponses.BILLING_UNAVAILABLE);
            }
        }

        if (activity.hasFlash) {
            if (!activity.torchOn && activity.earlyFlashStart) {
                activity.startTorch();
            }
            // SoundPool limited to one stream. Lollipop and later use the Builder; older versions
            // use the deprecated constructor on the music stream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.soundPool = new SoundPool.Builder().setMaxStreams(1).build();
            } else {
                activity.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            }
            // The listener is set before load() so that the load completion of
            // R.raw.sound_strobe_adjust reaches SoundLoadListener. soundId is the handle the pool
            // returns for that sample.
            activity.soundPool.setOnLoadCompleteListener(new SoundLoadListener(activity));
            activity.soundId = activity.soundPool.load(activity.activityContext, R.raw.sound_strobe_adjust, 1);
        }

        // reset stored consent data that is no longer valid
        if (!activity.adsRemoved) {
            // The stored IAB TCF values are cleared when initialMode is set or the vendor consent
            // string is "0", but only if consent data exists: a gdprApplies above 0 or a non-empty
            // TC string. Example: a first launch with gdprApplies 1 removes all three keys and
            // writes InitialMode false. A later launch with vendor consents "1" keeps them.
            int gdprApplies = activity.preferences.getInt("IABTCF_gdprApplies", 0);
            String tcString = activity.preferences.getString("IABTCF_TCString", "");
            String vendorConsents = activity.preferences.getString("IABTCF_VendorConsents", null);
            if ((activity.initialMode || "0".equalsIgnoreCase(vendorConsents)) && (gdprApplies > 0 || !tcString.isEmpty())) {
                activity.preferencesEditor = activity.preferences.edit();
                activity.preferencesEditor.remove("IABTCF_gdprApplies");
                activity.preferencesEditor.remove("IABTCF_TCString");
                activity.preferencesEditor.remove("IABTCF_VendorConsents");
                activity.preferencesEditor.putBoolean("InitialMode", false);
                activity.preferencesEditor.apply();
            }
        }

        // check internet connection
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // isConnectedOrConnecting also counts a network that is still connecting as available.
        boolean connectionAvailable = info != null && info.isConnectedOrConnecting();

        // The consent update is requested only with a network and while ads are still shown.
        // ConsentUpdateListener gets the success together with the same parameters, and
        // SimpleListener(1) gets the failure.
        if (connectionAvailable && !activity.adsRemoved) {
            ConsentRequestParameters.Builder consentBuilder = new ConsentRequestParameters.Builder();
            consentBuilder.setTagForUnderAgeOfConsent(false);
            ConsentRequestParameters consentParams = consentBuilder.build();
            activity.consentInformation = UserMessagingPlatform.getConsentInformation(activity.activityContext);
            activity.consentInformation.requestConsentInfoUpdate(activity.activityRef, consentParams,
                    new ConsentUpdateListener(activity, consentParams), new SimpleListener(1));
        }
    }

    /**
     * Powers the torch off through the helper matching the API level. Any exception is swallowed
     * and torchOn is cleared anyway. Unlike stopTorch, this neither releases the old-API camera
     * nor clears lightThreadRunning.
     */
    public static void releaseTorch(MainActivity flashlight) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flashlight.cameraManager.setPowerOff();
            } else {
                flashlight.cameraManagerOld.setPowerOff();
            }
        } catch (Exception ignored) {
        }

        flashlight.torchOn = false;
    }

    /**
     * Counterpart of releaseTorch. On Marshmallow and later it calls getCameraId() before
     * setPowerOn(); before that it powers the OldCameraUtils camera opened earlier. Errors are
     * swallowed and torchOn is set true either way.
     */
    public static void acquireTorch(MainActivity flashlight) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flashlight.cameraManager.getCameraId();
                flashlight.cameraManager.setPowerOn();
            } else {
                flashlight.cameraManagerOld.setPowerOn();
            }
        } catch (Exception ignored) {
        }

        flashlight.torchOn = true;
    }

    /**
     * Oreo and later pass the VibrationEffect built by PlatformCompat; earlier versions use an 18
     * ms pulse. Both paths use the static vibrator assigned in onCreate.
     */
    public static void vibrateFeedback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(PlatformCompat.vibrationEffect());
        } else {
            vibrator.vibrate(18L);
        }
    }

    /**
     * Does nothing while torchOn is set. Otherwise it builds a fresh camera helper for the API
     * level and starts a new LightThread with lightThreadRunning already true. A camera failure is
     * swallowed: the thread still starts and torchOn is still marked true.
     */
    public final void startTorch() {
        if (!torchOn) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    cameraManager = new CameraUtils(activityContext);
                    cameraManager.initializeCamera();
                } else {
                    cameraManagerOld = new OldCameraUtils(activityContext);
                    cameraManagerOld.openCamera();
                }
            } catch (Exception ignored) {
            }
            lightThread = new LightThread(this, 0);
            lightThreadRunning = true;
            lightThread.start();
            torchOn = true;
        }
    }

    /**
     * Prefers the application context for ReviewManagerFactory and ReviewService. Without a Play
     * Store binder, the task is failed at once with ReviewError(-1, 1). Otherwise ReviewRequest
     * runs through the binder and completes the TaskSource task. Both paths register the same
     * MainCallback(this, 1).
     */
    public final void requestReview() {
        Context context = activityContext;
        Context applicationContext = context.getApplicationContext();
        Context reviewContext = applicationContext != null ? applicationContext : context;
        reviewManager = ReviewManagerFactory.create(reviewContext);

        ReviewService service = new ReviewService(reviewContext);
        Logger logger = ReviewService.LOGGER;
        logger.info("requestInAppReview (%s)", new Object[]{service.packageName});

        ServiceBinder binder = service.binder;
        ResultTask reviewTask;
        if (binder == null) {
            logger.error("Play Store app is either not installed or not the official version");
            ReviewError error = new ReviewError(-1, 1);
            reviewTask = new ResultTask(5);
            reviewTask.setException(error);
        } else {
            TaskSource taskSource = new TaskSource();
            binder.execute(new ReviewRequest(service, taskSource, taskSource, 3), taskSource);
            reviewTask = taskSource.task;
        }

        reviewTask.addOnCompleteListener(new MainCallback(this, 1));
    }

    /**
     * Android R and later show a plain short toast without touching the toast's view. Earlier
     * versions restyle the default view with white text on a transparent background, place it 180
     * pixels above the bottom edge, and show it for the long duration.
     */
    public final void showToast(String str) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG);
            View toastView = toast.getView(); // looks a little bit better
            TextView toastMessage = toastView.findViewById(android.R.id.message);

            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 180);
            toastMessage.setTextColor(Color.WHITE);
            toastView.setBackgroundResource(android.R.color.transparent);

            toast.show();
        }
    }

    /**
     * Dispatches on the clicked view's id. Torch and SOS work run MainTask 1 and 2 on new threads,
     * off the UI thread. Settings and screen light open their activities, and the ads-removal
     * button builds and launches the purchase inline. Every matched branch ends with
     * vibrateFeedback, including a purchase attempt that stopped early.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageButton) {
            new Thread(new MainTask(this, 1)).start();

            vibrateFeedback();
        } else if (v.getId() == R.id.sosImageButton) {
            new Thread(new MainTask(this, 2)).start();

            vibrateFeedback();
        } else if (v.getId() == R.id.settings) {
            startActivity(new Intent(this, SettingsActivity.class));

            vibrateFeedback();
        } else if (v.getId() == R.id.screen_light_view) {
            final Intent intent = new Intent(this, ScreenLightActivity.class);
            startActivity(intent);

            vibrateFeedback();
        } else if (v.getId() == R.id.ads_removal) {
            // Labeled block: each break launchFlow leaves the purchase attempt after its result
            // has been passed to deliverResult, then falls through to the vibration. The flow
            // starts only when the client is ready and the "flashlight_ads_remove" details are
            // cached.
            launchFlow:
            {
                if (billingClient.isReady() && skuDetailsMap.get("flashlight_ads_remove") != null) {
                    SkuDetails skuDetails = (SkuDetails) skuDetailsMap.get("flashlight_ads_remove");
                    Objects.requireNonNull(skuDetails);
                    ArrayList<SkuDetails> skuList = new ArrayList<>();
                    skuList.add(skuDetails);

                    // validate the billing flow parameters
                    boolean hasSkus = !skuList.isEmpty();
                    if (!hasSkus) {
                        throw new IllegalArgumentException("Details of the products must be provided.");
                    }
                    if (!hasSkus) {
                        throw null;
                    }
                    if (skuList.contains(null)) {
                        throw new IllegalArgumentException("SKU cannot be null.");
                    }
                    // With several SKUs, each entry's a() value and packageName must equal the
                    // first entry's, unless either a() value is "play_pass_subs".
                    if (skuList.size() > 1) {
                        SkuDetails firstDetails = skuList.get(0);
                        String firstType = firstDetails.a();
                        int size = skuList.size();
                        for (int i = 0; i < size; i++) {
                            SkuDetails otherDetails = skuList.get(i);
                            if (!firstType.equals("play_pass_subs") && !otherDetails.a().equals("play_pass_subs")
                                    && !firstType.equals(otherDetails.a())) {
                                throw new IllegalArgumentException("SKUs should have the same type.");
                            }
                        }
                        String firstPackageName = firstDetails.b.optString("packageName");
                        int packageCheckSize = skuList.size();
                        for (int i = 0; i < packageCheckSize; i++) {
                            SkuDetails otherDetails = skuList.get(i);
                            if (!firstType.equals("play_pass_subs") && !otherDetails.a().equals("play_pass_subs")
                                    && !firstPackageName.equals(otherDetails.b.optString("packageName"))) {
                                throw new IllegalArgumentException("All SKUs must have the same package name.");
                            }
                        }
                    }

                    FlowParams flowParams = new FlowParams();
                    // packageNamePresent is true when the SKU's JSON has a non-empty packageName.
                    // That alone counts as an extra parameter further down, so such a SKU needs
                    // extraParamsSupported.
                    flowParams.packageNamePresent = hasSkus && !skuList.get(0).b.optString("packageName").isEmpty();
                    flowParams.accountId = null;
                    flowParams.profileId = null;
                    boolean hasOldSku = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null));
                    boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
                    if (hasOldSku && hasExternalTransactionId) {
                        throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                    }
                    // Empty subscription update: no old token, replace mode 0 and no original
                    // transaction id, so none of these adds a key to the bundle later.
                    SubscriptionUpdate update = new SubscriptionUpdate(0);
                    update.oldPurchaseToken = null;
                    update.replaceMode = 0;
                    update.originalTransactionId = null;
                    flowParams.subscriptionUpdate = update;
                    flowParams.skuDetailsList = new ArrayList<>(skuList);
                    flowParams.offerPersonalized = false;
                    n2_2 emptyIterator = p2_2.i;
                    flowParams.productDetailsList = com.google.android.gms.internal.play_billing.b_2.l;

                    // launch the billing flow
                    PlayBillingClient client = billingClient;
                    // A client that is no longer ready at this point reports SERVICE_DISCONNECTED
                    // through deliverResult instead of throwing.
                    if (!client.isReady()) {
                        BillingResponse disconnected = BillingResponses.SERVICE_DISCONNECTED;
                        BillingLog.record(2, 2, disconnected);
                        client.deliverResult(disconnected);
                    } else {
                        // flowSkus is a working copy of the parameter list. Its first SKU supplies
                        // productId and skuType for the submitted call.
                        ArrayList<SkuDetails> flowSkus = new ArrayList<>();
                        flowSkus.addAll(flowParams.skuDetailsList);
                        p2_2 productDetails = flowParams.productDetailsList;
                        Iterator<SkuDetails> skuIterator = flowSkus.iterator();
                        SkuDetails firstSku = skuIterator.hasNext() ? skuIterator.next() : null;
                        Iterator productIterator = productDetails.iterator();
                        androidx.activity.e_2.t(productIterator.hasNext() ? productIterator.next() : null);
                        JSONObject skuJson = firstSku.b;
                        String productId = skuJson.optString("productId");
                        String skuType = firstSku.a();

                        // Capability gates run in order: subscriptions, extra params, multi-item,
                        // then product details. The first one that fails delivers its specific
                        // response, and nothing is submitted.
                        if (skuType.equals("subs") && !client.subscriptionsSupported) {
                            q_2.e("BillingClient", "Current client doesn't support subscriptions.");
                            BillingResponse unsupported = BillingResponses.SUBSCRIPTIONS_NOT_SUPPORTED;
                            BillingLog.record(9, 2, unsupported);
                            client.deliverResult(unsupported);
                        } else {
                            SubscriptionUpdate subscriptionUpdate = flowParams.subscriptionUpdate;
                            // hasExtraParams is true for any of these: an account or profile id,
                            // an original transaction id, a non-zero replace mode, a package name,
                            // or the personalised-offer flag. Example: the ad-removal SKU with a
                            // packageName makes this true, so a client without
                            // extraParamsSupported gets EXTRA_PARAMS_NOT_SUPPORTED.
                            boolean hasExtraParams = flowParams.accountId != null || flowParams.profileId != null
                                    || (String) subscriptionUpdate.originalTransactionId != null
                                    || subscriptionUpdate.replaceMode != 0 || flowParams.packageNamePresent
                                    || flowParams.offerPersonalized;

                            if (hasExtraParams && !client.extraParamsSupported) {
                                q_2.e("BillingClient", "Current client doesn't support extra params for buy intent.");
                                BillingResponse unsupported = BillingResponses.EXTRA_PARAMS_NOT_SUPPORTED;
                                BillingLog.record(18, 2, unsupported);
                                client.deliverResult(unsupported);
                            } else if (flowSkus.size() > 1 && !client.multiItemSupported) {
                                q_2.e("BillingClient", "Current client doesn't support multi-item purchases.");
                                BillingResponse unsupported = BillingResponses.MULTI_ITEM_NOT_SUPPORTED;
                                BillingLog.record(19, 2, unsupported);
                                client.deliverResult(unsupported);
                            } else if (!productDetails.isEmpty() && !client.productDetailsSupported) {
                                q_2.e("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                                BillingResponse unsupported = BillingResponses.PRODUCT_DETAILS_NOT_SUPPORTED;
                                BillingLog.record(20, 2, unsupported);
                                client.deliverResult(unsupported);
                            } else {
                                // With extra-params support the request goes through
                                // LaunchFlowCall with a Bundle of options. Without it, a plain
                                // BillingCall carries only productId and skuType. Both are
                                // submitted with a 5000 ms timeout and the client's uiHandler.
                                boolean extraParamsSupported = client.extraParamsSupported;
                                Handler handler = client.uiHandler;
                                Future future;
                                if (extraParamsSupported) {
                                    boolean apiV9Supported = client.apiV9Supported;
                                    boolean pendingSubscriptionsApiSupported = client.pendingSubscriptionsApiSupported;
                                    boolean pendingPurchasesEnabled = client.pendingPurchasesEnabled;
                                    boolean pendingSubscriptionsEnabled = client.pendingSubscriptionsEnabled;
                                    boolean alternativeBillingEnabled = client.alternativeBillingEnabled;

                                    // Keys are added only for values that are set, starting with
                                    // the library version. The replace mode goes in as
                                    // "prorationMode", and each pending-purchase flag is added
                                    // only when both the client's API support and its option allow
                                    // it.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("playBillingLibraryVersion", client.libraryVersion);
                                    int replaceMode = flowParams.subscriptionUpdate.replaceMode;
                                    if (replaceMode != 0) {
                                        bundle.putInt("prorationMode", replaceMode);
                                    }
                                    if (!TextUtils.isEmpty(flowParams.accountId)) {
                                        bundle.putString("accountId", flowParams.accountId);
                                    }
                                    if (!TextUtils.isEmpty(flowParams.profileId)) {
                                        bundle.putString("obfuscatedProfileId", flowParams.profileId);
                                    }
                                    if (flowParams.offerPersonalized) {
                                        bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        bundle.putStringArrayList("skusToReplace",
                                                new ArrayList<>(Arrays.asList(new String[]{null})));
                                    }
                                    if (!TextUtils.isEmpty((String) flowParams.subscriptionUpdate.oldPurchaseToken)) {
                                        bundle.putString("oldSkuPurchaseToken", (String) flowParams.subscriptionUpdate.oldPurchaseToken);
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        bundle.putString("oldSkuPurchaseId", null);
                                    }
                                    if (!TextUtils.isEmpty((String) flowParams.subscriptionUpdate.originalTransactionId)) {
                                        bundle.putString("originalExternalTransactionId", (String) flowParams.subscriptionUpdate.originalTransactionId);
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        bundle.putString("paymentsPurchaseParams", null);
                                    }
                                    if (apiV9Supported && pendingPurchasesEnabled) {
                                        bundle.putBoolean("enablePendingPurchases", true);
                                    }
                                    if (pendingSubscriptionsApiSupported && pendingSubscriptionsEnabled) {
                                        bundle.putBoolean("enablePendingPurchaseForSubscriptions", true);
                                    }
                                    if (alternativeBillingEnabled) {
                                        bundle.putBoolean("enableAlternativeBilling", true);
                                    }

                                    // One entry per SKU is appended to each list even when empty,
                                    // which keeps positions aligned with flowSkus. A list goes
                                    // into the bundle only if at least one entry is non-empty or
                                    // non-zero. Example: one SKU with offer_id "" and offer_type 0
                                    // adds neither SKU_OFFER_ID_LIST nor SKU_OFFER_TYPE_LIST.
                                    if (!flowSkus.isEmpty()) {
                                        ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                        ArrayList<String> offerIdTokens = new ArrayList<>();
                                        ArrayList<String> offerIds = new ArrayList<>();
                                        ArrayList<Integer> offerTypes = new ArrayList<>();
                                        ArrayList<String> docIds = new ArrayList<>();
                                        boolean hasOfferIdToken = false;
                                        boolean hasOfferId = false;
                                        boolean hasOfferType = false;
                                        boolean hasDocId = false;
                                        for (SkuDetails sku : flowSkus) {
                                            boolean noToken = sku.b.optString("skuDetailsToken").isEmpty();
                                            JSONObject json = sku.b;
                                            if (!noToken) {
                                                skuDetailsTokens.add(json.optString("skuDetailsToken"));
                                            }
                                            // Falls back to the "offer_id_token" key when
                                            // "offerIdToken" is absent or empty.
                                            String offerIdToken = json.optString("offerIdToken");
                                            if (offerIdToken.isEmpty()) {
                                                offerIdToken = json.optString("offer_id_token");
                                            }
                                            String offerId = json.optString("offer_id");
                                            int offerType = json.optInt("offer_type");
                                            String docId = json.optString("serializedDocid");
                                            offerIdTokens.add(offerIdToken);
                                            hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                            offerIds.add(offerId);
                                            hasOfferId |= !TextUtils.isEmpty(offerId);
                                            offerTypes.add(Integer.valueOf(offerType));
                                            hasOfferType |= offerType != 0;
                                            hasDocId |= !TextUtils.isEmpty(docId);
                                            docIds.add(docId);
                                        }
                                        if (!skuDetailsTokens.isEmpty()) {
                                            bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                        }
                                        if (hasOfferIdToken) {
                                            bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                        }
                                        if (hasOfferId) {
                                            bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                        }
                                        if (hasOfferType) {
                                            bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                        }
                                        if (hasDocId) {
                                            bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", docIds);
                                        }
                                        // SKUs after the first are sent as parallel id and type
                                        // lists built from index 1. The first SKU is passed to
                                        // LaunchFlowCall separately as productId and skuType.
                                        if (flowSkus.size() > 1) {
                                            ArrayList<String> additionalSkus = new ArrayList<>(flowSkus.size() - 1);
                                            ArrayList<String> additionalSkuTypes = new ArrayList<>(flowSkus.size() - 1);
                                            for (int i = 1; i < flowSkus.size(); i++) {
                                                additionalSkus.add(flowSkus.get(i).b.optString("productId"));
                                                additionalSkuTypes.add(flowSkus.get(i).a());
                                            }
                                            bundle.putStringArrayList("additionalSkus", additionalSkus);
                                            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                        }
                                    } else {
                                        ArrayList<String> additionalSkus = new ArrayList<>(productDetails.size() - 1);
                                        ArrayList<String> additionalSkuTypes = new ArrayList<>(productDetails.size() - 1);
                                        ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                        ArrayList<String> offerIdTokens = new ArrayList<>();
                                        ArrayList<String> docIds = new ArrayList<>();
                                        if (productDetails.size() > 0) {
                                            androidx.activity.e_2.t(productDetails.get(0));
                                            throw null;
                                        }
                                        // On this path SKU_OFFER_ID_TOKEN_LIST is put even when
                                        // empty, so the offer-token gate below applies here as
                                        // well.
                                        bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                        if (!skuDetailsTokens.isEmpty()) {
                                            bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                        }
                                        if (!docIds.isEmpty()) {
                                            bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", docIds);
                                        }
                                        if (!additionalSkus.isEmpty()) {
                                            bundle.putStringArrayList("additionalSkus", additionalSkus);
                                            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                        }
                                    }

                                    // A bundle carrying offer tokens requires offerTokenSupported.
                                    // Otherwise OFFER_TOKEN_NOT_SUPPORTED is delivered and the
                                    // flow stops before anything is submitted.
                                    if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.offerTokenSupported) {
                                        BillingResponse unsupported = BillingResponses.OFFER_TOKEN_NOT_SUPPORTED;
                                        BillingLog.record(21, 2, unsupported);
                                        client.deliverResult(unsupported);
                                        break launchFlow;
                                    }

                                    boolean hasSkuPackage;
                                    // hasSkuPackage records whether skuPackageName went into the
                                    // bundle, which makes API 15 eligible below.
                                    if (!TextUtils.isEmpty(skuJson.optString("packageName"))) {
                                        bundle.putString("skuPackageName", skuJson.optString("packageName"));
                                        hasSkuPackage = true;
                                    } else {
                                        hasSkuPackage = false;
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        bundle.putString("accountName", null);
                                    }

                                    // When this activity was launched with a PROXY_PACKAGE extra,
                                    // that package and its installed version name are forwarded. A
                                    // package that is not installed is reported as "package not
                                    // found" rather than failing the flow.
                                    Intent activityIntent = getIntent();
                                    if (activityIntent == null) {
                                        q_2.e("BillingClient", "Activity's intent is null.");
                                    } else if (!TextUtils.isEmpty(activityIntent.getStringExtra("PROXY_PACKAGE"))) {
                                        String proxyPackage = activityIntent.getStringExtra("PROXY_PACKAGE");
                                        bundle.putString("proxyPackage", proxyPackage);
                                        try {
                                            bundle.putString("proxyPackageVersion",
                                                    client.context.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                        } catch (PackageManager.NameNotFoundException e) {
                                            bundle.putString("proxyPackageVersion", "package not found");
                                        }
                                    }

                                    // Checked in order: 17 when product details are supported and
                                    // present, 15 for a SKU with a package name on a client with
                                    // apiV15Supported, then 9 or 6. Example: empty product
                                    // details, apiV15Supported and a SKU packageName give 15. The
                                    // same SKU on a client with only apiV9Supported gives 9.
                                    int apiVersion = client.productDetailsSupported && !productDetails.isEmpty() ? 17
                                            : client.apiV15Supported && hasSkuPackage ? 15
                                            : client.apiV9Supported ? 9 : 6;
                                    future = client.submit(new LaunchFlowCall(client, apiVersion, productId, skuType, flowParams, bundle), 5000L, null, handler);
                                } else {
                                    future = client.submit(new BillingCall(client, productId, skuType, 0), 5000L, null, handler);
                                }

                                try {
                                    // Blocks up to 5000 ms for the buy result on the calling
                                    // thread, which is the main thread for a click callback. A
                                    // non-zero response code is wrapped with its debug message and
                                    // delivered as the error.
                                    Bundle buyResult = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                    int responseCode = q_2.a(buyResult, "BillingClient");
                                    String debugMessage = q_2.c(buyResult, "BillingClient");
                                    if (responseCode != 0) {
                                        q_2.e("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                        BillingResponse responseBuilder = BillingResponse.newBuilder();
                                        responseBuilder.responseCode = responseCode;
                                        responseBuilder.debugMessage = debugMessage;
                                        BillingResponse errorResponse = responseBuilder.build();
                                        BillingLog.record(3, 2, errorResponse);
                                        client.deliverResult(errorResponse);
                                        break launchFlow;
                                    }
                                    // On success the BUY_INTENT PendingIntent is handed to
                                    // ProxyBillingActivity, which this activity starts. This call
                                    // only opens the purchase screen.
                                    Intent buyIntent = new Intent(this, ProxyBillingActivity.class);
                                    buyIntent.putExtra("BUY_INTENT", (PendingIntent) buyResult.getParcelable("BUY_INTENT"));
                                    startActivity(buyIntent);
                                } catch (TimeoutException | CancellationException e) {
                                    q_2.f("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                                    BillingResponse timeout = BillingResponses.SERVICE_TIMEOUT;
                                    BillingLog.record(4, 2, timeout);
                                    client.deliverResult(timeout);
                                    break launchFlow;
                                } catch (Exception e) {
                                    q_2.f("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
                                    BillingResponse disconnected = BillingResponses.SERVICE_DISCONNECTED;
                                    BillingLog.record(5, 2, disconnected);
                                    client.deliverResult(disconnected);
                                    break launchFlow;
                                }
                                BillingResponse ok = BillingResponses.OK;
                            }
                        }
                    }
                }
            }

            vibrateFeedback();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flashlight);

        // Clearing the window background removes one full-screen draw behind the layout.
        Window window = getWindow();
        window.setBackgroundDrawable(null);

        // Set before any background task is queued; initialize, for one, rejects a null
        // activityContext.
        activityContext = this;
        activityRef = this;

        // adsRemoved and initialMode are read before any ads, consent or billing work is queued,
        // so those steps see the stored values.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        adsRemoved = preferences.getBoolean("adsRemoved", false);
        initialMode = preferences.getBoolean("InitialMode", true);

        // A single-thread executor runs tasks one at a time in submission order, so MainTask 13
        // completes before the lambda posts MainTask 14. shutdown() lets both queued tasks finish
        // but accepts no new ones.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new MainTask(this, 13));

        Handler handler = new Handler(Looper.getMainLooper());
        // posted once the start-up task above has set hasFlash
        executor.execute(() -> handler.post(new MainTask(this, 14)));
        executor.shutdown();

        if (!adsRemoved) {
            // The Mobile Ads SDK is initialised only while ads are shown, with AdsInitListener as
            // its completion listener.
            MobileAds.initialize(activityContext, new AdsInitListener());
        }

        lightImage = findViewById(R.id.imageView);

        torchButton = findViewById(R.id.imageButton);
        sosButton = findViewById(R.id.sosImageButton);

        lightSeekBar = findViewById(R.id.seekBar);

        ImageButton screenLightViewButton = findViewById(R.id.screen_light_view);
        settingsButton = findViewById(R.id.settings);
        adsRemovalButton = findViewById(R.id.ads_removal);
        adContainer = findViewById(R.id.ad_view_container);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        lightSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

        torchButton.setOnClickListener(this);
        sosButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        screenLightViewButton.setOnClickListener(this);
        adsRemovalButton.setOnClickListener(this);

        // MainTask 6 starts on its own thread after all click and seek bar listeners are attached.
        new Thread(new MainTask(this, 6)).start();

        // With ads removed, the banner container is detached from its parent, and the purchase
        // button is disabled and hidden.
        if (adsRemoved) {
            if (adContainer != null) {
                ViewGroup parent = (ViewGroup) adContainer.getParent();
                parent.removeView(adContainer);
                parent.invalidate();
            }
            adsRemovalButton.setEnabled(false);
            adsRemovalButton.setVisibility(View.GONE);
            adsRemoved = true;
        } else {
            // check ram before show
            ActivityManager actManager = (ActivityManager) activityContext.getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            // totalMem is in bytes, so dividing by 1048576 gives MiB. Below 2000 MiB the banner
            // load is deferred 6000 ms through MainTask 7; otherwise it loads now. Example: 1.9e9
            // bytes gives 1811, so the load waits.
            int totalRam = (int) (memInfo.totalMem / 1048576L);

            if (totalRam < 2000) {
                new Handler(Looper.getMainLooper()).postDelayed(new MainTask(this, 7), 6000L);
            } else {
                loadBannerAd();
            }
        }

        // Kept in a field so that onDestroy can unregister the same instance. SharedPreferences
        // holds listeners weakly, so this field also keeps the listener alive.
        preferenceChangeListener = new PreferenceListener(this);
        PreferenceManager.getDefaultSharedPreferences(activityContext).registerOnSharedPreferenceChangeListener(preferenceChangeListener);

        // check internet connection
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean connectionAvailable = info != null && info.isConnectedOrConnecting();

        // MainTask 0 is scheduled only with a network and on Marshmallow or later. onStop removes
        // it if the activity stops within those 6000 ms.
        if (connectionAvailable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // reviewInfo arrives later from requestReview(), so MainTask(0) checks it when it runs
                specialHandler = new Handler(Looper.getMainLooper());
                specialHandler.postDelayed(new MainTask(this, 0), 6000);
            }
        }

    }

    /**
     * Needs adContainer from the layout and replaces any earlier AdView inside it. The banner is
     * an anchored adaptive size for the screen width in dp, which is widthPixels divided by
     * density. Example: 1080 px at density 2.625 gives 411 dp.
     */
    public final void loadBannerAd() {
        adView = new AdView(activityContext);

        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainer.removeAllViews();
        adContainer.addView(this.adView);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activityContext, adWidth);

        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public final void onDestroy() {
        // Teardown order: ad view, preference listener, billing connection, then torch, strobe and
        // sound.
        super.onDestroy();

        if (!adsRemoved) {
            if (adView != null) {
                adView.destroy();
            }
        }

        PreferenceManager.getDefaultSharedPreferences(activityContext).unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);

        // Billing teardown destroys the broadcast manager and, under the connection's lock, clears
        // its listener and sets its disconnected flag. It unbinds only when both the connection
        // and the service exist, then shuts down the client's executor. The finally block sets
        // connectionState to 3 even after an exception; initialize answers that state with
        // SERVICE_DISCONNECTED. The field is then set to null.
        if (billingClient != null) {
            try {
                billingClient.broadcastManager.destroy();
                if (billingClient.serviceConnection != null) {
                    BillingServiceConnection service = billingClient.serviceConnection;

                    synchronized (service.lock) {
                        service.listener = null;
                        service.disconnected = true;
                    }
                }

                if (billingClient.serviceConnection != null && billingClient.service != null) {
                    q_2.d("BillingClient", "Unbinding from service.");
                    billingClient.context.unbindService(billingClient.serviceConnection);
                    billingClient.serviceConnection = null;
                }

                billingClient.service = null;
                if (billingClient.executor != null) {
                    billingClient.executor.shutdownNow();
                    billingClient.executor = null;
                }
            } catch (Exception e) {
                q_2.f("BillingClient", "There was an exception while ending connection!", e);
            } finally {
                billingClient.connectionState = 3;
            }

            billingClient = null;
        }

        // stopTorch runs only while torchOn is set. The camera service or old camera is released
        // here only when earlyFlashStart is set. The sound pool is released and set to null.
        if (hasFlash) {
            if (torchOn) {
                stopTorch();
            }
            if (flashSoundWindowThread != null) {
                flashSoundWindowThread.isInterrupted();
                strobeMode = false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (earlyFlashStart) {
                    cameraManager.turnOffService();
                }
            } else {
                if (earlyFlashStart) {
                    cameraManagerOld.releaseCamera();
                }
            }
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
        }
    }

    /**
     * Switches strobing on or off. Turning it on replaces the strobe thread, makes sure a camera
     * helper exists (a fresh one when earlyFlashStart is off), checks a custom interval and starts
     * the new StrobeRunnable thread. join() blocks the caller until the old thread has ended.
     * Turning it off clears all three mode flags and runs MainTask 5 on the UI thread.
     */
    public final void setStrobing(boolean strobeNow) {
        strobeMode = strobeNow;
        if (strobeMode) {
            StrobeRunnable windowFlash = new StrobeRunnable(this);
            // the strobe thread of an earlier step ends before the next one starts
            if (flashSoundWindowThread != null) {
                flashSoundWindowThread.interrupt();
                try {
                    flashSoundWindowThread.join();
                } catch (InterruptedException ignored) {
                }
            }
            flashSoundWindowThread = new Thread(windowFlash);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!earlyFlashStart) {
                    cameraManager = new CameraUtils(activityContext);
                    cameraManager.initializeCamera();
                }
                cameraManager.getCameraId();
            } else {
                if (!earlyFlashStart) {
                    cameraManagerOld = new OldCameraUtils(activityContext);
                }
                cameraManagerOld.openCamera();
            }
            // Only custom intervals up to 1000 ms inclusive are applied to the StrobeRunnable,
            // followed by MainTask 3 on the UI thread. Longer values cancel custom and strobe mode
            // and run MainTask 4. Example: 250 and 1000 are applied, and 1500 is rejected.
            if (!sosMode && customThreshold) {
                sosMode = false;

                if (thresholdMS != 1000 && thresholdMS >= 1000) {
                    customThreshold = false;
                    strobeMode = false;
                    runOnUiThread(new MainTask(this, 4));
                } else {
                    windowFlash.intervalMs = thresholdMS;
                    runOnUiThread(new MainTask(this, 3));
                }

            } else if (sosMode && !customThreshold) {
                // In SOS mode without a custom interval, the flags keep their values and the
                // runnable's interval is left as constructed.
                sosMode = true;
                customThreshold = false;
            }

            if (flashSoundWindowThread.getState().equals(Thread.State.NEW)) {
                flashSoundWindowThread.start();
            }
        } else {
            // reset sos mode
            strobeMode = false;
            sosMode = false;
            customThreshold = false;

            runOnUiThread(new MainTask(this, 5));
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Drops the pending MainTask 0 so that it does not run after the activity has stopped.
        if (specialHandler != null) {
            specialHandler.removeCallbacksAndMessages(null);
        }
        if (hasFlash) {
            if (flashSoundWindowThread != null) {
                // With a strobe thread present, the seek bar goes back to 0 and strobeMode is
                // cleared.
                lightSeekBar.setProgress(0);
                flashSoundWindowThread.isInterrupted();

                strobeMode = false;
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Pauses the banner while the activity is in the background. onResume resumes it only
        // while ads are still shown.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (!adsRemoved) {
            if (adView != null) {
                adView.resume();
            }
        }
    }

    /**
     * Loads the consent form asynchronously. MainCallback(this, 4) receives the loaded form, and
     * SimpleListener(4) receives a load error.
     */
    public final void loadForm() {
        MainCallback formLoadedListener = new MainCallback(this, 4);
        SimpleListener formLoadFailureListener = new SimpleListener(4);

        UserMessagingPlatform.loadConsentForm(activityContext, formLoadedListener, formLoadFailureListener);
    }

    /**
     * Response code 0 with a list processes each purchase. Code 1 shows the cancellation toast.
     * Code 7 stores adsRemoved and shows the premium toast. Any other code, or code 0 with a null
     * list, shows the error toast.
     */
    public final void handlePurchases(BillingResponse billingResult, List purchases) {
        if (billingResult.responseCode == 0 && purchases != null) {
            // if billing result has not error code
            Iterator iterator = purchases.iterator();

            while (iterator.hasNext()) {
                Purchase inapp = (Purchase) iterator.next();
                // A purchaseState of 4 counts as pending and only shows a toast. Any other value,
                // including a missing one read as 1, counts as completed: adsRemoved is stored,
                // the banner container is removed, the button is disabled and a toast is shown.
                final boolean purchaseCompleted = inapp.c.optInt("purchaseState", 1) != 4;

                if (purchaseCompleted) {
                    preferencesEditor = preferences.edit();
                    preferencesEditor.putBoolean("adsRemoved", true);
                    preferencesEditor.apply();

                    // remove possibility to buy ads removal and hide ads removal button
                    if (adContainer != null) {
                        ViewGroup parent = (ViewGroup) adContainer.getParent();
                        parent.removeView(adContainer);
                        parent.invalidate();
                    }
                    adsRemovalButton.setEnabled(false);

                    adsRemoved = true;

                    String str = getString(R.string.ads_removal_purchased);
                    showToast(str);

                } else if (inapp.c.optInt("purchaseState", 1) == 4) {
                    showToast(getString(R.string.ads_removal_pending));
                }

                // Purchases that are already acknowledged, or lack the field (read as true), are
                // skipped. The token comes from "token", falling back to "purchaseToken".
                // Acknowledgement of this purchase is skipped when the client is not ready, the
                // token is empty or apiV9 is unsupported. Otherwise it is submitted with a 30000
                // ms timeout and SimpleListener(2), and a null future calls onSubmitFailed.
                if (!inapp.c.optBoolean("acknowledged", true)) {
                    // Acknowledge the purchase if it hasn't already been acknowledged.
                    JSONObject jsonObject = inapp.c;
                    String acknowledgePurchaseToken = jsonObject.optString("token", jsonObject.optString("purchaseToken"));
                    if (acknowledgePurchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }

                    AcknowledgeParams acknowledgeParams = new AcknowledgeParams();
                    acknowledgeParams.purchaseToken = acknowledgePurchaseToken;
                    SimpleListener acknowledgePurchaseResponseListener = new SimpleListener(2);

                    PlayBillingClient billingClient = MainActivity.this.billingClient;
                    if (!billingClient.isReady()) {
                        BillingResponse a;
                        a = BillingResponses.OK;
                        continue;
                    }
                    if (TextUtils.isEmpty(acknowledgeParams.purchaseToken)) {
                        q_2.e("BillingClient", "Please provide a valid purchase token.");
                        BillingResponse a;
                        a = BillingResponses.OK;
                        continue;
                    }
                    if (!billingClient.apiV9Supported) {
                        BillingResponse a;
                        a = BillingResponses.OK;

                        continue;
                    }
                    if (billingClient.submit(new BillingCall(billingClient, acknowledgeParams, acknowledgePurchaseResponseListener, 2), 30000L, new androidx.activity.f_2(10, acknowledgePurchaseResponseListener), billingClient.resolveHandler()) == null) {
                        billingClient.onSubmitFailed();
                    }
                }
            }

        } else if (billingResult.responseCode == 1) {
            String str = getString(R.string.cancel_ads_removal);
            showToast(str);

        } else if (billingResult.responseCode == 7) { // item already owned
            preferencesEditor = preferences.edit();
            preferencesEditor.putBoolean("adsRemoved", true);
            preferencesEditor.apply();

            String str = getString(R.string.premium_status);
            showToast(str);

        } else { // handle any other error codes
            String str = getString(R.string.ads_removal_error);
            showToast(str);

        }
    }

    /**
     * Acts only while torchOn is set. Powers off through the helper for the API level, and before
     * Marshmallow also releases the old camera. Errors are swallowed, then lightThreadRunning and
     * torchOn are cleared.
     */
    public final void stopTorch() {
        if (torchOn) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    cameraManager.setPowerOff();
                } else {
                    cameraManagerOld.setPowerOff();
                    cameraManagerOld.releaseCamera();
                }
            } catch (Exception ignored) {
            }

            lightThreadRunning = false;
            torchOn = false;
            lightThread.isInterrupted();
        }
    }
}
