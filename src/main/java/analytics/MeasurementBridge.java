/*
 * Adapts the MeasurementApi interface to a c3_2 instance held in delegate. Each interface method
 * makes exactly one call on delegate with the same arguments in the same order and returns that
 * call's result as is, so all behaviour, threading and error handling come from delegate. The
 * bridge keeps no state besides that reference.
 */
package analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.c3_2;

import measurement.MeasurementApi;

import java.util.List;
import java.util.Map;

/**
 * Forwards every {@link MeasurementApi} call to the wrapped measurement client.
 */
public final class MeasurementBridge implements MeasurementApi {
    /**
     * Fixed at construction; every forwarded call reads it, so it must be non-null before any
     * interface method runs.
     */
    public final c3_2 delegate;

    /**
     * Stores the reference without checking it; a null delegate surfaces as a NullPointerException
     * at the first forwarded call.
     */
    public MeasurementBridge(c3_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void logEvent(String origin, String name, Bundle params) {
        delegate.t(origin, name, params);
    }

    @Override
    public final List<Bundle> getConditionalUserProperties(String origin, String propertyPrefix) {
        return delegate.g(origin, propertyPrefix);
    }

    @Override
    public final Map<String, Object> getUserProperties(String origin, String propertyPrefix, boolean includeParams) {
        return delegate.h(origin, propertyPrefix, includeParams);
    }

    @Override
    public final void setConditionalUserProperty(String origin, String name, Bundle params) {
        delegate.C(origin, name, params);
    }

    @Override
    public final void removeEventListener(String listener) {
        delegate.F(listener);
    }

    @Override
    public final void setConsentDefaults(Bundle defaultConsentSettings) {
        delegate.k(defaultConsentSettings);
    }

    @Override
    public final int getMaxUserProperties(String appId) {
        return delegate.a(appId);
    }

    @Override
    public final void setMinimumSessionDuration(String value) {
        delegate.A(value);
    }

    /**
     * Returns delegate's value directly, with no conversion applied here.
     */
    @Override
    public final long generateCurrentTimestamp() {
        return delegate.b();
    }

    @Override
    public final String getCurrentScreenName() {
        return delegate.I();
    }

    @Override
    public final String getCurrentScreenClass() {
        return delegate.J();
    }

    @Override
    public final String getGmpAppId() {
        return delegate.K();
    }

    @Override
    public final String getAppInstanceId() {
        return delegate.L();
    }
}
