// Stand-in for Amazon Publisher Services (APS), which the registry does not serve: keeps the custom attributes that bid requests carry.
package com.amazon.device.ads;

import java.util.HashMap;
import java.util.Map;

public final class AdRegistration {
    private static final Map<String, Object> customAttributes = new HashMap<>();

    private AdRegistration() {
    }

    public static synchronized void addCustomAttribute(String name, Object value) {
        customAttributes.put(name, value);
    }

    public static synchronized Map<String, Object> getCustomAttributes() {
        return new HashMap<>(customAttributes);
    }
}
