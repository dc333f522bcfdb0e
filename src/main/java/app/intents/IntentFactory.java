/*
 * Builds and starts intents for the dictionary screen, the store listing, rating, sharing and
 * contacting support. The rate, share and contact helpers first record a usage event through
 * MWStatsManager. They then start an activity or hand off to ToastUtils. Rate and share catch any
 * failure to start the activity and show a toast instead. createStoreIntent uses hasMarketApp and
 * canResolve to choose between a store-app URI and a web URL.
 */
package app.intents;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.util.List;

import com.jalbenor.R;
import com.jalbenor.dictionary.activity.dictionary.DictionaryActivity;
import com.jalbenor.dictionary.bean.MWSubscription;
import com.jalbenor.dictionary.data.Data;
import com.jalbenor.dictionary.domain.usecases.PlayAssetDeliveryUseCase;
import com.jalbenor.dictionary.model.WordRecord;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.jalbenor.dictionary.util.ToastUtils;

public final class IntentFactory {
    public static Intent createDictionaryIntent(Context context) {
        Intent intent = new Intent(context, DictionaryActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a DictionaryActivity already in the task. Activities
        // above it are finished, and it receives the intent through onNewIntent instead of a new
        // instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    public static Intent createSearchResultIntent(Context context, WordRecord word) {
        // The search-result URI is built from the word id; the word text and the whole record
        // travel as extras.
        return createDictionaryIntent(context)
                .setAction(Intent.ACTION_VIEW)
                .setData(Data.uri().searchResult(word.getWordId()))
                .putExtra("intent_extra_data_key", word.getWord())
                .putExtra("extra_word", word);
    }

    public static Intent createStoreIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The store-app URI is tried only when a market package is installed, and it is dropped
        // again if no activity can handle it.
        if (hasMarketApp(context)) {
            intent.setData(Uri.parse("market://search?q=pub:Example+Publisher"));
            if (!canResolve(context, intent)) {
                intent.setData(null);
            }
        }

        // Null data here means either no market app or an unresolvable store URI, so the web store
        // page is used; the returned intent always has data set.
        if (intent.getData() == null) {
            intent.setData(Uri.parse("https://play.google.com/store/search?q=pub:Example+Publisher"));
        }

        return intent;
    }

    /**
     * Returns true when some activity can handle the intent; createStoreIntent uses it to avoid an
     * intent that nothing can open.
     */
    public static boolean canResolve(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean hasMarketApp(Context context) {
        // Flag 0 asks for basic package info only; the loop stops at the first package whose name
        // matches either store package.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            String pkg = packages.get(i).packageName;
            if (pkg.equals("com.google.market") || pkg.equals("com.android.vending")) {
                return true;
            }
        }

        return false;
    }

    public static void sendContactUs(Context context, String message, MWSubscription subscription, String url, String subject, PlayAssetDeliveryUseCase assetUseCase) {
        MWStatsManager.event(context, MWStatsManager.Event.ContactUs);
        // The last argument tells the contact screen whether the asset pack is downloaded, as read
        // at the moment of the call.
        ToastUtils.openContactUs(context, message, subscription, url, subject, assetUseCase.isDownloaded());
    }

    public static void rateApp(Context context) {
        // The event is logged before the attempt, so it is counted even when no app can open the
        // store link.
        MWStatsManager.event(context, MWStatsManager.Event.RateThisApp);
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse(context.getString(R.string.market_base_url) + context.getPackageName())));
        } catch (Throwable ignored) {
            ToastUtils.showToast(context, R.string.no_app_to_handle_intent);
        }
    }

    public static void shareApp(Context context) {
        MWStatsManager.event(context, MWStatsManager.Event.ShareApp);
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_subject));
            // AppGallery builds share a different text resource; the subject is the same for both.
            if (AppUtils.isAppGalleryBuild()) {
                intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text_appgallery));
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text));
            }

            context.startActivity(intent);
        } catch (Throwable ignored) {
            ToastUtils.showToast(context, R.string.no_app_to_handle_intent);
        }
    }
}
