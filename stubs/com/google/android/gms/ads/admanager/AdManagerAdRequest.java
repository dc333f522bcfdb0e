// Stand-in for Google Mobile Ads / Ad Manager, which the registry does not serve: an Ad Manager request: custom targeting (a Bundle of strings or string lists), content URL, extras.
package com.google.android.gms.ads.admanager;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdManagerAdRequest extends AdRequest {
    private final Bundle customTargeting;

    private AdManagerAdRequest(Builder builder) {
        super(builder.contentUrl, builder.networkExtras);
        customTargeting = new Bundle(builder.customTargeting);
    }

    /** The live targeting bundle of this request; callers may add to it before the load. */
    public Bundle getCustomTargeting() {
        return customTargeting;
    }

    public static class Builder {
        private final Bundle customTargeting = new Bundle();
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
        private String contentUrl;

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.putString(key, value);
            return this;
        }

        public Builder addCustomTargeting(String key, List<String> values) {
            if (values != null) {
                customTargeting.putStringArrayList(key, new ArrayList<>(values));
            }
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }

        @Override
        public String toString() {
            return "AdManagerAdRequest.Builder{targeting=" + customTargeting + ", contentUrl=" + contentUrl + "}";
        }
    }
}
