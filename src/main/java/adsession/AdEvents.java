/*
 * Creates the one event signaller tied to an ad session and forwards events through it. create
 * checks the session, builds the instance and registers it with the session's event holder.
 * signalEvent starts the session on demand before dispatching. signalStartedEvent needs a session
 * that is already started.
 */
package adsession;

import util.Checks;

public final class AdEvents
{
    public final AdSessionImpl adSession;

    public AdEvents(AdSessionImpl adSessionImpl)
    {
        adSession = adSessionImpl;
    }

    public static AdEvents create(AdSession adSession)
    {
        // Casting a null reference is legal in Java, so the null check on the next line still
        // runs.
        AdSessionImpl adsessionimpl = (AdSessionImpl)adSession;
        Checks.checkNotNull(adSession, "AdSession is null");
        Checks.checkNoAdEvents(adsessionimpl);
        Checks.checkNotFinished(adsessionimpl);
        AdEvents adEvents = new AdEvents(adsessionimpl);
        adsessionimpl.getEventHolder().setAdEvents(adEvents);
        return adEvents;
    }

    public void signalEvent()
    {
        Checks.checkNotFinished(adSession);
        Checks.checkCanSignal(adSession);
        // start the session if needed; a failed start is ignored and the event is only sent once started
        if (!adSession.isStarted())
        {
            try
            {
                adSession.start();
            }
            catch (Exception exception) { }
        }
        if (adSession.isStarted())
        {
            adSession.dispatchEvent();
        }
    }

    public void signalStartedEvent()
    {
        // Unlike signalEvent, this never starts the session itself.
        Checks.checkStarted(adSession);
        Checks.checkCanSignal(adSession);
        adSession.dispatchStartedEvent();
    }
}
