package app.events;

/**
 * Posted on the event bus whenever the user signs in or out. A forced sign-out (a rejected token
 * refresh) also asks the screens to show the login again for the given account.
 */
public class AuthStateEvent {

    private final boolean authenticated;
    private final String username;
    private final boolean showLogin;
    private final String loginData;

    public AuthStateEvent(boolean authenticated, String username) {
        this(authenticated, username, false, null);
    }

    public AuthStateEvent(boolean authenticated, String username, boolean showLogin, String loginData) {
        this.authenticated = authenticated;
        this.username = username;
        this.showLogin = showLogin;
        this.loginData = loginData;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public String getUsername() {
        return username;
    }

    public boolean shouldShowLogin() {
        return showLogin;
    }

    /** The account (email) to sign in again with, when {@link #shouldShowLogin()}. */
    public String getLoginData() {
        return loginData;
    }
}
