<?xml version="1.0" encoding="UTF-8"?>
<!-- Print template of the form "DEÜV-Meldung" (XSL-FO for FOP 1.1) over <data><key>value</key>...</data>:
     the values are formatted already (dates dd.MM.yyyy, list values "key = text"); empty values are left out. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:output method="xml" encoding="UTF-8"/>

  <xsl:template match="/data">
    <fo:root font-family="Helvetica" font-size="9pt">
      <fo:layout-master-set>
        <fo:simple-page-master master-name="A4" page-width="210mm" page-height="297mm" margin="15mm 20mm 15mm 20mm">
          <fo:region-body margin-top="12mm" margin-bottom="10mm"/>
          <fo:region-before extent="10mm"/>
          <fo:region-after extent="8mm"/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="A4">
        <fo:static-content flow-name="xsl-region-before">
          <fo:block font-size="8pt" border-bottom="0.5pt solid black">DEÜV-Meldung</fo:block>
        </fo:static-content>
        <fo:static-content flow-name="xsl-region-after">
          <fo:block font-size="7pt" text-align="end">Seite <fo:page-number/></fo:block>
        </fo:static-content>
        <fo:flow flow-name="xsl-region-body">
          <fo:block font-size="14pt" font-weight="bold" space-after="2mm">DEÜV-Meldung</fo:block>
          <fo:block font-size="11pt" space-after="1mm">Abgabegrund: <xsl:value-of select="abgabegrund"/></fo:block>
          <xsl:if test="string(tan) != ''">
            <fo:block space-after="1mm">TAN: <xsl:value-of select="tan"/></fo:block>
          </xsl:if>
          <fo:block space-after="4mm">Erstellt am: <xsl:value-of select="createdate"/></fo:block>
          <fo:block font-size="11pt" font-weight="bold" space-before="3mm" space-after="1mm" border-bottom="0.5pt solid gray">Arbeitgeber</fo:block>
          <fo:table table-layout="fixed" width="100%">
            <fo:table-column column-width="65mm"/>
            <fo:table-column column-width="105mm"/>
            <fo:table-body>
              <fo:table-row><fo:table-cell><fo:block/></fo:table-cell><fo:table-cell><fo:block/></fo:table-cell></fo:table-row>
              <xsl:apply-templates select="firmaBetriebsnummer[string(.) != '']"><xsl:with-param name="label">Betriebsnummer</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="firmaName1[string(.) != '']"><xsl:with-param name="label">Name</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="firmaName2[string(.) != '']"><xsl:with-param name="label">Namenszusatz</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="firmaName3[string(.) != '']"><xsl:with-param name="label">Namenszusatz 2</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="firmaStrasse[string(.) != '']"><xsl:with-param name="label">Straße</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="firmaHausNr[string(.) != '']"><xsl:with-param name="label">Hausnummer</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="firmaPostleitzahl[string(.) != '']"><xsl:with-param name="label">Postleitzahl</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="firmaOrt[string(.) != '']"><xsl:with-param name="label">Ort</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="firmaLand[string(.) != '']"><xsl:with-param name="label">Land</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="firmaRechtskreis[string(.) != '']"><xsl:with-param name="label">Rechtskreis</xsl:with-param></xsl:apply-templates>
            </fo:table-body>
          </fo:table>
          <fo:block font-size="11pt" font-weight="bold" space-before="3mm" space-after="1mm" border-bottom="0.5pt solid gray">Beschäftigte Person</fo:block>
          <fo:table table-layout="fixed" width="100%">
            <fo:table-column column-width="65mm"/>
            <fo:table-column column-width="105mm"/>
            <fo:table-body>
              <fo:table-row><fo:table-cell><fo:block/></fo:table-cell><fo:table-cell><fo:block/></fo:table-cell></fo:table-row>
              <xsl:apply-templates select="personVersicherungsnummer[string(.) != '']"><xsl:with-param name="label">Versicherungsnummer</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personPersonalnummer[string(.) != '']"><xsl:with-param name="label">Personalnummer</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personTitel[string(.) != '']"><xsl:with-param name="label">Titel</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personName[string(.) != '']"><xsl:with-param name="label">Name</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personVorname[string(.) != '']"><xsl:with-param name="label">Vorname</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personVorsatz[string(.) != '']"><xsl:with-param name="label">Vorsatzwort</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personZusatz[string(.) != '']"><xsl:with-param name="label">Namenszusatz</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personGeburtsName[string(.) != '']"><xsl:with-param name="label">Geburtsname</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personGeburtsdatum[string(.) != '']"><xsl:with-param name="label">Geburtsdatum</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personGeschlecht[string(.) != '']"><xsl:with-param name="label">Geschlecht</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personGeburtsOrt[string(.) != '']"><xsl:with-param name="label">Geburtsort</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="geburtsLand[string(.) != '']"><xsl:with-param name="label">Geburtsland</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personStaat[string(.) != '']"><xsl:with-param name="label">Staatsangehörigkeit</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personStrasse[string(.) != '']"><xsl:with-param name="label">Straße</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personHausnummer[string(.) != '']"><xsl:with-param name="label">Hausnummer</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personPostleitzahl[string(.) != '']"><xsl:with-param name="label">Postleitzahl</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personOrt[string(.) != '']"><xsl:with-param name="label">Ort</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personLand[string(.) != '']"><xsl:with-param name="label">Land</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personMitgliedsnummer[string(.) != '']"><xsl:with-param name="label">Mitgliedsnummer</xsl:with-param></xsl:apply-templates>
            </fo:table-body>
          </fo:table>
          <fo:block font-size="11pt" font-weight="bold" space-before="3mm" space-after="1mm" border-bottom="0.5pt solid gray">Empfänger</fo:block>
          <fo:table table-layout="fixed" width="100%">
            <fo:table-column column-width="65mm"/>
            <fo:table-column column-width="105mm"/>
            <fo:table-body>
              <fo:table-row><fo:table-cell><fo:block/></fo:table-cell><fo:table-cell><fo:block/></fo:table-cell></fo:table-row>
              <xsl:apply-templates select="betriebsnummerKrankenkasse[string(.) != '']"><xsl:with-param name="label">Betriebsnummer</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="nameKrankenkasse[string(.) != '']"><xsl:with-param name="label">Name</xsl:with-param></xsl:apply-templates>
            </fo:table-body>
          </fo:table>
          <fo:block font-size="11pt" font-weight="bold" space-before="3mm" space-after="1mm" border-bottom="0.5pt solid gray">Meldung</fo:block>
          <fo:table table-layout="fixed" width="100%">
            <fo:table-column column-width="65mm"/>
            <fo:table-column column-width="105mm"/>
            <fo:table-body>
              <fo:table-row><fo:table-cell><fo:block/></fo:table-cell><fo:table-cell><fo:block/></fo:table-cell></fo:table-row>
              <xsl:apply-templates select="stornierung[string(.) != '']"><xsl:with-param name="label">Stornierung</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="stornierungSofort[string(.) != '']"><xsl:with-param name="label">Stornierung</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="stornierungGKV[string(.) != '']"><xsl:with-param name="label">Stornierung</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="beginn[string(.) != '']"><xsl:with-param name="label">Beginn</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="beginnSofort[string(.) != '']"><xsl:with-param name="label">Beginn</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="beginnGKV[string(.) != '']"><xsl:with-param name="label">Beginn</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="ende[string(.) != '']"><xsl:with-param name="label">Ende</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="endeGKV[string(.) != '']"><xsl:with-param name="label">Ende</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personengruppe[string(.) != '']"><xsl:with-param name="label">Personengruppe</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="kv[string(.) != '']"><xsl:with-param name="label">Beitragsgruppe KV</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="rv[string(.) != '']"><xsl:with-param name="label">Beitragsgruppe RV</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="av[string(.) != '']"><xsl:with-param name="label">Beitragsgruppe AV</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="pv[string(.) != '']"><xsl:with-param name="label">Beitragsgruppe PV</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="kvGKV[string(.) != '']"><xsl:with-param name="label">Beitragsgruppe KV</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="rvGKV[string(.) != '']"><xsl:with-param name="label">Beitragsgruppe RV</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="avGKV[string(.) != '']"><xsl:with-param name="label">Beitragsgruppe AV</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="pvGKV[string(.) != '']"><xsl:with-param name="label">Beitragsgruppe PV</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="taetigkeit[string(.) != '']"><xsl:with-param name="label">Tätigkeit</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="schulabschluss[string(.) != '']"><xsl:with-param name="label">Schulabschluss</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="berufsausbildung[string(.) != '']"><xsl:with-param name="label">Berufsausbildung</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="aUEG[string(.) != '']"><xsl:with-param name="label">Arbeitnehmerüberlassung</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="vertragsform[string(.) != '']"><xsl:with-param name="label">Vertragsform</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="mehrfachbeschaeftigung[string(.) != '']"><xsl:with-param name="label">Mehrfachbeschäftigung</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="entgelt[string(.) != '']"><xsl:with-param name="label">Beitragspflichtiges Entgelt</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="gleitzone[string(.) != '']"><xsl:with-param name="label">Übergangsbereich</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="laufendesEntgeltKV[string(.) != '']"><xsl:with-param name="label">Laufendes Entgelt KV</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="laufendesEntgeltRV[string(.) != '']"><xsl:with-param name="label">Laufendes Entgelt RV</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="laufendesEntgeltALV[string(.) != '']"><xsl:with-param name="label">Laufendes Entgelt AV</xsl:with-param></xsl:apply-templates>
            </fo:table-body>
          </fo:table>
          <xsl:if test="uvData">
            <fo:block font-size="11pt" font-weight="bold" space-before="3mm" space-after="1mm" border-bottom="0.5pt solid gray">Unfallversicherung</fo:block>
            <fo:table table-layout="fixed" width="100%">
              <fo:table-column column-width="65mm"/>
              <fo:table-column column-width="105mm"/>
              <fo:table-body>
                <fo:table-row><fo:table-cell><fo:block/></fo:table-cell><fo:table-cell><fo:block/></fo:table-cell></fo:table-row>
                <xsl:apply-templates select="uvData/list/ds/betriebsnummerUV[string(.) != '']"><xsl:with-param name="label">Unfallversicherungsträger</xsl:with-param></xsl:apply-templates>
                <xsl:apply-templates select="uvData/list/ds/firmaMitgliedsnummerUV[string(.) != '']"><xsl:with-param name="label">Mitgliedsnummer des Unternehmens</xsl:with-param></xsl:apply-templates>
                <xsl:apply-templates select="uvData/list/ds/betriebsnummerGefahrtarifstelle[string(.) != '']"><xsl:with-param name="label">Betriebsnummer der Gefahrtarifstelle</xsl:with-param></xsl:apply-templates>
                <xsl:apply-templates select="uvData/list/ds/gefahrtarifstelle[string(.) != '']"><xsl:with-param name="label">Gefahrtarifstelle</xsl:with-param></xsl:apply-templates>
                <xsl:apply-templates select="uvData/list/ds/arbeitsentgelt[string(.) != '']"><xsl:with-param name="label">UV-Arbeitsentgelt</xsl:with-param></xsl:apply-templates>
                <xsl:apply-templates select="uvData/list/ds/arbeitsstunden[string(.) != '']"><xsl:with-param name="label">Arbeitsstunden</xsl:with-param></xsl:apply-templates>
              </fo:table-body>
            </fo:table>
          </xsl:if>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

  <!-- one row: label and value -->
  <xsl:template match="*">
    <xsl:param name="label"/>
    <fo:table-row>
      <fo:table-cell padding="0.5mm"><fo:block><xsl:value-of select="$label"/></fo:block></fo:table-cell>
      <fo:table-cell padding="0.5mm"><fo:block><xsl:value-of select="."/></fo:block></fo:table-cell>
    </fo:table-row>
  </xsl:template>
</xsl:stylesheet>
