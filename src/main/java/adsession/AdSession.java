/*
 * Defines the abstract ad-session contract and its factory: create checks readiness and both
 * arguments, then returns an AdSessionImpl that callers hold as the abstract type.
 */
package adsession;

import android.view.View;

import util.Checks;

public abstract class AdSession
{
    public AdSession()
    {
    }

    public static AdSession create(AdSessionConfiguration adsessionconfiguration, AdSessionContext adsessioncontext)
    {
        Checks.checkReady();
        Checks.checkNotNull(adsessionconfiguration, "AdSessionConfiguration is null");
        Checks.checkNotNull(adsessioncontext, "AdSessionContext is null");
        return new AdSessionImpl(adsessionconfiguration, adsessioncontext);
    }

    public abstract void addFriendlyObstruction(View view, FriendlyObstructionType friendlyobstructiontype, String s);

    public abstract void finish();

    public abstract String getSessionId();

    public abstract void registerAdView(View view);

    public abstract void start();
}
