/*
 * Keeps the local favorites list in step with an account server. Local favorite changes are queued
 * as action rows by addSyncAction. syncChanges sends that queue with the stored sync timestamp,
 * applies the actions the server returns to the favorites table through processApiChanges, and
 * deletes the sent rows only after a valid response. syncFresh rebuilds the queue from every
 * stored favorite, uploads it as a whole, and records in preferences whether that worked;
 * syncChanges falls back to it until it has. Syncs posted through requestSync and requestSyncFresh
 * run on one background HandlerThread, while requestCompletableSync uses the Rx io scheduler.
 */
package com.jalbenor.dictionary.data;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.jalbenor.dictionary.data.api.account.AccountClient;
import com.jalbenor.dictionary.data.api.account.requests.SyncFreshRequest;
import com.jalbenor.dictionary.data.api.account.requests.SyncRequest;
import com.jalbenor.dictionary.data.api.account.responses.SyncResponse;
import com.jalbenor.dictionary.data.db.dao.FavoritesDao;
import com.jalbenor.dictionary.data.db.dao.SearchSuggestionsDao;
import com.jalbenor.dictionary.data.room.FavoriteAction;
import com.jalbenor.dictionary.data.room.FavoriteActionDao;
import com.jalbenor.dictionary.model.FavoriteRecord;
import com.jalbenor.dictionary.model.WordRecord;
import com.jalbenor.dictionary.util.AppPreferences2;

import rx.Completable;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import retrofit2.Response;

import timber.log.Timber;

public class SyncManager {

    AccountClient accountClient;
    FavoritesDao favoritesDao;
    SearchSuggestionsDao searchSuggestionsDao;
    AppPreferences2 preferenceManager;
    FavoriteActionDao favoriteActionDao;

    /**
     * Delay in milliseconds before a sync posted by requestSync runs; each new request restarts
     * it.
     */
    private static final int SYNC_DELAY = 3000;

    /**
     * Started in the constructor. Every Runnable posted to handler runs on this one thread, so
     * syncs posted through it never overlap each other, though a sync from requestCompletableSync
     * runs on another thread.
     */
    private HandlerThread handlerThread = new HandlerThread("syncThread");
    private Handler handler;

