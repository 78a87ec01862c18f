/*
 * Holds the data of one report as mutable fields and turns it into delimited text through the
 * field buffer inherited from FieldsVB. Every field starts with a non-null default: empty strings,
 * false, zero, or arrays of 12 or 9 entries pre-filled by the private helpers at the end. Because
 * of these defaults, toString can read every index without anything being set first. toString
 * restarts the parent buffer and appends 44 scalar fields. It then appends 12 rows of four monthly
 * fields, 9 rows of 14 accident-insurance fields and two trailing fields, and puts the person and
 * KKVB strings in front. toDSVVString instead concatenates a short fixed line from the person
 * string and the two date fields.
 */
package de.privatra.svnet.fv.dua.common.model.vb;

import de.privatra.svnet.fv.common.model.vb.FieldsVB;
import de.privatra.svnet.fv.common.model.vb.KKVB;
import de.privatra.svnet.fv.common.model.vb.PersonVB;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * Extends FieldsVB for buildNewResultString, addFieldToResultString, getResultString and nz, which
 * the two string-building methods below combine to produce their output.
 */
public class MeldungVB extends FieldsVB {

    /**
     * Default marker that toString writes as the very first field; toDSVVString writes its own
     * literal marker and does not read this field.
     */
    String version = "!#VeR->!8!>-ReV#!";

