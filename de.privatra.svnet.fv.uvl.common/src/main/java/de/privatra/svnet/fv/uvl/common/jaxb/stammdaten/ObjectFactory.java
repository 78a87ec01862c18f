/*
 * Serves as the JAXB registry for the stammdaten package: no-argument factory methods hand out
 * fresh, empty instances of the message and detail types, and a second set of overloads wraps an
 * existing object in a JAXBElement under a fixed root element name. The static QName constants are
 * shared state. Each wrapper method reads exactly one of them, and its local part matches that
 * method's @XmlElementDecl name.
 */
package de.privatra.svnet.fv.uvl.common.jaxb.stammdaten;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _StammdatenAnfrage_QNAME = new QName("", "stammdatenAnfrage");
    private final static QName _UebersichtAntwort_QNAME = new QName("", "uebersichtAntwort");
    private final static QName _UebersichtAnfrage_QNAME = new QName("", "uebersichtAnfrage");
    private final static QName _BestandsfehlerAntwort_QNAME = new QName("", "bestandsfehlerAntwort");
    private final static QName _AnkuendigungAnfrage_QNAME = new QName("", "ankuendigungAnfrage");
    private final static QName _StornoAntwort_QNAME = new QName("", "stornoAntwort");
    private final static QName _StammdatenAntwort_QNAME = new QName("", "stammdatenAntwort");
    private final static QName _StornoAnfrage_QNAME = new QName("", "stornoAnfrage");
    private final static QName _AnkuendigungAntwort_QNAME = new QName("", "ankuendigungAntwort");

    /**
     * JAXB instantiates the registry through this public no-argument constructor, so it must stay.
     */
    public ObjectFactory() {
    }

    /**
     * Each plain create method returns a new object with every field at its default: null
     * references, 0 for int fields. List holders such as Ankuendigungen build their list lazily on
     * the first get.
     */
    public StammdatenAnfrage createStammdatenAnfrage() {
        return new StammdatenAnfrage();
    }

    public UebersichtAntwort createUebersichtAntwort() {
        return new UebersichtAntwort();
    }

    public UebersichtAnfrage createUebersichtAnfrage() {
        return new UebersichtAnfrage();
    }

    public BestandsfehlerAntwort createBestandsfehlerAntwort() {
        return new BestandsfehlerAntwort();
    }

    public AnkuendigungAnfrage createAnkuendigungAnfrage() {
        return new AnkuendigungAnfrage();
    }

    public StornoAntwort createStornoAntwort() {
        return new StornoAntwort();
    }

    public StammdatenAntwort createStammdatenAntwort() {
        return new StammdatenAntwort();
    }

    public StornoAnfrage createStornoAnfrage() {
        return new StornoAnfrage();
    }

    public AnkuendigungAntwort createAnkuendigungAntwort() {
        return new AnkuendigungAntwort();
    }

    public Ankuendigung createAnkuendigung() {
        return new Ankuendigung();
    }

    public Veranlagung createVeranlagung() {
        return new Veranlagung();
    }

    public Ankuendigungen createAnkuendigungen() {
        return new Ankuendigungen();
    }

    public Bestandsfehler createBestandsfehler() {
        return new Bestandsfehler();
    }

    public Veranlagungen createVeranlagungen() {
        return new Veranlagungen();
    }

    /**
     * The null third argument is the scope: it marks a global element declaration rather than one
     * local to another type. The overload is chosen by its parameter, so createStammdatenAnfrage()
     * and createStammdatenAnfrage(value) return different types.
     */
    @XmlElementDecl(namespace = "", name = "stammdatenAnfrage")
    public JAXBElement<StammdatenAnfrage> createStammdatenAnfrage(StammdatenAnfrage value) {
        return new JAXBElement<StammdatenAnfrage>(_StammdatenAnfrage_QNAME, StammdatenAnfrage.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "uebersichtAntwort")
    public JAXBElement<UebersichtAntwort> createUebersichtAntwort(UebersichtAntwort value) {
        return new JAXBElement<UebersichtAntwort>(_UebersichtAntwort_QNAME, UebersichtAntwort.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "uebersichtAnfrage")
    public JAXBElement<UebersichtAnfrage> createUebersichtAnfrage(UebersichtAnfrage value) {
        return new JAXBElement<UebersichtAnfrage>(_UebersichtAnfrage_QNAME, UebersichtAnfrage.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "bestandsfehlerAntwort")
    public JAXBElement<BestandsfehlerAntwort> createBestandsfehlerAntwort(BestandsfehlerAntwort value) {
        return new JAXBElement<BestandsfehlerAntwort>(_BestandsfehlerAntwort_QNAME, BestandsfehlerAntwort.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "ankuendigungAnfrage")
    public JAXBElement<AnkuendigungAnfrage> createAnkuendigungAnfrage(AnkuendigungAnfrage value) {
        return new JAXBElement<AnkuendigungAnfrage>(_AnkuendigungAnfrage_QNAME, AnkuendigungAnfrage.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "stornoAntwort")
    public JAXBElement<StornoAntwort> createStornoAntwort(StornoAntwort value) {
        return new JAXBElement<StornoAntwort>(_StornoAntwort_QNAME, StornoAntwort.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "stammdatenAntwort")
    public JAXBElement<StammdatenAntwort> createStammdatenAntwort(StammdatenAntwort value) {
        return new JAXBElement<StammdatenAntwort>(_StammdatenAntwort_QNAME, StammdatenAntwort.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "stornoAnfrage")
    public JAXBElement<StornoAnfrage> createStornoAnfrage(StornoAnfrage value) {
        return new JAXBElement<StornoAnfrage>(_StornoAnfrage_QNAME, StornoAnfrage.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "ankuendigungAntwort")
    public JAXBElement<AnkuendigungAntwort> createAnkuendigungAntwort(AnkuendigungAntwort value) {
        return new JAXBElement<AnkuendigungAntwort>(_AnkuendigungAntwort_QNAME, AnkuendigungAntwort.class, null, value);
    }

}
