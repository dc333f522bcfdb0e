/*
 * Lists device kinds, each holding the lowercase text that toString returns.
 */
package adsession;

public enum DeviceType
{
    CTV("ctv"), MOBILE("mobile"), OTHER("other");
    public final String value;
    private DeviceType(String s)
    {
        value = s;
    }

    @Override
    public String toString()
    {
        return value;
    }
}
