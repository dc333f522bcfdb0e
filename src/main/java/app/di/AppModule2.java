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

import j$.time.LocalDate;
import j$.time.format.DateTimeParseException;

import java.io.IOException;

import rx.schedulers.Schedulers;

public class AppModule2 {

    public AccountClient createAccountClient(zl.e0_2 retrofit) {
        return retrofit.b(AccountClient.class);
    }

    public AccountRepository createAccountRepository(
            AccountClient accountClient,
            AppPreferences2 preferenceStore,
            RecentsDao recentsDao
    ) {
        return new AccountRepositoryImp(accountClient, preferenceStore, recentsDao);
    }

    public AppOpenAdConfigRepository createAppOpenAdRepository(AppPreferences2 preferenceStore) {
        return new AppOpenAdRepositoryImp(ld.j_2.l(), preferenceStore);
    }

    /**
     * The holder starts with a null AuthManager; AuthInterceptor sees null until setAuthManager is
     * called.
     */
    public AuthManagerHolder createAuthManagerHolder() {
        return new AuthManagerHolder();
    }

    /**
     * Same base address and builder steps as createPromocodeApi; changing the host for one means
     * changing both.
     */
    public BillingAPI createBillingApi(Context context, ud.e_2 gson, mk.z_2 okHttpClient) {
        return new zl.e0_2.b_2()
                .c("https://sso.dictionary.example")
                .b(bm.a_2.f(gson))
                .a(am.i_2.d())
                .g(okHttpClient)
                .e()
                .b(BillingAPI.class);
    }

    public BillingRepository createBillingRepository(BillingAPI billingAPI, ud.e_2 gson) {
        return new HuaweiBillingRepositoryImp(billingAPI, gson);
    }

    public dh.a_2 createResolverStore(ContentResolver resolver, dh.e_2 storeConfig) {
        return storeConfig.a(resolver, Schedulers.io());
    }

    public ContentResolver provideContentResolver(Context context) {
        return context.getContentResolver();
    }

    public FavoriteActionDao provideFavoriteActionDao(FavoriteActionsDatabase database) {
        return database.favoriteActionsDao();
    }

    public FavoriteActionsDatabase createFavoriteActionsDatabase(Context context) {
        // The string is the database file name; renaming it makes Room open a new, empty database
        // and leaves the old file behind.
        return Room.databaseBuilder(context, FavoriteActionsDatabase.class, "favorite-actions-database").c().d();
    }

    public FileClient createFileClient(zl.e0_2 retrofit) {
        return retrofit.b(FileClient.class);
    }

    /**
     * The single custom adapter reads LocalDate from ISO-8601 text (yyyy-MM-dd, the format
     * LocalDate.parse accepts without a formatter).
     */
    public ud.e_2 createGson() {
        return new ud.f_2()
                .c(LocalDate.class, new ud.x_2<LocalDate>() {
                    @Override
                    public LocalDate read(JsonReader jsonReader) throws IOException {
                        // A malformed date yields null for that field instead of an exception;
                        // nextString has already consumed the token, so reading continues with the
                        // next value.
                        try {
                            String date = jsonReader.nextString();
                            return LocalDate.parse(date);
                        } catch (DateTimeParseException e) {
                            sm.a_2.i(e, "Error during date parsing");
                        }
                        return null;
                    }

                    // Dates are only read, never serialized.
                    @Override
                    public void write(JsonWriter jsonWriter, LocalDate localDate) {
                    }
                })
                .b();
    }

    public mk.z_2 createOkHttpClient(Context context, AuthManagerHolder holder) {
        final mk.z_2.a_2 builder = new mk.z_2.a_2();
        // The interceptor gets the holder rather than an AuthManager, so it uses whatever manager
        // is set on the holder later.
        builder.a(new AuthInterceptor(context, holder));
        return builder.b();
    }

    public AppPreferences2 createPreferenceStore(Context context) {
        return AppPreferences2.getInstance(context);
    }

    public PromocodeAPI createPromocodeApi(Context context, ud.e_2 gson, mk.z_2 okHttpClient) {
        return new zl.e0_2.b_2()
                .c("https://sso.dictionary.example")
                .b(bm.a_2.f(gson))
                .a(am.i_2.d())
                .g(okHttpClient)
                .e()
                .b(PromocodeAPI.class);
    }

    public PromocodeRepository createPromocodeRepository(PromocodeAPI promocodeAPI, ud.e_2 gson) {
        return new PromocodeRepositoryImp(promocodeAPI, gson);
    }

    public RemoteConfig createRemoteConfig() {
        return new RemoteConfig(ld.j_2.l());
    }

    public dh.e_2 createStoreConfig() {
        final dh.e_2.c_2 contentStoreFactoryBuilder =
                new dh.e_2.c_2();
        return contentStoreFactoryBuilder
                .a();
    }

    public WotdApi createWotdApi(Context context, ud.e_2 gson, mk.z_2 okHttpClient) {
        // The WOTD base address comes from a string resource, so it can differ per resource
        // configuration.
        return new zl.e0_2.b_2()
                .c(context.getString(R.string.WOTD_API_URL))
                .b(bm.a_2.f(gson))
                .a(am.i_2.d())
                .g(okHttpClient)
                .e()
                .b(WotdApi.class);
    }

    public WotdDao createWotdDao(Context context) {
        return new WotdDao(context);
    }

    public zl.e0_2 createAccountApi(ud.e_2 gson, mk.z_2 okHttpClient) {
        // Unlike the BillingAPI, PromocodeAPI and WotdApi builders, this one adds no am.i_2.d()
        // step, so interfaces created from this instance get none of what that step adds.
        return new zl.e0_2.b_2()
                .b(bm.a_2.f(gson))
                .c(ApiConstants.getAccountApiUrl())
                .g(okHttpClient)
                .e();
    }

    /**
     * Non-static inner class: each holder keeps a reference to the AppModule2 that made it, and
     * one can only be created through a module instance.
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
