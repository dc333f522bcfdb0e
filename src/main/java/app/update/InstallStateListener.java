package app.update;

import com.google.android.play.core.install.InstallState;

import app.listener.StateListener;

/**
 * Listener for Play Core install-state updates; it adds no methods of its own.
 */
public interface InstallStateListener extends StateListener<InstallState>{

}
