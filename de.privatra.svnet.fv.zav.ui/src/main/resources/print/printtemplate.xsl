<?xml version="1.0" encoding="UTF-8"?>
<!-- Print template of the ZAV reports (XSL-FO for FOP 1.1) over <data><key>value</key>...</data>:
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
          <fo:block font-size="8pt" border-bottom="0.5pt solid black">Meldung der Zahlstelle für Versorgungsbezüge (ZAV)</fo:block>
        </fo:static-content>
        <fo:static-content flow-name="xsl-region-after">
          <fo:block font-size="7pt" text-align="end">Seite <fo:page-number/></fo:block>
        </fo:static-content>
        <fo:flow flow-name="xsl-region-body">
          <fo:block font-size="14pt" font-weight="bold" space-after="2mm">Zahlstellen-Meldeverfahren</fo:block>
          <fo:block font-size="11pt" space-after="1mm">Meldung: <xsl:value-of select="abgabegrund"/></fo:block>
          <xsl:if test="string(aktuellesDatum) != ''">
            <fo:block space-after="1mm">Meldedatum: <xsl:value-of select="aktuellesDatum"/></fo:block>
          </xsl:if>
          <xsl:if test="string(tan) != ''">
            <fo:block space-after="1mm">TAN: <xsl:value-of select="tan"/></fo:block>
          </xsl:if>
          <fo:block space-after="4mm">Erstellt am: <xsl:value-of select="createdate"/></fo:block>
          <fo:block font-size="11pt" font-weight="bold" space-before="3mm" space-after="1mm" border-bottom="0.5pt solid gray">Zahlstelle</fo:block>
          <fo:table table-layout="fixed" width="100%">
            <fo:table-column column-width="65mm"/>
            <fo:table-column column-width="105mm"/>
            <fo:table-body>
              <fo:table-row><fo:table-cell><fo:block/></fo:table-cell><fo:table-cell><fo:block/></fo:table-cell></fo:table-row>
              <xsl:apply-templates select="firmaBetriebsnummer[string(.) != '']"><xsl:with-param name="label">Betriebsnummer</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="firmaName1[string(.) != '']"><xsl:with-param name="label">Name</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="firmaName2[string(.) != '']"><xsl:with-param name="label">Namenszusatz</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="firmaStrasse[string(.) != '']"><xsl:with-param name="label">Straße</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="firmaHausNr[string(.) != '']"><xsl:with-param name="label">Hausnummer</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="firmaAnschriftenzusatz[string(.) != '']"><xsl:with-param name="label">Anschriftenzusatz</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="firmaPostleitzahl[string(.) != '']"><xsl:with-param name="label">Postleitzahl</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="firmaOrt[string(.) != '']"><xsl:with-param name="label">Ort</xsl:with-param></xsl:apply-templates>
            </fo:table-body>
          </fo:table>
          <fo:block font-size="11pt" font-weight="bold" space-before="3mm" space-after="1mm" border-bottom="0.5pt solid gray">Versorgungsempfänger</fo:block>
          <fo:table table-layout="fixed" width="100%">
            <fo:table-column column-width="65mm"/>
            <fo:table-column column-width="105mm"/>
            <fo:table-body>
              <fo:table-row><fo:table-cell><fo:block/></fo:table-cell><fo:table-cell><fo:block/></fo:table-cell></fo:table-row>
              <xsl:apply-templates select="personVersicherungsnummer[string(.) != '']"><xsl:with-param name="label">Versicherungsnummer</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personName[string(.) != '']"><xsl:with-param name="label">Name</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personVorname[string(.) != '']"><xsl:with-param name="label">Vorname</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personTitel[string(.) != '']"><xsl:with-param name="label">Titel</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personGeburtsdatum[string(.) != '']"><xsl:with-param name="label">Geburtsdatum</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personGeschlecht[string(.) != '']"><xsl:with-param name="label">Geschlecht</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personStrasse[string(.) != '']"><xsl:with-param name="label">Straße</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personHausnummer[string(.) != '']"><xsl:with-param name="label">Hausnummer</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personPostleitzahl[string(.) != '']"><xsl:with-param name="label">Postleitzahl</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personOrt[string(.) != '']"><xsl:with-param name="label">Ort</xsl:with-param></xsl:apply-templates>
            </fo:table-body>
          </fo:table>
          <fo:block font-size="11pt" font-weight="bold" space-before="3mm" space-after="1mm" border-bottom="0.5pt solid gray">Krankenkasse</fo:block>
          <fo:table table-layout="fixed" width="100%">
            <fo:table-column column-width="65mm"/>
            <fo:table-column column-width="105mm"/>
            <fo:table-body>
              <fo:table-row><fo:table-cell><fo:block/></fo:table-cell><fo:table-cell><fo:block/></fo:table-cell></fo:table-row>
              <xsl:apply-templates select="betriebsnummerKrankenkasse[string(.) != '']"><xsl:with-param name="label">Betriebsnummer</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="nameKrankenkasse[string(.) != '']"><xsl:with-param name="label">Name</xsl:with-param></xsl:apply-templates>
            </fo:table-body>
          </fo:table>
          <fo:block font-size="11pt" font-weight="bold" space-before="3mm" space-after="1mm" border-bottom="0.5pt solid gray">Versorgungsbezug</fo:block>
          <fo:table table-layout="fixed" width="100%">
            <fo:table-column column-width="65mm"/>
            <fo:table-column column-width="105mm"/>
            <fo:table-body>
              <fo:table-row><fo:table-cell><fo:block/></fo:table-cell><fo:table-cell><fo:block/></fo:table-cell></fo:table-row>
              <xsl:apply-templates select="stornierung[string(.) != '']"><xsl:with-param name="label">Stornierung</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="beginnVersBezug[string(.) != '']"><xsl:with-param name="label">Beginn</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="aenderungVersBezug[string(.) != '']"><xsl:with-param name="label">Änderung zum</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="endeVersBezug[string(.) != '']"><xsl:with-param name="label">Ende</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="beihilfe[string(.) != '']"><xsl:with-param name="label">Anspruch auf Beihilfe</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="auszahlungKapitalleistung[string(.) != '']"><xsl:with-param name="label">Auszahlung der Kapitalleistung</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="kapitalisierungBeginn[string(.) != '']"><xsl:with-param name="label">Kapitalisierung von</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="kapitalisierungEnde[string(.) != '']"><xsl:with-param name="label">Kapitalisierung bis</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="kapitalleistung[string(.) != '']"><xsl:with-param name="label">Kapitalleistung</xsl:with-param></xsl:apply-templates>
            </fo:table-body>
          </fo:table>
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
