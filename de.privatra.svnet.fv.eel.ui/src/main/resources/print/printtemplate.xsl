<?xml version="1.0" encoding="UTF-8"?>
<!-- Print template of the EEL certificate (XSL-FO for FOP 1.1) over <data><key>value</key>...</data>:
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
          <fo:block font-size="8pt" border-bottom="0.5pt solid black">Bescheinigung für Entgeltersatzleistungen (EEL)</fo:block>
        </fo:static-content>
        <fo:static-content flow-name="xsl-region-after">
          <fo:block font-size="7pt" text-align="end">Seite <fo:page-number/></fo:block>
        </fo:static-content>
        <fo:flow flow-name="xsl-region-body">
          <fo:block font-size="14pt" font-weight="bold" space-after="2mm">Entgeltersatzleistungen</fo:block>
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
              <xsl:apply-templates select="ansprechpartnerName[string(.) != '']"><xsl:with-param name="label">Ansprechperson</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="ansprechpartnerTelefon[string(.) != '']"><xsl:with-param name="label">Telefon</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="ansprechpartnerEMail[string(.) != '']"><xsl:with-param name="label">E-Mail</xsl:with-param></xsl:apply-templates>
            </fo:table-body>
          </fo:table>
          <fo:block font-size="11pt" font-weight="bold" space-before="3mm" space-after="1mm" border-bottom="0.5pt solid gray">Beschäftigte Person</fo:block>
          <fo:table table-layout="fixed" width="100%">
            <fo:table-column column-width="65mm"/>
            <fo:table-column column-width="105mm"/>
            <fo:table-body>
              <fo:table-row><fo:table-cell><fo:block/></fo:table-cell><fo:table-cell><fo:block/></fo:table-cell></fo:table-row>
              <xsl:apply-templates select="personVersicherungsnummer[string(.) != '']"><xsl:with-param name="label">Versicherungsnummer</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personName[string(.) != '']"><xsl:with-param name="label">Name</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personVorname[string(.) != '']"><xsl:with-param name="label">Vorname</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personGeburtsdatum[string(.) != '']"><xsl:with-param name="label">Geburtsdatum</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personPersonalnummer[string(.) != '']"><xsl:with-param name="label">Personalnummer</xsl:with-param></xsl:apply-templates>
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
          <fo:block font-size="11pt" font-weight="bold" space-before="3mm" space-after="1mm" border-bottom="0.5pt solid gray">Bescheinigung</fo:block>
          <fo:table table-layout="fixed" width="100%">
            <fo:table-column column-width="65mm"/>
            <fo:table-column column-width="105mm"/>
            <fo:table-body>
              <fo:table-row><fo:table-cell><fo:block/></fo:table-cell><fo:table-cell><fo:block/></fo:table-cell></fo:table-row>
              <xsl:apply-templates select="stornierung[string(.) != '']"><xsl:with-param name="label">Stornierung</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="beginnArbeitsunf[string(.) != '']"><xsl:with-param name="label">Beginn der Arbeitsunfähigkeit</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="beginnSchutzfrist[string(.) != '']"><xsl:with-param name="label">Beginn der Schutzfrist</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="amErstenTagGearbeitet[string(.) != '']"><xsl:with-param name="label">Am ersten Tag gearbeitet</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="unfallTag[string(.) != '']"><xsl:with-param name="label">Unfalltag</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="bbnruvChoice[string(.) != '']"><xsl:with-param name="label">Unfallversicherung</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="empfaengerUnfallversicherung[string(.) != '']"><xsl:with-param name="label">Empfänger (Betriebsnummer)</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="rueckmeldEntgeltersatzleist[string(.) != '']"><xsl:with-param name="label">Rückmeldung erbeten</xsl:with-param></xsl:apply-templates>
            </fo:table-body>
          </fo:table>
          <fo:block font-size="11pt" font-weight="bold" space-before="3mm" space-after="1mm" border-bottom="0.5pt solid gray">Arbeitsentgelt</fo:block>
          <fo:table table-layout="fixed" width="100%">
            <fo:table-column column-width="65mm"/>
            <fo:table-column column-width="105mm"/>
            <fo:table-body>
              <fo:table-row><fo:table-cell><fo:block/></fo:table-cell><fo:table-cell><fo:block/></fo:table-cell></fo:table-row>
              <xsl:apply-templates select="letzterEntgeltZeitraumBeginn1[string(.) != '']"><xsl:with-param name="label">Abgerechneter Zeitraum von</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="letzterEntgeltZeitraumEnde1[string(.) != '']"><xsl:with-param name="label">Abgerechneter Zeitraum bis</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="bruttoArbeitsentgelt[string(.) != '']"><xsl:with-param name="label">Bruttoarbeitsentgelt</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="nettoArbeitsentgelt[string(.) != '']"><xsl:with-param name="label">Nettoarbeitsentgelt</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="arbeitsentgeltAlsMonatsgehalt[string(.) != '']"><xsl:with-param name="label">Als Monatsgehalt</xsl:with-param></xsl:apply-templates>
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
