/*
 * Gives StateUpdatedListener<InstallState> a name of its own without adding any methods.
 */
package app.update;

import com.google.android.play.core.install.InstallState;

import com.google.android.play.core.listener.StateUpdatedListener;

public interface InstallStateListener extends StateUpdatedListener<InstallState>{

}
