// Stand-in for the Play Store's billing service, which the real Play Billing library binds to: no purchase is ever owned, and no purchase flow completes (the user closes the sheet) unless a test sets it to paid; then it owns what it sold.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.internal.play_billing.zzaa;
import com.google.android.gms.internal.play_billing.zzac;
import com.google.android.gms.internal.play_billing.zzae;
import com.google.android.gms.internal.play_billing.zzag;
import com.google.android.gms.internal.play_billing.zzai;
import com.google.android.gms.internal.play_billing.zzak;
import com.google.android.gms.internal.play_billing.zzan;
import com.google.android.gms.internal.play_billing.zzap;
import com.google.android.gms.internal.play_billing.zzy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Play Store's in-app billing service (the IInAppBillingService the library binds to; Play
 * Billing 7.1.1 names its methods zz*), for the Robolectric device. Billing is supported; every
 * subscription product asked for exists at one yearly price; unpaid, the user owns nothing; a purchase
 * sheet is closed by the user (USER_CANCELED), so nothing is ever bought, and acknowledging or
 * consuming answers ITEM_NOT_OWNED. {@link #install(Application)} makes the device's Play Store
 * answer with it. Only a test sets it to paid ({@link #setPaid}): the user then completes each
 * purchase sheet, the purchase is owned (acknowledged once acknowledged), and its receipt passes
 * the receipt check.
 */
public final class PlayBillingService extends Binder implements zzan {

    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    private static final String PLAY_STORE = "com.android.vending";
    private static final ComponentName COMPONENT =
            new ComponentName(PLAY_STORE, "com.android.vending.billing.InAppBillingService");

    /** The price of every product: US$19.99 a year. */
    public static final String PRICE = "$19.99";

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_NOT_OWNED = 8;

    /** The purchase tokens of what was bought in paid mode, on any device. */
    private static final Set<String> SOLD = ConcurrentHashMap.newKeySet();

    /** The products whose purchase sheet was asked for, in order. */
    private final List<String> purchasesAsked = new CopyOnWriteArrayList<>();
    /** What this device's user bought in paid mode, by purchase token. */
    private final Map<String, JSONObject> owned = new ConcurrentHashMap<>();
    private final Application application;
    private volatile boolean paid;

    private PlayBillingService(Application application) {
        this.application = application;
        attachInterface(this, DESCRIPTOR);
    }

    /** Puts the service on the device of the current test: billing clients built later bind to it. */
    public static PlayBillingService install(Application application) {
        PlayBillingService service = new PlayBillingService(application);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = COMPONENT.getPackageName();
        resolveInfo.serviceInfo.name = COMPONENT.getClassName();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(PLAY_STORE);
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(bind, resolveInfo);
        shadowOf(application).setComponentNameAndServiceForBindService(COMPONENT, service);
        return service;
    }

    /** Whether the user completes the purchase sheets (set by tests alone). */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Whether this purchase token was bought from the stand-in (the receipt check asks). */
    static boolean sold(String purchaseToken) {
        return SOLD.contains(purchaseToken);
    }

    /** The products whose purchase sheet the app asked for, in order. */
    public List<String> purchasesAsked() {
        return purchasesAsked;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    /** No purchase is owned. */
    private static Bundle noPurchases() {
        Bundle bundle = response(OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return bundle;
    }

    /** A yearly subscription with one base plan at {@link #PRICE}. */
    private static String productDetails(String productId, String type) {
        try {
            JSONObject phase = new JSONObject()
                    .put("billingPeriod", "P1Y")
                    .put("priceCurrencyCode", "USD")
                    .put("formattedPrice", PRICE)
                    .put("priceAmountMicros", 19_990_000L)
                    .put("recurrenceMode", 1)
                    .put("billingCycleCount", 0);
            JSONObject offer = new JSONObject()
                    .put("basePlanId", "yearly")
                    .put("offerIdToken", "offer-token-" + productId)
                    .put("offerTags", new JSONArray())
                    .put("pricingPhases", new JSONArray().put(phase));
            return new JSONObject()
                    .put("productId", productId)
                    .put("type", type)
                    .put("title", productId)
                    .put("name", productId)
                    .put("description", productId)
                    .put("skuDetailsToken", "details-token-" + productId)
                    .put("subscriptionOfferDetails", new JSONArray().put(offer))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // isBillingSupported, and with extra parameters: supported for every type and version.
    @Override
    public int zzy(int apiVersion, String packageName, String type) {
        return OK;
    }

    @Override
    public int zzc(int apiVersion, String packageName, String type, Bundle extraParams) {
        return OK;
    }

    // getSkuDetailsExtraParams (product details): every product asked for, as a subscription.
    @Override
    public Bundle zzl(int apiVersion, String packageName, String type, Bundle skus, Bundle extraParams) {
        Bundle bundle = response(OK);
        ArrayList<String> details = new ArrayList<>();
        List<String> ids = skus.getStringArrayList("ITEM_ID_LIST");
        if (ids != null) {
            for (String id : ids) {
                details.add(productDetails(id, type));
            }
        }
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    // getSkuDetails (older form): nothing.
    @Override
    public Bundle zzk(int apiVersion, String packageName, String type, Bundle skus) {
        Bundle bundle = response(OK);
        bundle.putStringArrayList("DETAILS_LIST", new ArrayList<>());
        return bundle;
    }

    // getPurchases (both forms): what was bought in paid mode; the purchase history: nothing.
    @Override
    public Bundle zzj(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return ownedPurchases();
    }

    @Override
    public Bundle zzi(int apiVersion, String packageName, String type, String continuationToken) {
        return ownedPurchases();
    }

    private Bundle ownedPurchases() {
        Bundle bundle = noPurchases();
        if (paid) {
            for (JSONObject purchase : owned.values()) {
                bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").add(purchase.optString("productId"));
                bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add(purchase.toString());
                bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").add("");
            }
        }
        return bundle;
    }

    @Override
    public Bundle zzh(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return noPurchases();
    }

    // getBuyIntent (both forms): the user closes the purchase sheet, or in paid mode buys.
    @Override
    public Bundle zzg(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        return buyIntent(sku);
    }

    @Override
    public Bundle zzf(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return buyIntent(sku);
    }

    private Bundle buyIntent(String sku) {
        purchasesAsked.add(sku);
        if (!paid) {
            return response(USER_CANCELED);
        }
        Bundle bundle = response(OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(application, 0,
                new Intent("com.android.vending.billing.PURCHASE").setPackage(PLAY_STORE), PendingIntent.FLAG_IMMUTABLE));
        // The sheet closes with the purchase, which the billing library receives as a broadcast.
        String token = "token-" + UUID.randomUUID();
        SOLD.add(token);
        JSONObject purchase = new JSONObject(Map.of("orderId", "GPA." + token, "packageName", application.getPackageName(),
                "productId", sku, "purchaseTime", System.currentTimeMillis(), "purchaseState", 0,
                "purchaseToken", token, "acknowledged", false, "autoRenewing", true));
        owned.put(token, purchase);
        application.sendBroadcast(new Intent("com.android.vending.billing.LOCAL_BROADCAST_PURCHASES_UPDATED")
                .setPackage(application.getPackageName())
                .putExtra("RESPONSE_CODE", OK)
                .putExtra("INAPP_PURCHASE_DATA", purchase.toString())
                .putExtra("INAPP_DATA_SIGNATURE", "")
                .putExtra("INTENT_SOURCE", "LAUNCH_BILLING_FLOW"));
        return bundle;
    }

    // acknowledge: only what was bought here is owned; consume: nothing is owned.
    @Override
    public Bundle zzd(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) {
        JSONObject purchase = owned.get(purchaseToken);
        if (purchase == null) {
            return response(ITEM_NOT_OWNED);
        }
        try {
            purchase.put("acknowledged", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return response(OK);
    }

    @Override
    public Bundle zze(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) {
        return response(ITEM_NOT_OWNED);
    }

    @Override
    public int zza(int apiVersion, String packageName, String purchaseToken) {
        return ITEM_NOT_OWNED;
    }

    // Billing configuration, alternative billing, external offers and in-app messages: the app
    // asks for none of them; they get no answer.
    @Override
    public void zzm(int apiVersion, String packageName, Bundle extraParams, zzy callback) {
    }

    @Override
    public void zzn(int apiVersion, String packageName, Bundle extraParams, zzaa callback) {
    }

    @Override
    public void zzo(int apiVersion, String packageName, Bundle extraParams, zzac callback) {
    }

    @Override
    public void zzp(int apiVersion, String packageName, Bundle extraParams, zzae callback) {
    }

    @Override
    public void zzq(int apiVersion, String packageName, Bundle extraParams, zzag callback) {
    }

    @Override
    public void zzr(int apiVersion, String packageName, Bundle extraParams, zzai callback) {
    }

    @Override
    public void zzs(int apiVersion, String packageName, Bundle extraParams, zzak callback) {
    }

    @Override
    public void zzt(int apiVersion, String packageName, Bundle extraParams, zzap callback) {
    }
}
