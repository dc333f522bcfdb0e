/*
 * Lists ad content kinds, each holding the lowercase text that toString returns.
 */
package adsession;

public enum ContentType
{
    HTML("html"), NATIVE("native"), JAVASCRIPT("javascript");
    public final String value;
    private ContentType(String s)
    {
        value = s;
    }

    @Override
    public String toString()
    {
        return value;
    }
}
