<?xml version="1.0" encoding="UTF-8"?>
<!-- Print template of the AAG refund applications (XSL-FO for FOP 1.1) over <data><key>value</key>...</data>:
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
          <fo:block font-size="8pt" border-bottom="0.5pt solid black">Antrag auf Erstattung nach dem Aufwendungsausgleichsgesetz (AAG)</fo:block>
        </fo:static-content>
        <fo:static-content flow-name="xsl-region-after">
          <fo:block font-size="7pt" text-align="end">Seite <fo:page-number/></fo:block>
        </fo:static-content>
        <fo:flow flow-name="xsl-region-body">
          <fo:block font-size="14pt" font-weight="bold" space-after="2mm">Erstattung nach dem AAG</fo:block>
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
              <xsl:apply-templates select="firmaStrasse[string(.) != '']"><xsl:with-param name="label">Straße</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="firmaHausNr[string(.) != '']"><xsl:with-param name="label">Hausnummer</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="firmaPostleitzahl[string(.) != '']"><xsl:with-param name="label">Postleitzahl</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="firmaOrt[string(.) != '']"><xsl:with-param name="label">Ort</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="ansprechpartnerName[string(.) != '']"><xsl:with-param name="label">Ansprechperson</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="ansprechpartnerTelefon[string(.) != '']"><xsl:with-param name="label">Telefon</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="ansprechpartnerEmail[string(.) != '']"><xsl:with-param name="label">E-Mail</xsl:with-param></xsl:apply-templates>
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
              <xsl:apply-templates select="personGeschlecht[string(.) != '']"><xsl:with-param name="label">Geschlecht</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personPersonalnummer[string(.) != '']"><xsl:with-param name="label">Personalnummer</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personStrasse[string(.) != '']"><xsl:with-param name="label">Straße</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personHausnummer[string(.) != '']"><xsl:with-param name="label">Hausnummer</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personPostleitzahl[string(.) != '']"><xsl:with-param name="label">Postleitzahl</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personOrt[string(.) != '']"><xsl:with-param name="label">Ort</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="personLand[string(.) != '']"><xsl:with-param name="label">Land</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="beschaeftigtSeit[string(.) != '']"><xsl:with-param name="label">Beschäftigt seit</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="artVersicherung[string(.) != '']"><xsl:with-param name="label">Art der Versicherung</xsl:with-param></xsl:apply-templates>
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
          <fo:block font-size="11pt" font-weight="bold" space-before="3mm" space-after="1mm" border-bottom="0.5pt solid gray">Erstattung</fo:block>
          <fo:table table-layout="fixed" width="100%">
            <fo:table-column column-width="65mm"/>
            <fo:table-column column-width="105mm"/>
            <fo:table-body>
              <fo:table-row><fo:table-cell><fo:block/></fo:table-cell><fo:table-cell><fo:block/></fo:table-cell></fo:table-row>
              <xsl:apply-templates select="stornierungArbeitsunf[string(.) != '']"><xsl:with-param name="label">Stornierung</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="stornierungBeschVerb[string(.) != '']"><xsl:with-param name="label">Stornierung</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="stornierungMutter[string(.) != '']"><xsl:with-param name="label">Stornierung</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="ursacheArbeitsunfaehigkeit[string(.) != '']"><xsl:with-param name="label">Ursache der Arbeitsunfähigkeit</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="letzterArbeitstag[string(.) != '']"><xsl:with-param name="label">Letzter Arbeitstag</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="artBeschaeftigungsverbot[string(.) != '']"><xsl:with-param name="label">Art des Beschäftigungsverbots</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="mutmasslicherEntbindungstagBeschVerb[string(.) != '']"><xsl:with-param name="label">Mutmaßlicher Entbindungstag</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="mutmasslicherEntbindungstagMutter[string(.) != '']"><xsl:with-param name="label">Mutmaßlicher Entbindungstag</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="schutzfristBeginn[string(.) != '']"><xsl:with-param name="label">Schutzfrist von</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="schutzfristEnde[string(.) != '']"><xsl:with-param name="label">Schutzfrist bis</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="erstattungBeginnArbeitsunf[string(.) != '']"><xsl:with-param name="label">Erstattung von</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="erstattungEndeArbeitsunf[string(.) != '']"><xsl:with-param name="label">Erstattung bis</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="abrechnungsartArbeitsunf[string(.) != '']"><xsl:with-param name="label">Abrechnungsart</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="erstattungBeginnBeschVerb[string(.) != '']"><xsl:with-param name="label">Erstattung von</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="erstattungEndeBeschVerb[string(.) != '']"><xsl:with-param name="label">Erstattung bis</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="abrechnungsartBeschVerb[string(.) != '']"><xsl:with-param name="label">Abrechnungsart</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="erstattungBeginnMutter[string(.) != '']"><xsl:with-param name="label">Erstattung von</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="erstattungEndeMutter[string(.) != '']"><xsl:with-param name="label">Erstattung bis</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="abrechnungsartMutter[string(.) != '']"><xsl:with-param name="label">Abrechnungsart</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="entgeltart[string(.) != '']"><xsl:with-param name="label">Art des Entgelts</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="entgelt[string(.) != '']"><xsl:with-param name="label">Entgelt</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="artAusfallzeit[string(.) != '']"><xsl:with-param name="label">Art der Ausfallzeit</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="ausfallzeit[string(.) != '']"><xsl:with-param name="label">Ausfallzeit</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="erstattungssatz[string(.) != '']"><xsl:with-param name="label">Erstattungssatz (%)</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="erstattungsbetragArbeitsunf[string(.) != '']"><xsl:with-param name="label">Erstattungsbetrag</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="erstattungsbetragBeschVerb[string(.) != '']"><xsl:with-param name="label">Erstattungsbetrag</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="zuschussMutterschaftsgeld[string(.) != '']"><xsl:with-param name="label">Zuschuss zum Mutterschaftsgeld</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="ueberweisungVerrechnung[string(.) != '']"><xsl:with-param name="label">Form der Erstattung</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="iban[string(.) != '']"><xsl:with-param name="label">IBAN</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="bic[string(.) != '']"><xsl:with-param name="label">BIC</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="kontoinhaber[string(.) != '']"><xsl:with-param name="label">Kontoinhaber</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="verrechnungsmonat[string(.) != '']"><xsl:with-param name="label">Verrechnungsmonat</xsl:with-param></xsl:apply-templates>
              <xsl:apply-templates select="abtretung[string(.) != '']"><xsl:with-param name="label">Abtretung</xsl:with-param></xsl:apply-templates>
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
