/*
 * Supplies Word of the Day entries by trying the local DAO first and falling back to the remote
 * API. Each public getter concatenates a database source with an API source and takes the first
 * emission on the Android main thread. API responses become WotdItem objects by reading an asset
 * HTML template once per batch and filling its placeholder comments with the date, the headword,
 * the pronunciation, rendered Markdown sections and an optional audio link. Archive fetches store
 * the batch through the DAO, record the newest date in preferences and purge entries older than a
 * month. The four collaborator fields are assigned after construction and must be set before any
 * loading method runs.
 */
package com.jalbenor.dictionary.data;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.jalbenor.dictionary.data.api.WotdApi;
import com.jalbenor.dictionary.data.db.dao.WotdDao;
import com.jalbenor.dictionary.model.WotdItem;
import com.jalbenor.dictionary.model.api.WotdArchiveResponse;
import com.jalbenor.dictionary.model.api.WotdModel;
import com.jalbenor.dictionary.util.AppPreferences2;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.ArticleHtmlUtils;
import com.jalbenor.dictionary.util.DateFormats;
import com.jalbenor.dictionary.util.TimeZoneHelper;
import com.stanfy.enroscar.io.IoUtils;

import rx.Observable;
import rx.Single;

import org.commonmark.parser.Parser;

import java.time.LocalDate;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;

import org.commonmark.renderer.html.HtmlRenderer;

import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;

public class WotdUnit {

    /**
     * Minimum date for which Word of the Day items are available
     */
    public static final LocalDate MIN_WOTD_DATE = TimeZoneHelper.currentLocalDate().minus(6, ChronoUnit.MONTHS);

    /**
     * Matches inline Markdown links: group 1 is the title between the brackets and group 2 is the
     * URL up to the first closing parenthesis, so "[cat](u)" yields "cat" and "u".
     */
    private static final Pattern MARKDOWN_LINK_PATTERN = Pattern.compile("\\[([^\\]]+)\\]\\(([^)]+)\\)");
    /**
     * Default number of items per archive request, and the largest gap in days that an incremental
     * refresh will ask for.
     */
    private static final int PAGE_SIZE = 30;

    /**
     * Package-private and left unset by the constructor, so these stay null until the members
     * injector in this package assigns them.
     */
    WotdApi wotdApi;
    Context context;
    WotdDao dao;
    AppPreferences2 preferenceManager;

    /**
     * Reports a cache only after insertNewItems has stored a nonzero last-known date.
     */
    public static boolean hasCachedWoTD(Context context) {
        return AppPreferences2.getInstance(context).getWotdLastKnownDate() != 0;
    }

    /**
     * Requires a non-empty list, since items.get(0) throws otherwise, and treats the first item as
     * the newest. It records that date, inserts the batch, then removes rows dated before one
     * month ago.
     */
    private void insertNewItems(List<WotdItem> items) {
        preferenceManager.setWotdLastKnownDate(DateFormats.toEpochValue(items.get(0).getPubDate()));
        dao.insert(items);
        dao.removeBefore(DateFormats.toEpochValue(LocalDate.now().minus(1, ChronoUnit.MONTHS)));
    }

