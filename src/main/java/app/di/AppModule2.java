/*
 * Constructs the app's data layer for the Dagger factories: Retrofit API interfaces, the OkHttp
 * client, Gson, Room and SqlBrite stores, repositories and Firebase-backed config. Dependencies
 * flow in a chain: createGson and createOkHttpClient feed the Retrofit builders, whose interfaces
 * feed the repository methods. The OkHttp client carries an AuthInterceptor built around an
 * AuthManagerHolder, so every API created with that client sends its requests through it. The
 * module holds no fields of its own, and each result depends only on the arguments passed in.
 */
package app.di;

import android.content.ContentResolver;
import android.content.Context;

import androidx.room.Room;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.jalbenor.R;
import com.jalbenor.dictionary.data.AuthManager;
import com.jalbenor.dictionary.data.api.BillingAPI;
import com.jalbenor.dictionary.data.api.FileClient;
import com.jalbenor.dictionary.data.api.PromocodeAPI;
import com.jalbenor.dictionary.data.api.WotdApi;
import com.jalbenor.dictionary.data.api.account.AccountClient;
import com.jalbenor.dictionary.data.api.account.ApiConstants;
import com.jalbenor.dictionary.data.api.account.AuthInterceptor;
import com.jalbenor.dictionary.data.db.dao.RecentsDao;
import com.jalbenor.dictionary.data.db.dao.WotdDao;
import com.jalbenor.dictionary.data.repositories.AccountRepositoryImp;
import com.jalbenor.dictionary.data.repositories.AppOpenAdRepositoryImp;
import com.jalbenor.dictionary.data.repositories.HuaweiBillingRepositoryImp;
import com.jalbenor.dictionary.data.repositories.PromocodeRepositoryImp;
import com.jalbenor.dictionary.data.room.FavoriteActionDao;
import com.jalbenor.dictionary.data.room.FavoriteActionsDatabase;
import com.jalbenor.dictionary.domain.repositories.AccountRepository;
import com.jalbenor.dictionary.domain.repositories.AppOpenAdConfigRepository;
import com.jalbenor.dictionary.domain.repositories.BillingRepository;
import com.jalbenor.dictionary.domain.repositories.PromocodeRepository;
import com.jalbenor.dictionary.domain.usecases.RemoteConfig;
import com.jalbenor.dictionary.util.AppPreferences2;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

import java.io.IOException;

import rx.schedulers.Schedulers;

public class AppModule2 {

    /**
     * Retrofit.create returns a proxy that implements the AccountClient interface from its
     * annotations, using the base URL, converters and client of whichever Retrofit is passed in.
     */
    public AccountClient createAccountClient(retrofit2.Retrofit retrofit) {
        return retrofit.create(AccountClient.class);
    }

    public AccountRepository createAccountRepository(
            AccountClient accountClient,
            AppPreferences2 preferenceStore,
            RecentsDao recentsDao
    ) {
        return new AccountRepositoryImp(accountClient, preferenceStore, recentsDao);
    }

    public AppOpenAdConfigRepository createAppOpenAdRepository(AppPreferences2 preferenceStore) {
        // Pairs the default FirebaseRemoteConfig instance with the preference store in a new
        // repository.
        return new AppOpenAdRepositoryImp(com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance(), preferenceStore);
    }

    /**
     * Returns a new holder whose AuthManager stays null until setAuthManager is called; the holder
     * passed to createOkHttpClient is the one its AuthInterceptor receives.
     */
    public AuthManagerHolder createAuthManagerHolder() {
        return new AuthManagerHolder();
    }

