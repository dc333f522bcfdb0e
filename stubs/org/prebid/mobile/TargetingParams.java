// Stand-in for Prebid Mobile, which the registry does not serve: keeps the app-level targeting values that bid requests would carry.
package org.prebid.mobile;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * These setters only store values, and this stub gives no getter for them, while Prebid's
 * TargetingParams has getters for these values.
 */
public class TargetingParams {
    private static String storeUrl;
    private static String domain;
    private static String publisherName;
    private static String bundleName;
    private static boolean sendSharedId;
    private static String omidPartnerName;
    private static String omidPartnerVersion;
    private static final Map<String, Set<String>> extData = new HashMap<>();

    private TargetingParams() {
    }

    public static void setStoreUrl(String url) {
        storeUrl = url;
    }

    public static void setDomain(String newDomain) {
        domain = newDomain;
    }

    public static void setPublisherName(String name) {
        publisherName = name;
    }

    public static void setBundleName(String name) {
        bundleName = name;
    }

    public static void setSendSharedId(boolean send) {
        sendSharedId = send;
    }

    public static void setOmidPartnerName(String name) {
        omidPartnerName = name;
    }

    public static void setOmidPartnerVersion(String version) {
        omidPartnerVersion = version;
    }

    public static synchronized void addExtData(String key, String value) {
        Set<String> values = extData.get(key);
        if (values == null) {
            values = new HashSet<>();
            extData.put(key, values);
        }
        values.add(value);
    }

    public static synchronized Map<String, Set<String>> getExtDataDictionary() {
        return new HashMap<>(extData);
    }
}
