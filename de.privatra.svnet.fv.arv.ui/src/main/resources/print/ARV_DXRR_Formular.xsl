<?xml version="1.0" encoding="UTF-8"?>
<!-- Print template of the registration of a payroll office (DXRR) (XSL-FO for FOP 1.1) over <data><key>value</key>...</data>:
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
          <fo:block font-size="8pt" border-bottom="0.5pt solid black">Registrierung der Abrechnungsstelle (DXRR)</fo:block>
        </fo:static-content>
        <fo:static-content flow-name="xsl-region-after">
          <fo:block font-size="7pt" text-align="end">Seite <fo:page-number/></fo:block>
        </fo:static-content>
        <fo:flow flow-name="xsl-region-body">
          <fo:block font-size="14pt" font-weight="bold" space-after="2mm">Registrierung der Abrechnungsstelle</fo:block>
          <xsl:if test="string(tan) != ''">
            <fo:block space-after="1mm">TAN: <xsl:value-of select="tan"/></fo:block>
          </xsl:if>
          <fo:block space-after="4mm">Erstellt am: <xsl:value-of select="createdate"/></fo:block>
          <fo:block font-size="11pt" font-weight="bold" space-before="3mm" space-after="1mm" border-bottom="0.5pt solid gray">Meldende Stelle</fo:block>
          <fo:table table-layout="fixed" width="100%">
            <fo:table-column column-width="65mm"/>
            <fo:table-column column-width="105mm"/>
            <fo:table-body>
              <fo:table-row><fo:table-cell><fo:block/></fo:table-cell><fo:table-cell><fo:block/></fo:table-cell></fo:table-row>
              <xsl:apply-templates select="firmaBetriebsnummer[string(.) != '']"><xsl:with-param name="label">Betriebsnummer</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="firmaName1[string(.) != '']"><xsl:with-param name="label">Name</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="firmaName2[string(.) != '']"><xsl:with-param name="label">Namenszusatz</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="firmaStrasse[string(.) != '']"><xsl:with-param name="label">Straße</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="firmaPostleitzahl[string(.) != '']"><xsl:with-param name="label">Postleitzahl</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="firmaOrt[string(.) != '']"><xsl:with-param name="label">Ort</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="firmaPostfach[string(.) != '']"><xsl:with-param name="label">Postfach</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="firmaPostleitzahlPostfach[string(.) != '']"><xsl:with-param name="label">Postleitzahl Postfach</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="betriebsnummerMeldendeStelle[string(.) != '']"><xsl:with-param name="label">Betriebsnummer der meldenden Stelle</xsl:with-param></xsl:apply-templates>
            </fo:table-body>
          </fo:table>
          <fo:block font-size="11pt" font-weight="bold" space-before="3mm" space-after="1mm" border-bottom="0.5pt solid gray">Registrierung</fo:block>
          <fo:table table-layout="fixed" width="100%">
            <fo:table-column column-width="65mm"/>
            <fo:table-column column-width="105mm"/>
            <fo:table-body>
              <fo:table-row><fo:table-cell><fo:block/></fo:table-cell><fo:table-cell><fo:block/></fo:table-cell></fo:table-row>
              <xsl:apply-templates select="betriebsnummerAbrechnungsstelle[string(.) != '']"><xsl:with-param name="label">Betriebsnummer der Abrechnungsstelle</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="teilverfahren[string(.) != '']"><xsl:with-param name="label">Teilverfahren</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="teilnahme[string(.) != '']"><xsl:with-param name="label">Teilnahme</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="gueltigAb[string(.) != '']"><xsl:with-param name="label">Gültig ab</xsl:with-param></xsl:apply-templates>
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
