/*
 * Routes each Retrofit outcome of an account call to one hook. A 2xx answer goes to success,
 * unless its body is a BaseResponse that reports failure with messages; that case becomes apiFail.
 * A non-2xx answer has its error body parsed and goes to apiFail when it carries messages, else to
 * fail. A transport failure always goes to fail.
 */
package com.jalbenor.dictionary.data.api.account;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalbenor.R;
import com.jalbenor.dictionary.data.api.account.responses.BaseResponse;
import com.jalbenor.dictionary.data.api.account.responses.ErrorResponse;

import java.lang.annotation.Annotation;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import timber.log.Timber;

/**
 * A Retrofit callback for the account API that sorts the outcome into three: {@link #success},
 * {@link #apiFail} (the server refused, with its messages, read from the error body through the
 * Retrofit converter) and {@link #fail} (no usable answer). Subclasses override what they need;
 * the defaults log.
 */
public abstract class CustomLoginCallback<T> implements Callback<T> {

    /**
     * May be null, as CustomOauthCallback passes it; onFailure then reports the throwable's
     * message instead of the string resource.
     */
    protected final Activity activity;
    /**
     * May be null; parseError then reads the error body with a plain Gson.
     */
    protected final Retrofit retrofit;

    public CustomLoginCallback(Activity activity, Retrofit retrofit) {
        this.activity = activity;
        this.retrofit = retrofit;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            T body = response.body();
            // A 2xx body with success false but no messages still counts as success.
            if (body instanceof BaseResponse && !((BaseResponse) body).isSuccessful()
                    && hasMessages(((BaseResponse) body).messages)) {
                ErrorResponse error = new ErrorResponse();
                error.messages = ((BaseResponse) body).messages;
                apiFail(error, join(error.messages));
            } else {
                success(body);
            }
            return;
        }

        ErrorResponse error = parseError(response.errorBody());
        if (error != null && error.containsErrorMessages()) {
            apiFail(error, join(error.messages));
        } else {
            // Without readable messages the HTTP reason phrase is passed on, or "Error 404" for a
            // 404 whose phrase is empty.
            String message = response.message();
            fail(TextUtils.isEmpty(message) ? "Error " + response.code() : message);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        String message = activity != null ? activity.getString(R.string.error_network) : t.getLocalizedMessage();
        Timber.w(t, "Account API call failed");
        fail(message);
    }

    public void success(T body) {
        Timber.d("Account API call succeeded");
    }

    public void fail(String message) {
        Timber.w("Account API call failed: %s", message);
    }

    public void apiFail(ErrorResponse error, String message) {
        Timber.w("Account API refused: %s", message);
    }

    /**
     * Returns null for a missing or unreadable body and closes any body it gets, so the error body
     * cannot be read again afterwards.
     */
    protected ErrorResponse parseError(ResponseBody errorBody) {
        if (errorBody == null) {
            return null;
        }
        try {
            if (retrofit != null) {
                return retrofit.<ErrorResponse>responseBodyConverter(ErrorResponse.class, new Annotation[0]).convert(errorBody);
            }
            return new Gson().fromJson(errorBody.charStream(), ErrorResponse.class);
        } catch (Exception e) {
            Timber.w(e, "Unreadable error body");
            return null;
        } finally {
            errorBody.close();
        }
    }

    private static boolean hasMessages(List<String> messages) {
        return messages != null && !messages.isEmpty();
    }

    protected static String join(List<String> messages) {
        // Joins with newlines, e.g. ["Taken", "Too short"] gives "Taken\nToo short". Null gives
        // "".
        return messages == null ? "" : TextUtils.join("\n", messages);
    }
}
