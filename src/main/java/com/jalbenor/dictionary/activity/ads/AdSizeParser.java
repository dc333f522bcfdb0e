package com.jalbenor.dictionary.activity.ads;

import com.google.android.gms.ads.AdSize;

public class AdSizeParser {

    /**
     * @param size ad size name.
     * @return corresponding {@link AdSize}, {@link AdSize#BANNER} for unknown names
     */
    public static AdSize parseAdSize(final String size) {
        if ("BANNER".equals(size)) return AdSize.BANNER;
        if ("LARGE_BANNER".equals(size)) return AdSize.LARGE_BANNER;
        if ("FULL_BANNER".equals(size)) return AdSize.FULL_BANNER;
        if ("LEADERBOARD".equals(size)) return AdSize.LEADERBOARD;
        if ("MEDIUM_RECTANGLE".equals(size)) return AdSize.MEDIUM_RECTANGLE;
        if ("SMART_BANNER".equals(size)) return AdSize.SMART_BANNER;
        if ("WIDE_SKYSCRAPER".equals(size)) return AdSize.WIDE_SKYSCRAPER;
        // Only the two custom names ignore case; standard names must match exactly. Null or
        // unknown names fall through to BANNER, so this never returns null.
        if ("CUSTOM_NATIVE".equalsIgnoreCase(size)) return new AdSize(320, 150); //custom banner for native ad
        // Width 728 and height 90 in dp, the same size as LEADERBOARD.
        if ("CUSTOM_TABLET".equalsIgnoreCase(size)) return new AdSize(728, 90);
        return AdSize.BANNER;
    }
}
