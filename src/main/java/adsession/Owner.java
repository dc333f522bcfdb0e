/*
 * Lists owner kinds, each holding the lowercase text that toString returns.
 */
package adsession;

public enum Owner
{
    NATIVE("native"), JAVASCRIPT("javascript"), NONE("none");
    public final String value;
    private Owner(String s)
    {
        value = s;
    }

    @Override
    public String toString()
    {
        return value;
    }
}
