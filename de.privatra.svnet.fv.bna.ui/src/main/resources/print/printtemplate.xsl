<?xml version="1.0" encoding="UTF-8"?>
<!-- Print template of the form "Beitragsnachweis" (XSL-FO for FOP 1.1) over <data><key>value</key>...</data>:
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
          <fo:block font-size="8pt" border-bottom="0.5pt solid black">Beitragsnachweis</fo:block>
        </fo:static-content>
        <fo:static-content flow-name="xsl-region-after">
          <fo:block font-size="7pt" text-align="end">Seite <fo:page-number/></fo:block>
        </fo:static-content>
        <fo:flow flow-name="xsl-region-body">
          <fo:block font-size="14pt" font-weight="bold" space-after="2mm">Beitragsnachweis</fo:block>
          <xsl:if test="string(tan) != ''">
            <fo:block space-after="1mm">TAN: <xsl:value-of select="tan"/></fo:block>
          </xsl:if>
          <fo:block space-after="4mm">Erstellt am: <xsl:value-of select="createdate"/></fo:block>
          <fo:block font-size="11pt" font-weight="bold" space-before="3mm" space-after="1mm" border-bottom="0.5pt solid gray">Arbeitgeber / Zahlstelle</fo:block>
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
              <xsl:apply-templates select="firmaSteuernummer[string(.) != '']"><xsl:with-param name="label">Steuernummer</xsl:with-param></xsl:apply-templates>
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
          <fo:block font-size="11pt" font-weight="bold" space-before="3mm" space-after="1mm" border-bottom="0.5pt solid gray">Zeitraum</fo:block>
          <fo:table table-layout="fixed" width="100%">
            <fo:table-column column-width="65mm"/>
            <fo:table-column column-width="105mm"/>
            <fo:table-body>
              <fo:table-row><fo:table-cell><fo:block/></fo:table-cell><fo:table-cell><fo:block/></fo:table-cell></fo:table-row>
              <xsl:apply-templates select="beginn[string(.) != '']"><xsl:with-param name="label">Beginn</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="ende[string(.) != '']"><xsl:with-param name="label">Ende</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="stornierung[string(.) != '']"><xsl:with-param name="label">Stornierung</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="dauerbeitragsnachweis[string(.) != '']"><xsl:with-param name="label">Dauerbeitragsnachweis</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="kennzeichenInsolvenz[string(.) != '']"><xsl:with-param name="label">Insolvenz</xsl:with-param></xsl:apply-templates>
            </fo:table-body>
          </fo:table>
          <fo:block font-size="11pt" font-weight="bold" space-before="3mm" space-after="1mm" border-bottom="0.5pt solid gray">Beiträge (Euro)</fo:block>
          <fo:table table-layout="fixed" width="100%">
            <fo:table-column column-width="65mm"/>
            <fo:table-column column-width="105mm"/>
            <fo:table-body>
              <fo:table-row><fo:table-cell><fo:block/></fo:table-cell><fo:table-cell><fo:block/></fo:table-cell></fo:table-row>
              <xsl:apply-templates select="beitrag1000[string(.) != '']"><xsl:with-param name="label">Krankenversicherung allgemeiner Beitrag (1000)</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="beitrag3000[string(.) != '']"><xsl:with-param name="label">Krankenversicherung ermäßigter Beitrag (3000)</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="beitrag6000[string(.) != '']"><xsl:with-param name="label">Krankenversicherung Pauschalbeitrag (6000)</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="beitragZusatzKrankenvers[string(.) != '']"><xsl:with-param name="label">Zusatzbeitrag zur Krankenversicherung</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="beitrag0100[string(.) != '']"><xsl:with-param name="label">Rentenversicherung voller Beitrag (0100)</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="beitrag0300[string(.) != '']"><xsl:with-param name="label">Rentenversicherung halber Beitrag (0300)</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="beitrag0500[string(.) != '']"><xsl:with-param name="label">Rentenversicherung Pauschalbeitrag (0500)</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="beitrag0010[string(.) != '']"><xsl:with-param name="label">Arbeitslosenversicherung voller Beitrag (0010)</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="beitrag0020[string(.) != '']"><xsl:with-param name="label">Arbeitslosenversicherung halber Beitrag (0020)</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="beitrag0001[string(.) != '']"><xsl:with-param name="label">Pflegeversicherung (0001)</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="beitragU1[string(.) != '']"><xsl:with-param name="label">Umlage U1</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="beitragU2[string(.) != '']"><xsl:with-param name="label">Umlage U2</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="beitrag0050[string(.) != '']"><xsl:with-param name="label">Insolvenzgeldumlage (0050)</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="beitragPauschsteuer[string(.) != '']"><xsl:with-param name="label">Einheitliche Pauschsteuer</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="beitragKrankenversFreiw[string(.) != '']"><xsl:with-param name="label">Freiwillige Krankenversicherung</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="beitragPflegeversFreiw[string(.) != '']"><xsl:with-param name="label">Freiwillige Pflegeversicherung</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="zahlbetragGuthaben[string(.) != '']"><xsl:with-param name="label">Zu zahlender Betrag / Guthaben</xsl:with-param></xsl:apply-templates>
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