    /**
     * Lowercases with Locale.US so the device locale cannot change the comparison. It accepts
     * either domain exactly or any subdomain; the leading dot in the suffix check rejects hosts
     * like "xdict.example".
     */
    private static boolean isMWHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        } else {
            host = host.toLowerCase(Locale.US);
            return host.equals("dictionary.example") || host.endsWith(".dictionary.example")
                    || host.equals("dict.example") || host.endsWith(".dict.example");
        }
    }

    private static boolean isMWLink(String href) {
        if (TextUtils.isEmpty(href)) {
            return false;
        }
        // A relative or hostless href gives a null host, which isMWHost rejects.
        return isMWHost(Uri.parse(href).getHost());
    }

    /**
     * Picks how many days to request. With no cached item it asks for 30. If the latest item is 5
     * days old it asks for 5. If it is 40 days old it stays at 30. If it is dated today or later,
     * the cache is wiped and a full 30 are fetched again.
     */
    private Observable<List<WotdItem>> loadArchiveApi() {
        // Captured when the chain is built, so a late subscription still requests this day.
        final LocalDate currentDate = LocalDate.now();
        return Single.fromCallable(() -> dao.getLatestItem())
                .map(latestItem -> {
                    int count = PAGE_SIZE;
                    if (latestItem != null) {
                        int daysDiff = (int) DateFormats.daysSince(latestItem.getPubDate());
                        if (daysDiff <= PAGE_SIZE) {
                            if (daysDiff < 1) {
                                dao.removeAll();
                            } else {
                                count = daysDiff;
                            }
                        }
                    }
                    return count;
                })
                .flatMap(count -> loadArchiveApi(
                        currentDate.get(ChronoField.YEAR),
                        currentDate.get(ChronoField.MONTH_OF_YEAR),
                        currentDate.get(ChronoField.DAY_OF_MONTH),
                        count
                ))
                .doOnSuccess(items -> {
                    if (!items.isEmpty()) {
                        insertNewItems(items);
                    }
                })
                .map(items -> dao.getAll())
                .toObservable()
                .subscribeOn(Schedulers.io());
    }

    /**
     * Emits the cached list only when its first element, taken as the newest, is dated today.
     * Otherwise it completes empty, so concat moves on to the API source.
     */
    private Observable<List<WotdItem>> loadArchiveDb() {
        return Observable.fromCallable(() -> dao.getAll())
                .filter(items -> {
                    if (items.isEmpty()) {
                        return Boolean.FALSE;
                    } else {
                        return LocalDate.now().isEqual(items.get(0).getPubDate());
                    }
                })
                .subscribeOn(Schedulers.computation());
    }

    /**
     * Takes the head of the refreshed cache list. It emits null rather than completing when that
     * list is empty.
     */
    private Observable<WotdItem> loadCurrentApi() {
        return loadArchiveApi().map(
                items -> items == null || items.isEmpty() ? null : items.get(0)
        );
    }

    private Observable<WotdItem> loadCurrentDb() {
        return Observable.fromCallable(() -> dao.getItemByDate(LocalDate.now()))
                .filter(item -> item != null)
                .subscribeOn(Schedulers.computation());
    }

    /**
     * Requests exactly one item ending on the given date. The result is not written to the DAO.
     */
    private Observable<WotdItem> loadItemByDateApi(LocalDate date) {
        return loadArchiveApi(
                date.getYear(),
                date.getMonth().getValue(),
                date.getDayOfMonth(),
                1
        )
                .toObservable()
                .map(items -> items.isEmpty() ? null : items.get(0))
                .subscribeOn(Schedulers.io());
    }

    private Observable<WotdItem> loadItemByDateDb(LocalDate date) {
        return Observable.fromCallable(() -> dao.getItemByDate(date))
                .filter(item -> item != null).subscribeOn(Schedulers.computation());
    }

    /**
     * Returns "" for null or empty input, because String.replace throws NullPointerException on a
     * null replacement.
     */
    private static String render(Parser p, HtmlRenderer r, String source) {
        return TextUtils.isEmpty(source) ? "" : r.render(p.parse(source));
    }

    /**
     * Keeps links whose URL host is accepted and reduces every other link to its title. For
     * example, "see [cat](u) now" with a hostless u becomes "see cat now". Null or empty input
     * comes back unchanged.
     */
    private static String stripNonMWMarkdownLinks(String markdown) {
        if (TextUtils.isEmpty(markdown)) {
            return markdown;
        }
        Matcher m = MARKDOWN_LINK_PATTERN.matcher(markdown);
        StringBuffer result = new StringBuffer(markdown.length());
        while (m.find()) {
            /* NOTE: m.group(0) is the entire match. m.group(1) is the link title
             * while m.group(2) is the link URL. We check if URL corresponds
             * to an own-site hostname and keep the Markdown definition as is in that case.
             */
            String replacement = m.group(1);
            if (isMWLink(m.group(2))) {
                replacement = m.group(0);
            }
            // quoteReplacement stops a "$" or "\" in the title from being read as a group
            // reference by appendReplacement.
            m.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        // Copies the text after the last match; without it, trailing text would be dropped.
        m.appendTail(result);
        return result.toString();
    }

    /**
     * The template is read once per batch and reused for every item. An IOException goes to
     * Exceptions.propagate and its result is thrown.
     */
    @SuppressWarnings("CheckResult")
    private List<WotdItem> toItems(List<WotdModel> items) {
        List<WotdItem> result = new ArrayList<>(items.size());

        final boolean isTablet = AppUtils.isTablet(context);

        // For a phone this gives "html/todayTemplate-phone.html".
        final String templateFileName = String.format(
                "html/todayTemplate-%s.html",
                isTablet ? "tablet" : "phone"
        );

        final String html;
        try {
            html = IoUtils.streamToString(context.getResources().getAssets().open(templateFileName), null);
        } catch (IOException e) {
            // Inside the Rx map, the thrown exception reaches the subscriber as onError.
            throw Exceptions.propagate(e);
        }

        for (WotdModel item : items) {
            result.add(toWotdItem(html, item, isTablet, AppUtils.isDarkMode(context)));
        }
        return result;
    }

    /**
     * Fills the template copy step by step; strings are immutable, so the shared template is never
     * changed. String.replace swaps every occurrence, and a null headword, pronunciation or part
     * of speech makes it throw NullPointerException.
     */
    private static WotdItem toWotdItem(String html, WotdModel itemRaw, boolean isTablet, boolean isDarkMode) {
        html = html.replace("<!-- optional css goes here -->",
                "<link rel=\"stylesheet\" href=\"css/actionbar-android.css\" type=\"text/css\" />");

        final String date = DateFormats.formatDate(itemRaw.date);
        html = html.replace("<!-- date goes here -->", date);

        html = html.replace("<!-- headword goes here -->", itemRaw.headword);
        html = html.replace("<!-- pronunciation goes here -->", itemRaw.pronunciation);
        html = html.replace("<!-- part of speech goes here -->", itemRaw.partOfSpeech);

        Parser parser = Parser.builder().build();
        HtmlRenderer renderer = HtmlRenderer.builder().build();

        html = html.replace("<!-- formatted definition goes here -->",
                render(parser, renderer, stripNonMWMarkdownLinks(itemRaw.definition)));

        html = html.replace("<!-- formatted examples goes here -->",
                render(parser, renderer, stripNonMWMarkdownLinks(itemRaw.examples)));

        html = html.replace("<!-- did you know goes here -->",
                render(parser, renderer, stripNonMWMarkdownLinks(itemRaw.didYouKnow)));

        // The learners placeholder is removed, and the size placeholder gets the same device
        // suffix used to choose the template.
        html = html.replace("{learners_sufix}", "");
        html = html.replace("{size}", isTablet ? "tablet" : "phone");

        // When audioUrl is null, the audio placeholder comment stays in the HTML as is.
        if (itemRaw.audioUrl != null) {
            html = html.replace("<!-- audio goes here -->",
                    "<a class=\"au\" id=\"au0\" href=\"x-mw://play/au0?url=" + itemRaw.audioUrl + "\"></a>");
        }
        html = ArticleHtmlUtils.hideArticleAttributes(html);

        // The raw date is parsed again for the entity's pubDate, while the formatted string above
        // is only for display.
        final WotdItem entity = WotdItem.create(
                itemRaw.headword,
                itemRaw.shortDefinition,
                html,
                DateFormats.parseDate(itemRaw.date)
        );
        return entity;
    }

    public Observable<WotdItem> getCurrentWOTD() {
        // concat subscribes to the API source only after the cache source completes without a
        // value, so a cache hit makes no network call.
        return Observable.concat(loadCurrentDb(), loadCurrentApi())
                .first()
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<WotdItem>> getLatestWotdArchive() {
        // Cache is used only when its newest row is today's; otherwise the API path refreshes and
        // returns the full cached list.
        return Observable.concat(loadArchiveDb(), loadArchiveApi())
                .first()
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<WotdItem> getWOTDByDate(LocalDate date) {
        return Observable.concat(loadItemByDateDb(date), loadItemByDateApi(date))
                .first()
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Loads items since the given date.
     */
    public Observable<List<WotdItem>> getWotdArchiveSinceDate(LocalDate date) {
        final int count;
        // Clamps the page so it never reaches before MIN_WOTD_DATE. For example, a date 10 days
        // after the minimum gives a count of 10, and a date on or before the minimum gives 0 and
        // an empty list. These results are not cached.
        final LocalDate pageStart = date.minusDays(PAGE_SIZE);
        if (pageStart.isBefore(MIN_WOTD_DATE)) {
            count = (int) Math.max(date.toEpochDay() - MIN_WOTD_DATE.toEpochDay(), 0);
            if (count == 0) {
                // No more WOTDs
                return Observable.just(Collections.<WotdItem>emptyList());
            }
        } else {
            count = PAGE_SIZE;
        }

        return loadArchiveApi(
                date.get(ChronoField.YEAR),
                date.get(ChronoField.MONTH_OF_YEAR),
                date.get(ChronoField.DAY_OF_MONTH),
                count
        )
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Makes a single network call for count items ending on the given day, with a 1-based month,
     * and converts them. It sets no scheduler and stores nothing, so callers choose the thread and
     * the caching.
     */
    private Single<List<WotdItem>> loadArchiveApi(int year, int month, int day, int count) {
        return wotdApi.getWOTDs(year, month, day, count)
                .map(WotdArchiveResponse::getData)
                .map(it -> toItems(it));
    }
}