    public SyncManager(Context context) {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Queues a favorite change as rows stamped with the current time in seconds, for example
     * 12345678 ms becomes 12345. A BOTH source writes two rows, with false as the last argument
     * for the dictionary branch and true for the thesaurus branch. Any source other than BOTH,
     * DICTIONARY or THESAURUS writes nothing.
     */
    public void addSyncAction(String action, String word, WordRecord.WordSource source) {
        Timber.d("Add sync action %s, word %s, source %s", action, word, source.name());
        // timestamps are stored in seconds
        if (source == WordRecord.WordSource.BOTH || source == WordRecord.WordSource.DICTIONARY) {
            favoriteActionDao.insert(new FavoriteAction(null, action, new Date().getTime() / 1000, word, false));
        }

        if (source == WordRecord.WordSource.BOTH || source == WordRecord.WordSource.THESAURUS) {
            favoriteActionDao.insert(new FavoriteAction(null, action, new Date().getTime() / 1000, word, true));
        }
    }

    /**
     * Deletes every stored favorite in one call and only logs the count; the action queue is left
     * as it is.
     */
    public void clearFavorites() {
        int rowsRemoved = favoritesDao.deleteAllSynchronous();
        Timber.d("clear favs rows removed: %s", rowsRemoved);
    }

    public void clearSyncQueue() {
        favoriteActionDao.deleteAll();
    }

    /**
     * True only when a token exists and at least one action is queued; a failed queue read is
     * logged and treated as no work.
     */
    public boolean isSyncNeeded() {
        if (!preferenceManager.hasAccessToken()) {
            return false;
        }
        try {
            List<FavoriteAction> actions = favoriteActionDao.getAll();
            return !actions.isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs syncChanges on the io scheduler and signals on the main thread, bypassing the handler
     * thread and the delay. The boolean result is dropped, so a sync that returns false still
     * completes.
     */
    public Completable requestCompletableSync() {
        return Completable
                .fromAction(() -> {
                    syncChanges();
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public void requestSync() {
        Timber.d("Request sync called");
        // Clearing all pending callbacks debounces the calls: calls at 0 ms and 2000 ms give one
        // sync at 5000 ms. It also drops a fresh sync that requestSyncFresh posted but that has
        // not started yet.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> syncChanges(), SYNC_DELAY);
    }

    public void requestSyncFresh() {
        // Posted at once and without clearing pending work, so it runs after whatever the thread
        // is already doing.
        handler.post(() -> syncFresh());
    }

    public void stopSync() {
        // Only work that has not started is removed; a sync already running on the thread
        // finishes.
        handler.removeCallbacksAndMessages(null);
        Timber.d("stop sync");
    }

    /**
     * The guards run in order. No token returns false. If a fresh sync has not completed, a full
     * fresh sync runs in its place. A user opted out of syncing returns false. An exception or a
     * refused response leaves the queue intact, so the same actions are sent on the next sync.
     */
    private boolean syncChanges() {
        long startTime = System.currentTimeMillis();
        if (!preferenceManager.hasAccessToken()) {
            return false;
        }

        if (!preferenceManager.isFreshSyncCompleted()) {
            return syncFresh();
        }

        if (!preferenceManager.isUserShouldSyncChanges()) {
            return false;
        }

        try {
            // This same list is deleted later, so actions queued while the request is in flight
            // stay for the next sync.
            List<FavoriteAction> actions = favoriteActionDao.getAll();
            long timestamp = preferenceManager.getSyncTimestamp();
            SyncRequest syncChangesRequest = new SyncRequest(timestamp, actions);
            Response<SyncResponse> response = accountClient.syncWordlist(syncChangesRequest).execute();
            // On an invalid response the queue is kept and false is returned, so the same actions
            // are sent again later.
            if (!processApiChanges(response)) {
                return false;
            }
            Timber.d("removing %s room actions", actions.size());
            favoriteActionDao.delete(actions);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            long executionTime = System.currentTimeMillis() - startTime;
            Timber.d("sync changes execution time: %s ms", executionTime);
        }
        return false;
    }

    /**
     * Rebuilds the queue from scratch: old actions are cleared, then one add is queued per stored
     * favorite, with BOTH favorites giving two rows, and the whole list is sent as one request.
     * The sent rows are deleted once the request returns, whether or not processApiChanges
     * accepted it; only an exception leaves them queued.
     */
    private boolean syncFresh() {
        long startTime = System.currentTimeMillis();
        boolean freshSyncCompleted = false;
        try {
            Timber.d("fresh sync");
            clearSyncQueue();
            List<FavoriteRecord> favorites = favoritesDao.loadAllFavoritesSynchronous();

            for (FavoriteRecord favorite : favorites) {
                addSyncAction("add", favorite.getWord(), favorite.getSource());
            }

            List<FavoriteAction> actions = favoriteActionDao.getAll();
            SyncFreshRequest requestBody = new SyncFreshRequest(actions);
            Response<SyncResponse> response = accountClient.syncFresh(requestBody).execute();
            freshSyncCompleted = processApiChanges(response);
            favoriteActionDao.delete(actions);
        } catch (Exception e) {
            e.printStackTrace();
            freshSyncCompleted = false;
        } finally {
            // Stored in finally, so any failure leaves the flag false and the next syncChanges
            // tries a fresh sync again.
            preferenceManager.setFreshSyncCompleted(freshSyncCompleted);
            long executionTime = System.currentTimeMillis() - startTime;
            Timber.d("fresh sync execution time: %s ms", executionTime);
        }
        return freshSyncCompleted;
    }

    /**
     * Accepts a response only when HTTP succeeded and the body reports success; the && keeps
     * body() from being read after an HTTP failure. Each server action adds or removes one
     * favorite, and actions with other strings are skipped. notifyChange runs once after all of
     * them, even when the list is empty.
     */
    private boolean processApiChanges(Response<SyncResponse> response) throws IOException {
        long startTime = System.currentTimeMillis();
        Timber.d("process api sync response");
        if (response.isSuccessful() && response.body().isSuccessful()){
            SyncResponse syncResponse = response.body();
            // The server's change timestamp is saved before any favorite changes, so an exception
            // while applying actions leaves it already updated.
            preferenceManager.setLastChangeTimestamp(syncResponse.lastChangeTimestamp);
            List<SyncResponse.Action> actions = syncResponse.data;
            Timber.d("Sync server changes: %s", actions.size());
            for (SyncResponse.Action action : actions) {
                if ("add".equals(action.action)) {
                    favoritesDao.insertSynchronous(action.getWord(), action.getSource());
                    Timber.d("Favorite added: %s/%s", action.getWord(), action.getSource().name());
                } else if ("remove".equals(action.action)) {
                    favoritesDao.deleteSynchronous(action.getWord(), action.getSource());
                    Timber.d("Favorite removed: %s/%s", action.getWord(), action.getSource().name());
                } else if (action.action == null) {
                    // an entry without an action is treated as an add
                    favoritesDao.insertSynchronous(action.getWord(), action.getSource());
                    Timber.d("Favorite added: %s/%s", action.getWord(), action.getSource().name());
                }
            }
            favoritesDao.notifyChange();
            long executionTime = System.currentTimeMillis() - startTime;
            Timber.d("process api changes execution time: %s ms", executionTime);
            return true;
        } else {
            Timber.d("sync response invalid");
            return false;
        }
    }
}
