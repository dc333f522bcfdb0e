/*
 * Checks VersionPlistParser on the plist bundled with the app and on an inline plist whose second
 * entry lacks fields. The first test reads concrete values from the bundled file, so editing that
 * file changes what it expects. The second shows that parse returns the entries completed before a
 * malformed one instead of failing outright.
 */
package com.jalbenor.dictionary.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionPlistParserTest {

    @Test
    public void readsTheBundledAdRefreshPlist() {
        List<VersionPlistParser.VersionValues> values =
                VersionPlistParser.parseTestPlist(RuntimeEnvironment.getApplication());
        assertEquals(30, values.get(0).autoRefreshInterval);
        assertTrue(values.get(0).autoRefreshEnabled);
        assertFalse(values.get(1).autoRefreshEnabled);
        // 5.6.3 equals the second entry's minimum and lies above the first entry's maximum, so the
        // two entries fall on either side of it.
        assertTrue(new Version("5.6.3").compareTo(values.get(1).minVersion) == 0);
        assertTrue(new Version("5.6.3").compareTo(values.get(0).maxVersion) > 0);
    }

    @Test
    public void keepsTheEntriesReadBeforeABrokenOne() {
        String plist = "<plist version=\"1.0\"><array>"
                + "<dict><key>min_version</key><string>1.0</string><key>max_version</key><string>2.10</string>"
                + "<key>auto_refresh_interval</key><integer>5</integer><key>auto_refresh_enabled</key><true/></dict>"
                + "<dict><key>min_version</key><string>3.0</string></dict>"
                + "</array></plist>";
        List<VersionPlistParser.VersionValues> values = VersionPlistParser.parse(
                new ByteArrayInputStream(plist.getBytes(StandardCharsets.UTF_8)));
        // The second dict has only min_version, so only the first entry is kept.
        assertEquals(1, values.size());
        // 2.10 must sort above 2.9, so Version does not compare plain text, where "2.10" would
        // sort before "2.9".
        assertTrue(values.get(0).maxVersion.compareTo(new Version("2.9")) > 0);
    }
}
