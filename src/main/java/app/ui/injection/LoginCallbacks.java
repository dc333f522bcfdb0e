/*
 * Events a login screen reports to its host: loading state, success, navigation clicks and errors.
 */
package app.ui.injection;

public interface LoginCallbacks {
    void onLoading(boolean value);

    void onLoginSuccess();

    void onRegisterClick2();

    void onForgotClick();

    void onError();
}
