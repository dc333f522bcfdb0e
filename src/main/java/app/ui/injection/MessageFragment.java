/*
 * Base fragment for login-flow screens. It binds views with ButterKnife, keeps the host as a
 * LoginCallbacks listener while attached, and shows styled error snackbars. Views are bound in
 * onViewCreated and unbound in onDestroy. The listener is set on attach only when the context
 * implements the interface, and it is cleared on detach.
 */
package app.ui.injection;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;
import com.jalbenor.R;
import com.stanfy.enroscar.fragments.BaseFragment;

import logging.Logger2;
import ui.FragmentHost;

public class MessageFragment extends BaseFragment implements FragmentHost.ContainerFragment {

    public Unbinder unbinder;
    public LoginCallbacks listener;

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public boolean allowsBackNavigation() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the context does not implement LoginCallbacks, listener stays null, so subclasses
        // must check it for null before use.
        if (context instanceof LoginCallbacks)
            listener = (LoginCallbacks) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is null if onViewCreated never ran, and then unbinding is skipped.
        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    public boolean isWelcomeAction() {
        // A detached fragment has no activity and so reports false.
        if (getActivity() == null)
            return false;

        String action = getActivity().getIntent().getStringExtra("INTENT_EXTRA_ACTION");

        // True only when the intent's INTENT_EXTRA_ACTION extra equals the welcome action; a
        // missing extra gives false.
        if ("INTENT_EXTRA_ACTION_WELCOME".equals(action))
            return true;
        else
            return false;
    }

    public void showError(String errorMessage) {
        // Null or empty messages show nothing.
        if (null == errorMessage || errorMessage.equals("")) {
            return;
        }
        // Any failure while building or styling the snackbar, such as a missing snackbar_text
        // view, is logged and not rethrown.
        try {
            Snackbar errorSnackbar = Snackbar.make(getMainView(), errorMessage, Snackbar.LENGTH_LONG);
            View snackbarView = errorSnackbar.getView();
            snackbarView.setBackgroundColor(getResources().getColor(R.color.dark_red)); // Change background color
            Typeface font = androidx.core.content.res.ResourcesCompat.getFont(getContext(), R.font.opensans);

            TextView errorMsg = snackbarView.findViewById(R.id.snackbar_text);
            errorMsg.setTextColor(getResources().getColor(R.color.white));
            errorMsg.setTypeface(font);

            errorSnackbar.show();

        } catch (Exception e) {
            Logger2.e(e);
        }

    }

}
