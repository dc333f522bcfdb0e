/*
 * Holds a verification vendor key, script URL and parameter string, and copies them into a JSON
 * object under fixed keys.
 */
package adsession;

import java.net.URL;

import org.json.JSONObject;

import util.JsonUtils;

public final class VerificationScriptResource
{
    public String vendorKey;
    public URL resourceUrl;
    public String verificationParameters;

    public URL getResourceUrl()
    {
        return resourceUrl;
    }

    public String getVendorKey()
    {
        return vendorKey;
    }

    public String getVerificationParameters()
    {
        return verificationParameters;
    }

    public JSONObject toJson()
    {
        JSONObject jsonobject = new JSONObject();
        JsonUtils.put(jsonobject, "vendorKey", vendorKey);
        // resourceUrl must be set before toJson runs, because calling toString on a null URL
        // throws NullPointerException.
        JsonUtils.put(jsonobject, "resourceUrl", resourceUrl.toString());
        JsonUtils.put(jsonobject, "verificationParameters", verificationParameters);
        return jsonobject;
    }
}
