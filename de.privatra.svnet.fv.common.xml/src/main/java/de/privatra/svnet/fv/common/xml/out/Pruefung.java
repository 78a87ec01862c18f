/*
 * Holds one pruefung element attached to a field: the nummer attribute plus the element text,
 * which ToAttributedValueConverter places in content.
 */
package de.privatra.svnet.fv.common.xml.out;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

@XStreamAlias("pruefung")
@XStreamConverter(value = ToAttributedValueConverter.class, strings = {"content"})
public class Pruefung {

    @XStreamAlias("nummer")
    @XStreamAsAttribute
    private String nummer;

    // Receives the text between the pruefung tags; it is the one field named in the converter, so
    // it is not read as an attribute.
    private String content;

    public String getNummer() {
        return nummer;
    }

    public void setNummer(String nummer) {
        this.nummer = nummer;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
