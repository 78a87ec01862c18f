<?xml version="1.0" encoding="UTF-8"?>
<!-- Print template of an inbox message (XSL-FO for FOP 1.1) over the <data> document PdfPrinterController builds:
     bnr, betreff, meldeart, kassebnr, kassename, name, uid, nachricht (text values; dates and numbers stay empty). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:output method="xml" encoding="UTF-8"/>

  <xsl:template match="/data">
    <fo:root font-family="Helvetica" font-size="10pt">
      <fo:layout-master-set>
        <fo:simple-page-master master-name="A4" page-width="210mm" page-height="297mm" margin="15mm 20mm 15mm 20mm">
          <fo:region-body margin-top="12mm" margin-bottom="10mm"/>
          <fo:region-before extent="10mm"/>
          <fo:region-after extent="8mm"/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="A4">
        <fo:static-content flow-name="xsl-region-before">
          <fo:block font-size="8pt" border-bottom="0.5pt solid black">Posteingang</fo:block>
        </fo:static-content>
        <fo:static-content flow-name="xsl-region-after">
          <fo:block font-size="7pt" text-align="end">Seite <fo:page-number/></fo:block>
        </fo:static-content>
        <fo:flow flow-name="xsl-region-body">
          <fo:block font-size="14pt" font-weight="bold" space-after="4mm"><xsl:value-of select="betreff"/></fo:block>
          <fo:table table-layout="fixed" width="100%" space-after="5mm">
            <fo:table-column column-width="50mm"/>
            <fo:table-column column-width="120mm"/>
            <fo:table-body>
              <fo:table-row><fo:table-cell><fo:block/></fo:table-cell><fo:table-cell><fo:block/></fo:table-cell></fo:table-row>
              <xsl:apply-templates select="bnr[string(.) != '']"><xsl:with-param name="label">Betriebsnummer</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="name[string(.) != '']"><xsl:with-param name="label">Name</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="kassename[string(.) != '']"><xsl:with-param name="label">Absender</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="kassebnr[string(.) != '']"><xsl:with-param name="label">Betriebsnummer Absender</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="meldeart[string(.) != '']"><xsl:with-param name="label">Meldeart</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="uid[string(.) != '']"><xsl:with-param name="label">Kennung</xsl:with-param></xsl:apply-templates>
            </fo:table-body>
          </fo:table>
          <fo:block linefeed-treatment="preserve" white-space-collapse="false"><xsl:value-of select="nachricht"/></fo:block>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

  <xsl:template match="*">
    <xsl:param name="label"/>
    <fo:table-row>
      <fo:table-cell padding="0.5mm"><fo:block font-weight="bold"><xsl:value-of select="$label"/></fo:block></fo:table-cell>
      <fo:table-cell padding="0.5mm"><fo:block><xsl:value-of select="."/></fo:block></fo:table-cell>
    </fo:table-row>
  </xsl:template>
</xsl:stylesheet>