    /**
     * Builds a separate Retrofit with a fixed base URL, the injected Gson for bodies, an RxJava
     * call adapter so interface methods can return RxJava types, and the injected OkHttpClient, so
     * billing requests pass through its AuthInterceptor.
     */
    public BillingAPI createBillingApi(Context context, com.google.gson.Gson gson, okhttp3.OkHttpClient okHttpClient) {
        return new retrofit2.Retrofit.Builder()
                .baseUrl("https://sso.dictionary.example")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                .addCallAdapterFactory(retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .build()
                .create(BillingAPI.class);
    }

    public BillingRepository createBillingRepository(BillingAPI billingAPI, com.google.gson.Gson gson) {
        return new HuaweiBillingRepositoryImp(billingAPI, gson);
    }

    /**
     * Wraps the ContentResolver so queries can be observed as RxJava streams, with query work
     * scheduled on the io scheduler.
     */
    public com.squareup.sqlbrite.BriteContentResolver createResolverStore(ContentResolver resolver, com.squareup.sqlbrite.SqlBrite storeConfig) {
        return storeConfig.wrapContentProvider(resolver, Schedulers.io());
    }

    public ContentResolver provideContentResolver(Context context) {
        return context.getContentResolver();
    }

    /**
     * Takes the DAO from whichever database instance is passed in.
     */
    public FavoriteActionDao provideFavoriteActionDao(FavoriteActionsDatabase database) {
        return database.favoriteActionsDao();
    }

    /**
     * Room opens a database file named favorite-actions-database; allowMainThreadQueries turns off
     * Room's check that rejects queries on the main thread, so DAO calls from the UI thread run
     * there instead of throwing.
     */
    public FavoriteActionsDatabase createFavoriteActionsDatabase(Context context) {
        return Room.databaseBuilder(context, FavoriteActionsDatabase.class, "favorite-actions-database").allowMainThreadQueries().build();
    }

    public FileClient createFileClient(retrofit2.Retrofit retrofit) {
        return retrofit.create(FileClient.class);
    }

    public com.google.gson.Gson createGson() {
        return new com.google.gson.GsonBuilder()
                .registerTypeAdapter(LocalDate.class, new com.google.gson.TypeAdapter<LocalDate>() {
                    @Override
                    public LocalDate read(JsonReader jsonReader) throws IOException {
                        // Expects a JSON string in LocalDate.parse's ISO year-month-day form; a
                        // string that fails to parse is logged through Timber and yields null for
                        // that field instead of failing the whole object.
                        try {
                            String date = jsonReader.nextString();
                            return LocalDate.parse(date);
                        } catch (DateTimeParseException e) {
                            timber.log.Timber.e(e, "Error during date parsing");
                        }
                        return null;
                    }

                    // Dates are only read, never serialized.
                    @Override
                    public void write(JsonWriter jsonWriter, LocalDate localDate) {
                    }
                })
                .create();
    }

    /**
     * Each client built here carries one AuthInterceptor made from the context and the auth
     * holder.
     */
    public okhttp3.OkHttpClient createOkHttpClient(Context context, AuthManagerHolder holder) {
        final okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
        builder.addInterceptor(new AuthInterceptor(context, holder));
        return builder.build();
    }

    public AppPreferences2 createPreferenceStore(Context context) {
        // Delegates to the store's own getInstance instead of constructing one here.
        return AppPreferences2.getInstance(context);
    }

    public PromocodeAPI createPromocodeApi(Context context, com.google.gson.Gson gson, okhttp3.OkHttpClient okHttpClient) {
        // Same setup and fixed base URL as createBillingApi, but creates the PromocodeAPI
        // interface.
        return new retrofit2.Retrofit.Builder()
                .baseUrl("https://sso.dictionary.example")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                .addCallAdapterFactory(retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .build()
                .create(PromocodeAPI.class);
    }

    public PromocodeRepository createPromocodeRepository(PromocodeAPI promocodeAPI, com.google.gson.Gson gson) {
        return new PromocodeRepositoryImp(promocodeAPI, gson);
    }

    public RemoteConfig createRemoteConfig() {
        // Wraps the default FirebaseRemoteConfig instance in a new RemoteConfig on each call.
        return new RemoteConfig(com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance());
    }

    public com.squareup.sqlbrite.SqlBrite createStoreConfig() {
        // The builder gets no options, so SqlBrite runs with its defaults.
        final com.squareup.sqlbrite.SqlBrite.Builder contentStoreFactoryBuilder =
                new com.squareup.sqlbrite.SqlBrite.Builder();
        return contentStoreFactoryBuilder
                .build();
    }

    public WotdApi createWotdApi(Context context, com.google.gson.Gson gson, okhttp3.OkHttpClient okHttpClient) {
        // Unlike the billing and promocode builders, the base URL comes from a string resource
        // read through the context.
        return new retrofit2.Retrofit.Builder()
                .baseUrl(context.getString(R.string.WOTD_API_URL))
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                .addCallAdapterFactory(retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .build()
                .create(WotdApi.class);
    }

    public WotdDao createWotdDao(Context context) {
        // This DAO is built directly on the context, not taken from a Room database.
        return new WotdDao(context);
    }

    /**
     * Returns the Retrofit itself rather than an interface; its base URL comes from
     * ApiConstants.getAccountApiUrl() and its client carries the AuthInterceptor.
     */
    public retrofit2.Retrofit createAccountApi(com.google.gson.Gson gson, okhttp3.OkHttpClient okHttpClient) {
        // Unlike the BillingAPI, PromocodeAPI and WotdApi builders, this one adds no RxJavaCallAdapterFactory
        // step, so interfaces created from this instance get none of what that step adds.
        return new retrofit2.Retrofit.Builder()
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                .baseUrl(ApiConstants.getAccountApiUrl())
                .client(okHttpClient)
                .build();
    }

    /**
     * An inner, non-static class, so each holder is tied to the AppModule2 that created it; it is
     * a mutable slot for the AuthManager, null until set.
     */
    public class AuthManagerHolder {
        public AuthManager authManager;

        public AuthManager getAuthManager() {
            return authManager;
        }

        public void setAuthManager(AuthManager authManager) {
            this.authManager = authManager;
        }
    }
}
