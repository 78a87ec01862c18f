/*
 * Holds one auflistung element of the loaded XML: its wert attribute plus the element's text,
 * which ToAttributedValueConverter stores in content, so <auflistung wert="x">text</auflistung>
 * fills both fields.
 */
package de.privatra.svnet.fv.common.xml.out;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

@XStreamAlias("auflistung")
@XStreamConverter(value = ToAttributedValueConverter.class, strings = {"content"})
public class Auflistung {

    @XStreamAlias("wert")
    @XStreamAsAttribute
    private String wert;

    // Receives the element body rather than an attribute, because it is the one field named in the
    // converter's strings list.
    private String content;

    public String getWert() {
        return wert;
    }

    public void setWert(String wert) {
        this.wert = wert;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
