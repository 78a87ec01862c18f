/*
 * Accumulates a pipe-separated record in which each call appends one field value followed by a
 * pipe, so the number and order of calls fix the field positions. Values come either from the
 * properties map by name or as literal text, and both are escaped before appending. The
 * constructor seeds the map with the ov1 to ov9 marker strings so version fields can be requested
 * by name like any other property.
 */
package de.privatra.svnet.fv.common;

import java.util.Map;

public class BsslStringBuilder
{
    /* ************************************************************************* */
    /* Attribute */
    /* ************************************************************************* */
    private static final String PIPE = "|";

    private static final String VERSION1 = "!#VeR->!1!>-ReV#!";

    private static final String VERSION2 = "!#VeR->!2!>-ReV#!";

    private static final String VERSION3 = "!#VeR->!3!>-ReV#!";

    private static final String VERSION4 = "!#VeR->!4!>-ReV#!";

    private static final String VERSION8 = "!#VeR->!8!>-ReV#!";

    private static final String VERSION9 = "!#VeR->!9!>-ReV#!";

    public static final String OV1 = "ov1";

    public static final String OV2 = "ov2";

    public static final String OV3 = "ov3";

    public static final String OV4 = "ov4";

    public static final String OV8 = "ov8";

    public static final String OV9 = "ov9";

    private Map<String, String> properties;

    private StringBuilder resultSb;

    /* ************************************************************************* */
    /* Methoden */
    /* ************************************************************************* */
    public BsslStringBuilder(Map<String, String> properties)
    {
        // The caller's map is stored and modified, not copied: the six marker entries are added to
        // it, overwriting existing values under those keys, so the map must accept put.
        this.properties = properties;

        this.properties.put(OV1, VERSION1);
        this.properties.put(OV2, VERSION2);
        this.properties.put(OV3, VERSION3);
        this.properties.put(OV4, VERSION4);
        this.properties.put(OV8, VERSION8);
        this.properties.put(OV9, VERSION9);

        resultSb = new StringBuilder();
    }

    public BsslStringBuilder addFieldToResultString(String propertyName)
    {
        // An unknown property name still appends the pipe, leaving an empty field so later
        // positions don't shift.
        String field = properties.get(propertyName);
        if (field != null)
        {
            resultSb.append(cleanString(nz(field)));
        }
        resultSb.append(PIPE);
        return this;
    }

    public BsslStringBuilder addStringToResultString(String text)
    {
        if (text != null)
        {
            resultSb.append(cleanString(nz(text)));
        }

        resultSb.append(PIPE);
        return this;
    }

    private String cleanString(String field)
    {
        // Percent signs are escaped before pipes, because reversing the order would turn each
        // inserted %2 into %12; for example a|b%c becomes a%2b%1c.
        String res = field.replace("%", "%1");

        res = res.replace(PIPE, "%2");
        return res;
    }

    /**
     * Return empty value for nullvalue
     * 
     * @param text
     *            Input
     * @return Output
     */
    public String nz(String text)
    {
        if (text == null)
        {
            return "";
        }
        return text;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        return resultSb.toString();
    }
}
