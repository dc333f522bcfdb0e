package com.jalbenor.dictionary.data;

import android.content.Context;

import com.jalbenor.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import z6.d_2;
import z6.g_2;
import z6.i_2;
import z6.m_2;

public class VersionPlistParser {

    private static final String KEY_MIN_VERSION = "min_version";
    private static final String KEY_MAX_VERSION = "max_version";
    private static final String KEY_AUTO_REFRESH_INTERVAL = "auto_refresh_interval";
    private static final String KEY_AUTO_REFRESH_ENABLED = "auto_refresh_enabled";

    /**
     * The root must be an array of dictionaries, each holding all four keys. Any exception is
     * logged and ends parsing, returning only the entries read before it. An empty list can mean
     * either an empty array or a failure on the first entry.
     */
    public static List<VersionValues> parse(InputStream stream) {
        List<VersionValues> versionValuesList = new ArrayList<>();
        try {
            Object plist = m_2.c(stream);
            d_2 plistArray = (d_2) plist;
            i_2[] items = plistArray.Q();
            for (i_2 item : items) {
                g_2 dict = (g_2) item;
                String minVersionString = dict.S(KEY_MIN_VERSION).M().toString();
                String maxVersionString = dict.S(KEY_MAX_VERSION).M().toString();
                int autoRefreshInterval = (int) dict.S(KEY_AUTO_REFRESH_INTERVAL).M();
                boolean autoRefreshEnabled = (boolean) dict.S(KEY_AUTO_REFRESH_ENABLED).M();

                VersionValues vv = new VersionValues(minVersionString, maxVersionString,
                        autoRefreshInterval, autoRefreshEnabled);
                versionValuesList.add(vv);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionValuesList;
    }

    public static List<VersionValues> parseTestPlist(Context context) {
        // The resource must yield exactly two entries. Because parse swallows errors, a partial
        // parse also fails this check and throws.
        List<VersionValues> testList = VersionPlistParser.parse(context.getResources().openRawResource(R.raw.banner));

        if (testList.size() != 2) {
            throw new RuntimeException("Test plist parse failed");
        }
        return testList;
    }


    public static class VersionValues {

        public Version minVersion;
        public Version maxVersion;
        public int autoRefreshInterval;
        public boolean autoRefreshEnabled;

        public VersionValues(String minVersion, String maxVersion, int autoRefreshInterval,
                             boolean autoRefreshEnabled) {
            this.minVersion = new Version(minVersion);
            this.maxVersion = new Version(maxVersion);
            this.autoRefreshInterval = autoRefreshInterval;
            this.autoRefreshEnabled = autoRefreshEnabled;
        }

    }

}
