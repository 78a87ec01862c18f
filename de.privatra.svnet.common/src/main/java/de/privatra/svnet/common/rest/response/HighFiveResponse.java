/*
 * Carries one string field, json, alongside whatever RestResponse itself holds.
 */
package de.privatra.svnet.common.rest.response;

public class HighFiveResponse extends RestResponse
{
    String json;

    public String getJson()
    {
        return json;
    }

    public void setJson(String json)
    {
        this.json = json;
    }
}
