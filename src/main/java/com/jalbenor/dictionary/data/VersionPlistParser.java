/*
 * Reads a property list whose root is an array of dictionaries and turns each dictionary into a
 * VersionValues holding a min and a max Version plus auto-refresh settings. parse catches any
 * failure, so a bad entry ends the loop and the caller gets only the entries read before it.
 * parseTestPlist applies parse to a bundled raw resource and checks the count.
 */
package com.jalbenor.dictionary.data;

import android.content.Context;

import com.jalbenor.R;
import com.stanfy.enroscar.io.IoUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

public class VersionPlistParser {

    private static final String KEY_MIN_VERSION = "min_version";
    private static final String KEY_MAX_VERSION = "max_version";
    private static final String KEY_AUTO_REFRESH_INTERVAL = "auto_refresh_interval";
    private static final String KEY_AUTO_REFRESH_ENABLED = "auto_refresh_enabled";

    public static List<VersionValues> parse(InputStream stream) {
        List<VersionValues> versionValuesList = new ArrayList<>();
        try {
            Object plist = PropertyListParser.parse(stream);
            // A root that is not an array throws ClassCastException here; it is caught below,
            // giving an empty list.
            NSArray plistArray = (NSArray) plist;
            NSObject[] items = plistArray.getArray();
            for (NSObject item : items) {
                NSDictionary dict = (NSDictionary) item;
                String minVersionString = dict.objectForKey(KEY_MIN_VERSION).toJavaObject().toString();
                String maxVersionString = dict.objectForKey(KEY_MAX_VERSION).toJavaObject().toString();
                // Casting an Object to int needs an Integer, and to boolean needs a Boolean; any
                // other Java type throws and ends parsing at this entry.
                int autoRefreshInterval = (int) dict.objectForKey(KEY_AUTO_REFRESH_INTERVAL).toJavaObject();
                boolean autoRefreshEnabled = (boolean) dict.objectForKey(KEY_AUTO_REFRESH_ENABLED).toJavaObject();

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
        InputStream stream = context.getResources().openRawResource(R.raw.banner);
        List<VersionValues> testList;
        try {
            // The stream is closed in finally, whatever parse does.
            testList = VersionPlistParser.parse(stream);
        } finally {
            IoUtils.closeQuietly(stream);
        }

        // parse hides its errors, so a malformed resource shows up only as a wrong count here;
        // anything other than exactly two entries throws.
        if (testList.size() != 2) {
            throw new RuntimeException("Test plist parse failed");
        }
        return testList;
    }


    /**
     * Plain holder with public mutable fields; the version strings are turned into Version objects
     * when it is built.
     */
    public static class VersionValues {

        public Version minVersion;
        public Version maxVersion;
        public int autoRefreshInterval;
        public boolean autoRefreshEnabled;

        public VersionValues(String minVersion, String maxVersion, int autoRefreshInterval,
                             boolean autoRefreshEnabled) {
            // An exception from the Version constructor reaches the catch in parse and ends
            // parsing at that entry.
            this.minVersion = new Version(minVersion);
            this.maxVersion = new Version(maxVersion);
            this.autoRefreshInterval = autoRefreshInterval;
            this.autoRefreshEnabled = autoRefreshEnabled;
        }

    }

}
