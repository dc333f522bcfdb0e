/*
 * Holds a partner name and version that cannot change after construction.
 */
package adsession;

import util.Checks;

public class Partner
{
    public final String name;
    public final String version;

    /**
     * Stores its arguments unchecked; only create rejects null or empty values.
     */
    public Partner(String s, String s1)
    {
        name = s;
        version = s1;
    }

    public static Partner create(String s, String s1)
    {
        Checks.checkNotEmpty(s, "Name is null or empty");
        Checks.checkNotEmpty(s1, "Version is null or empty");
        return new Partner(s, s1);
    }

    public String getName()
    {
        return name;
    }

    public String getVersion()
    {
        return version;
    }
}