    public String getVersion() {
        return this.version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public long getLngTransNr() {
        return this.lngTransNr;
    }

    public void setLngTransNr(final long lngTransNr) {
        this.lngTransNr = lngTransNr;
    }

    public Boolean getBlnStorno() {
        return this.blnStorno;
    }

    public void setBlnStorno(final Boolean blnStorno) {
        this.blnStorno = blnStorno;
    }

    public String getStrGrund() {
        return this.strGrund;
    }

    public void setStrGrund(final String strGrund) {
        this.strGrund = strGrund;
    }

    public String getStrGleitzone() {
        return this.strGleitzone;
    }

    public void setStrGleitzone(final String strGleitzone) {
        this.strGleitzone = strGleitzone;
    }

    public Boolean getBlnNamAend() {
        return this.blnNamAend;
    }

    public void setBlnNamAend(final Boolean blnNamAend) {
        this.blnNamAend = blnNamAend;
    }

    public String getStrVon() {
        return this.strVon;
    }

    public void setStrVon(final String strVon) {
        this.strVon = strVon;
    }

    public String getStrBis() {
        return this.strBis;
    }

    public void setStrBis(final String strBis) {
        this.strBis = strBis;
    }

    public String getStrPersGrp() {
        return this.strPersGrp;
    }

    public void setStrPersGrp(final String strPersGrp) {
        this.strPersGrp = strPersGrp;
    }

    public Boolean getBlnMehrfach() {
        return this.blnMehrfach;
    }

    public void setBlnMehrfach(final Boolean blnMehrfach) {
        this.blnMehrfach = blnMehrfach;
    }

    public String getStrKV() {
        return this.strKV;
    }

    public void setStrKV(final String strKV) {
        this.strKV = strKV;
    }

    public String getStrRV() {
        return this.strRV;
    }

    public void setStrRV(final String strRV) {
        this.strRV = strRV;
    }

    public String getStrALV() {
        return this.strALV;
    }

    public void setStrALV(final String strALV) {
        this.strALV = strALV;
    }

    public String getStrPV() {
        return this.strPV;
    }

    public void setStrPV(final String strPV) {
        this.strPV = strPV;
    }

    public String getStrTaetigkeit() {
        return this.strTaetigkeit;
    }

    public void setStrTaetigkeit(final String strTaetigkeit) {
        this.strTaetigkeit = strTaetigkeit;
    }

    public String getStrSchul() {
        return this.strSchul;
    }

    public void setStrSchul(final String strSchul) {
        this.strSchul = strSchul;
    }

    public String getStrBeruf() {
        return this.strBeruf;
    }

    public void setStrBeruf(final String strBeruf) {
        this.strBeruf = strBeruf;
    }

    public String getStrAUEG() {
        return this.strAUEG;
    }

    public void setStrAUEG(final String strAUEG) {
        this.strAUEG = strAUEG;
    }

    public String getStrVertrag() {
        return this.strVertrag;
    }

    public void setStrVertrag(final String strVertrag) {
        this.strVertrag = strVertrag;
    }

    public String getStrTatKey() {
        return this.strTatKey;
    }

    public void setStrTatKey(final String strTatKey) {
        this.strTatKey = strTatKey;
    }

    public String getStrBildung() {
        return this.strBildung;
    }

    public void setStrBildung(final String strBildung) {
        this.strBildung = strBildung;
    }

    public String getStrStellBeruf() {
        return this.strStellBeruf;
    }

    public void setStrStellBeruf(final String strStellBeruf) {
        this.strStellBeruf = strStellBeruf;
    }

    public String getStrAusbildung() {
        return this.strAusbildung;
    }

    public void setStrAusbildung(final String strAusbildung) {
        this.strAusbildung = strAusbildung;
    }

    public String getStrDMEuro() {
        return this.strDMEuro;
    }

    public void setStrDMEuro(final String strDMEuro) {
        this.strDMEuro = strDMEuro;
    }

    public String getStrEntgelt() {
        return this.strEntgelt;
    }

    public void setStrEntgelt(final String strEntgelt) {
        this.strEntgelt = strEntgelt;
    }

    public String getStrStatusKnz() {
        return this.strStatusKnz;
    }

    public void setStrStatusKnz(final String strStatusKnz) {
        this.strStatusKnz = strStatusKnz;
    }

    public String getStrKVGrund() {
        return this.strKVGrund;
    }

    public void setStrKVGrund(final String strKVGrund) {
        this.strKVGrund = strKVGrund;
    }

    public String getStrSVTage() {
        return this.strSVTage;
    }

    public void setStrSVTage(final String strSVTage) {
        this.strSVTage = strSVTage;
    }

    public String getStrEntgLaufend() {
        return this.strEntgLaufend;
    }

    public void setStrEntgLaufend(final String strEntgLaufend) {
        this.strEntgLaufend = strEntgLaufend;
    }

    public String getStrEntgEinm() {
        return this.strEntgEinm;
    }

    public void setStrEntgEinm(final String strEntgEinm) {
        this.strEntgEinm = strEntgEinm;
    }

    public String getStrBeitrBemGr() {
        return this.strBeitrBemGr;
    }

    public void setStrBeitrBemGr(final String strBeitrBemGr) {
        this.strBeitrBemGr = strBeitrBemGr;
    }

    public String getStrKVGleitzone() {
        return this.strKVGleitzone;
    }

    public void setStrKVGleitzone(final String strKVGleitzone) {
        this.strKVGleitzone = strKVGleitzone;
    }

    public int getEnmEltern() {
        return this.enmEltern;
    }

    public void setEnmEltern(final int enmEltern) {
        this.enmEltern = enmEltern;
    }

    public int getEnmSonderPV() {
        return this.enmSonderPV;
    }

    public void setEnmSonderPV(final int enmSonderPV) {
        this.enmSonderPV = enmSonderPV;
    }

    public String getStrRegelJEntg() {
        return this.strRegelJEntg;
    }

    public void setStrRegelJEntg(final String strRegelJEntg) {
        this.strRegelJEntg = strRegelJEntg;
    }

    public String getStrBeitrPflRent() {
        return this.strBeitrPflRent;
    }

    public void setStrBeitrPflRent(final String strBeitrPflRent) {
        this.strBeitrPflRent = strBeitrPflRent;
    }

    public String getStrBVDummy() {
        return this.strBVDummy;
    }

    public void setStrBVDummy(final String strBVDummy) {
        this.strBVDummy = strBVDummy;
    }

    public String getStrDatum() {
        return this.strDatum;
    }

    public void setStrDatum(final String strDatum) {
        this.strDatum = strDatum;
    }

    public String getStrSendDatum() {
        return this.strSendDatum;
    }

    public void setStrSendDatum(final String strSendDatum) {
        this.strSendDatum = strSendDatum;
    }

    public String getStrSendZeit() {
        return this.strSendZeit;
    }

    public void setStrSendZeit(final String strSendZeit) {
        this.strSendZeit = strSendZeit;
    }

    public int getEnmStatus() {
        return this.enmStatus;
    }

    public void setEnmStatus(final int enmStatus) {
        this.enmStatus = enmStatus;
    }

    public int getEnmVerfahren() {
        return this.enmVerfahren;
    }

    public void setEnmVerfahren(final int enmVerfahren) {
        this.enmVerfahren = enmVerfahren;
    }

    public int getEnmRueck() {
        return this.enmRueck;
    }

    public void setEnmRueck(final int enmRueck) {
        this.enmRueck = enmRueck;
    }

    /**
     * Despite its prefix this is an int, so toString writes it through the int overload of
     * addFieldToResultString, the same way it writes enmStatus and enmVerfahren.
     */
    public int getBlnRVFrei() {
        return this.blnRVFrei;
    }

    public void setBlnRVFrei(final int blnRVFrei) {
        this.blnRVFrei = blnRVFrei;
    }

    public String getStrBerufsGrp() {
        return this.strBerufsGrp;
    }

    public void setStrBerufsGrp(final String strBerufsGrp) {
        this.strBerufsGrp = strBerufsGrp;
    }

    public String getStrVersArt() {
        return this.strVersArt;
    }

    public void setStrVersArt(final String strVersArt) {
        this.strVersArt = strVersArt;
    }

    public String getStrFahrzGrp() {
        return this.strFahrzGrp;
    }

    public void setStrFahrzGrp(final String strFahrzGrp) {
        this.strFahrzGrp = strFahrzGrp;
    }

    public String getStrPatent() {
        return this.strPatent;
    }

    public void setStrPatent(final String strPatent) {
        this.strPatent = strPatent;
    }

    public String getStrArbAng() {
        return this.strArbAng;
    }

    public void setStrArbAng(final String strArbAng) {
        this.strArbAng = strArbAng;
    }

    public String getStrAbkehrgrnd() {
        return this.strAbkehrgrnd;
    }

    public void setStrAbkehrgrnd(final String strAbkehrgrnd) {
        this.strAbkehrgrnd = strAbkehrgrnd;
    }

    public String getStrEnde() {
        return this.strEnde;
    }

    public void setStrEnde(final String strEnde) {
        this.strEnde = strEnde;
    }

    /**
     * The scalar fields below are initialised in declaration order when an instance is built:
     * strings start as "" and the Boolean flags as false. The values toString reads are therefore
     * non-null until a setter stores null.
     */
    long lngTransNr = 0;
    Boolean blnStorno = false;
    String strGrund = "";
    String strGleitzone = "";
    Boolean blnNamAend = false;
    String strVon = "";
    String strBis = "";
    String strPersGrp = "";
    Boolean blnMehrfach = false;
    String strKV = "";
    String strRV = "";
    String strALV = "";
    String strPV = "";
    String strTaetigkeit = "";
    String strSchul = "";
    String strBeruf = "";
    String strAUEG = "";
    String strVertrag = "";
    String strTatKey = "";
    String strBildung = "";
    String strStellBeruf = "";
    String strAusbildung = "";
    String strDMEuro = "";
    String strEntgelt = "";
    String strStatusKnz = "";
    String strKVGrund = "";
    String strSVTage = "";
    String strEntgLaufend = "";
    String strEntgEinm = "";
    String strBeitrBemGr = "";
    String strKVGleitzone = "";
    /**
     * No initialiser here, so Java sets enmEltern, enmSonderPV and blnRVFrei to 0, the same start
     * value that enmStatus, enmVerfahren and enmRueck get explicitly.
     */
    int enmEltern;
    int enmSonderPV;
    String strRegelJEntg = "";
    String strBeitrPflRent = "";
    String strBVDummy = "";
    String strDatum = "";
    String strSendDatum = "";
    String strSendZeit = "";
    int enmStatus = 0;
    int enmVerfahren = 0;
    int enmRueck = 0;
    int blnRVFrei;
    String strBerufsGrp = "";
    String strVersArt = "";
    String strFahrzGrp = "";
    String strPatent = "";
    String strArbAng = "";
    String strAbkehrgrnd = "";
    String strEnde = "";

    /**
     * Size of mstrAb, mstrTatBkn, mstrBesond and mstrBerg, and the bound of the first loop in
     * toString; 12 rows of four fields add 48 fields to the result.
     */
    private final static int FELDLEN1 = 12;
    /**
     * Size of every array in the accident-insurance group and the bound of the second loop in
     * toString; each row writes 14 fields, so 9 rows add 126.
     */
    private final static int FELDLEN2 = 9;

    public String[] getMstrAb() {
        return this.mstrAb;
    }

    /**
     * Stores the caller's array itself, so later changes to it show up in toString. toString reads
     * indexes 0 to 11 of the four monthly arrays, so an array shorter than FELDLEN1 makes it throw
     * ArrayIndexOutOfBoundsException.
     */
    public void setMstrAb(final String[] mstrAb) {
        this.mstrAb = mstrAb;
    }

    public String[] getMstrTatBkn() {
        return this.mstrTatBkn;
    }

    public void setMstrTatBkn(final String[] mstrTatBkn) {
        this.mstrTatBkn = mstrTatBkn;
    }

    public String[] getMstrBesond() {
        return this.mstrBesond;
    }

    public void setMstrBesond(final String[] mstrBesond) {
        this.mstrBesond = mstrBesond;
    }

    public String[] getMstrBerg() {
        return this.mstrBerg;
    }

    public void setMstrBerg(final String[] mstrBerg) {
        this.mstrBerg = mstrBerg;
    }

    public String[] getMstrUVBNR() {
        return this.mstrUVBNR;
    }

    /**
     * Same rule for this group: toString reads indexes 0 to 8, so any array set through these
     * setters needs at least FELDLEN2 entries.
     */
    public void setMstrUVBNR(final String[] mstrUVBNR) {
        this.mstrUVBNR = mstrUVBNR;
    }

    public Boolean[] getMblnUVBNR() {
        return this.mblnUVBNR;
    }

    public void setMblnUVBNR(final Boolean[] mblnUVBNR) {
        this.mblnUVBNR = mblnUVBNR;
    }

    public String[] getMstrUVNR() {
        return this.mstrUVNR;
    }

    public void setMstrUVNR(final String[] mstrUVNR) {
        this.mstrUVNR = mstrUVNR;
    }

    public Integer[] getMintUVNRPrf() {
        return this.mintUVNRPrf;
    }

    /**
     * toString converts each entry with Integer.toString, which unboxes it. A null entry in this
     * array or in the min/max arrays therefore throws NullPointerException.
     */
    public void setMintUVNRPrf(final Integer[] mintUVNRPrf) {
        this.mintUVNRPrf = mintUVNRPrf;
    }

    public Integer[] getMintMinUVNR() {
        return this.mintMinUVNR;
    }

    public void setMintMinUVNR(final Integer[] mintMinUVNR) {
        this.mintMinUVNR = mintMinUVNR;
    }

    public Integer[] getMintMaxUVNR() {
        return this.mintMaxUVNR;
    }

    public void setMintMaxUVNR(final Integer[] mintMaxUVNR) {
        this.mintMaxUVNR = mintMaxUVNR;
    }

    public String[] getMstrZeichenUVNR() {
        return this.mstrZeichenUVNR;
    }

    public void setMstrZeichenUVNR(final String[] mstrZeichenUVNR) {
        this.mstrZeichenUVNR = mstrZeichenUVNR;
    }

    public String[] getMstrUVGrund() {
        return this.mstrUVGrund;
    }

    public void setMstrUVGrund(final String[] mstrUVGrund) {
        this.mstrUVGrund = mstrUVGrund;
    }

    public String[] getMstrUVBNRGTS() {
        return this.mstrUVBNRGTS;
    }

    public void setMstrUVBNRGTS(final String[] mstrUVBNRGTS) {
        this.mstrUVBNRGTS = mstrUVBNRGTS;
    }

    public Boolean[] getMblnUVBNRGTS() {
        return this.mblnUVBNRGTS;
    }

    public void setMblnUVBNRGTS(final Boolean[] mblnUVBNRGTS) {
        this.mblnUVBNRGTS = mblnUVBNRGTS;
    }

    public String[] getMstrUVGTS() {
        return this.mstrUVGTS;
    }

    public void setMstrUVGTS(final String[] mstrUVGTS) {
        this.mstrUVGTS = mstrUVGTS;
    }

    public Boolean[] getMblnUVGTS() {
        return this.mblnUVGTS;
    }

    public void setMblnUVGTS(final Boolean[] mblnUVGTS) {
        this.mblnUVGTS = mblnUVGTS;
    }

    public String[] getMstrUVEntgelt() {
        return this.mstrUVEntgelt;
    }

    public void setMstrUVEntgelt(final String[] mstrUVEntgelt) {
        this.mstrUVEntgelt = mstrUVEntgelt;
    }

    public String[] getMstrUVStunden() {
        return this.mstrUVStunden;
    }

    public void setMstrUVStunden(final String[] mstrUVStunden) {
        this.mstrUVStunden = mstrUVStunden;
    }

    // Monatszeilen Beiträge
    String[] mstrAb = getEmptyStringArray(FELDLEN1);
    /**
     * Built by an instance helper during field initialisation; this works because FELDLEN1 and
     * FELDLEN2 are static constants whose values exist before any instance field is set.
     */
    String[] mstrTatBkn = getEmptyStringArray(FELDLEN1);
    String[] mstrBesond = getEmptyStringArray(FELDLEN1);
    String[] mstrBerg = getEmptyStringArray(FELDLEN1);
    // Unfallversicherung
    String[] mstrUVBNR = getEmptyStringArray(FELDLEN2);
    /**
     * Boolean entries start false and Integer entries 0, so an untouched row still gives toString
     * a value for every slot.
     */
    Boolean[] mblnUVBNR = getEmptyBooleanArray(FELDLEN2);
    String[] mstrUVNR = getEmptyStringArray(FELDLEN2);
    Integer[] mintUVNRPrf = getEmptyIntegerArray(FELDLEN2);
    Integer[] mintMinUVNR = getEmptyIntegerArray(FELDLEN2);
    Integer[] mintMaxUVNR = getEmptyIntegerArray(FELDLEN2);
    String[] mstrZeichenUVNR = getEmptyStringArray(FELDLEN2);
    String[] mstrUVGrund = getEmptyStringArray(FELDLEN2);
    String[] mstrUVBNRGTS = getEmptyStringArray(FELDLEN2);
    Boolean[] mblnUVBNRGTS = getEmptyBooleanArray(FELDLEN2);
    String[] mstrUVGTS = getEmptyStringArray(FELDLEN2);
    Boolean[] mblnUVGTS = getEmptyBooleanArray(FELDLEN2);
    String[] mstrUVEntgelt = getEmptyStringArray(FELDLEN2);
    String[] mstrUVStunden = getEmptyStringArray(FELDLEN2);

    // Via Default erzeugen.
    PersonVB person = new PersonVB();
    /**
     * Created eagerly like person, so toString can call getKkvb().toString() without a prior set.
     * After setKkvb(null) toString throws NullPointerException, and after setPerson(null) both
     * toString and toDSVVString do.
     */
    KKVB kkvb = new KKVB();
    /**
     * No initialiser, so the three BigDecimal fields stay null until set; toString passes them
     * straight to addFieldToResultString without nz.
     */
    private BigDecimal laufendesEntgeltKV;
    private BigDecimal laufendesEntgeltRV;
    private BigDecimal laufendesEntgeltALV;

    public KKVB getKkvb() {
        return this.kkvb;
    }

    public void setKkvb(final KKVB kkvb) {
        this.kkvb = kkvb;
    }

    public PersonVB getPerson() {
        return this.person;
    }

    public void setPerson(final PersonVB person) {
        this.person = person;
    }

    public BigDecimal getLaufendesEntgeltKV() {
        return this.laufendesEntgeltKV;
    }

    public void setLaufendesEntgeltKV(final BigDecimal laufendesEntgeltKV) {
        this.laufendesEntgeltKV = laufendesEntgeltKV;
    }

    public BigDecimal getLaufendesEntgeltRV() {
        return this.laufendesEntgeltRV;
    }

    public void setLaufendesEntgeltRV(final BigDecimal laufendesEntgeltRV) {
        this.laufendesEntgeltRV = laufendesEntgeltRV;
    }

    public BigDecimal getLaufendesEntgeltALV() {
        return this.laufendesEntgeltALV;
    }

    public void setLaufendesEntgeltALV(final BigDecimal laufendesEntgeltALV) {
        this.laufendesEntgeltALV = laufendesEntgeltALV;
    }

    /**
     * Builds a short line that uses only the person string and the two date fields. With strDatum
     * "X" and strSendDatum "Y", the part after the literal marker reads |0|X|Y|18|0|0|, ending in
     * a separator. buildNewResultString is called, but the result is concatenated directly rather
     * than taken from getResultString.
     */
    public String toDSVVString() {

        //call the parent
        buildNewResultString();

        // fixed field values around the two dates, ending with a separator
        return person.toString() + "!#VeR->!1!>-ReV#!" +
                "|0" +
                "|" + nz(getStrDatum()) + "|" + nz(getStrSendDatum()) +
                "|18" +
                "|0" +
                "|0" +
                "|";

    }

    /**
     * The order of the addFieldToResultString calls below is the field layout of the output;
     * inserting, removing or moving one shifts every later field. In all it appends 44 scalar
     * fields, 48 monthly fields, 126 accident-insurance fields and 2 trailing ones, 220 in total.
     */
    @Override
    public String toString() {
        //call the parent
        buildNewResultString();

        // The version comes first, followed by the transaction number as text via Long.toString,
        // for example 0 on a new instance.
        addFieldToResultString(nz(getVersion()));
        addFieldToResultString(nz(Long.toString(getLngTransNr())));

        // Boolean flags go through the Boolean overload without nz, so a flag set to null reaches
        // addFieldToResultString as null.
        addFieldToResultString(getBlnStorno());
        addFieldToResultString(nz(getStrGrund()));

        addFieldToResultString(nz(getStrGleitzone()));

        addFieldToResultString(getBlnNamAend());
        addFieldToResultString(nz(getStrVon()));
        addFieldToResultString(nz(getStrBis()));
        addFieldToResultString(nz(getStrPersGrp()));
        addFieldToResultString(getBlnMehrfach());
        addFieldToResultString(nz(getStrKV()));
        addFieldToResultString(nz(getStrRV()));
        addFieldToResultString(nz(getStrALV()));
        addFieldToResultString(nz(getStrPV()));
        addFieldToResultString(nz(getStrTaetigkeit()));
        addFieldToResultString(nz(getStrSchul()));
        addFieldToResultString(nz(getStrBeruf()));
        addFieldToResultString(nz(getStrAUEG()));
        addFieldToResultString(nz(getStrVertrag()));
        addFieldToResultString(nz(getStrTatKey()));
        addFieldToResultString(nz(getStrBildung()));
        addFieldToResultString(nz(getStrStellBeruf()));
        addFieldToResultString(nz(getStrAusbildung()));
        addFieldToResultString(nz(getStrDMEuro()));
        addFieldToResultString(nz(getStrEntgelt()));
        addFieldToResultString(nz(getStrStatusKnz()));
        addFieldToResultString(nz(getStrSVTage()));

        // The three BigDecimal values fill the slots between strSVTage and strEntgEinm and are
        // passed as objects rather than as text.
        addFieldToResultString(this.getLaufendesEntgeltKV());
        addFieldToResultString(this.getLaufendesEntgeltRV());
        addFieldToResultString(this.getLaufendesEntgeltALV());

        addFieldToResultString(nz(getStrEntgEinm()));
        addFieldToResultString(nz(getStrBVDummy()));
        addFieldToResultString(nz(getStrDatum()));
        addFieldToResultString(nz(getStrSendDatum()));
        // enmStatus, enmVerfahren and blnRVFrei are written as ints through the int overload.
        addFieldToResultString(getEnmStatus());
        addFieldToResultString(getEnmVerfahren());
        addFieldToResultString(getBlnRVFrei());
        addFieldToResultString(nz(getStrBerufsGrp()));
        addFieldToResultString(nz(getStrVersArt()));
        addFieldToResultString(nz(getStrFahrzGrp()));
        addFieldToResultString(nz(getStrPatent()));
        addFieldToResultString(nz(getStrArbAng()));
        addFieldToResultString(nz(getStrAbkehrgrnd()));
        addFieldToResultString(nz(getStrEnde()));

        // Rows are interleaved, so the output runs mstrAb[0], mstrTatBkn[0], mstrBesond[0],
        // mstrBerg[0], then mstrAb[1] and so on through row 11.
        for (int i = 0; i < FELDLEN1; i++) {

            addFieldToResultString(nz(getMstrAb()[i]));

            addFieldToResultString(nz(getMstrTatBkn()[i]));

            addFieldToResultString(nz(getMstrBesond()[i]));

            addFieldToResultString(nz(getMstrBerg()[i]));
        }

        // Each of the 9 rows writes 14 fields in a fixed order. The integer arrays are converted
        // with Integer.toString, and the Boolean arrays use their own overload.
        for (int i = 0; i < FELDLEN2; i++) {

            addFieldToResultString(nz(getMstrUVBNR()[i]));
            addFieldToResultString(getMblnUVBNR()[i]);
            addFieldToResultString(nz(getMstrUVNR()[i]));
            addFieldToResultString(nz(Integer.toString(getMintUVNRPrf()[i])));
            addFieldToResultString(nz(Integer.toString(getMintMinUVNR()[i])));
            addFieldToResultString(nz(Integer.toString(getMintMaxUVNR()[i])));
            addFieldToResultString(nz(getMstrZeichenUVNR()[i]));
            // This constant slot sits between mstrZeichenUVNR and mstrUVGrund and keeps every row
            // at 14 fields.
            addFieldToResultString(nz("0")); // fixed value
            addFieldToResultString(nz(getMstrUVGrund()[i]));
            addFieldToResultString(nz(getMstrUVBNRGTS()[i]));
            addFieldToResultString(getMblnUVBNRGTS()[i]);
            addFieldToResultString(nz(getMstrUVGTS()[i]));
            addFieldToResultString(getMblnUVGTS()[i]);
            addFieldToResultString(nz(getMstrUVEntgelt()[i]));
        }

        // enmRueck and the send time close the field list after the last accident-insurance row.
        addFieldToResultString(nz(Integer.toString(getEnmRueck())));
        addFieldToResultString(nz(getStrSendZeit()));

        //attach KKVBound string
        return person.toString() + getKkvb().toString() + getResultString();

    }

    /**
     * Returns a new array whose capacity slots all hold "". The field initialisers call it with
     * FELDLEN1 or FELDLEN2, so the string arrays start without null entries.
     */
    private String[] getEmptyStringArray(int capacity) {
        String[] array = new String[capacity];
        Arrays.fill(array, "");
        return array;
    }

    /**
     * Same as above for Boolean arrays, with every slot autoboxed to false.
     */
    private Boolean[] getEmptyBooleanArray(int capacity) {
        Boolean[] array = new Boolean[capacity];
        Arrays.fill(array, false);
        return array;
    }

    /**
     * Same as above for Integer arrays, with every slot 0, which keeps the Integer.toString calls
     * in toString from unboxing null.
     */
    private Integer[] getEmptyIntegerArray(int capacity) {
        Integer[] array = new Integer[capacity];
        Arrays.fill(array, 0);
        return array;
    }

}
