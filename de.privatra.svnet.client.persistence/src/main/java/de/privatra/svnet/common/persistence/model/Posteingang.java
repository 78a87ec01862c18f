/*
 * Mutable bean behind IPosteingang whose accessors mostly read or write their own field as given,
 * with Date values stored by reference and nothing validated. Jackson annotations keep the
 * formatted date string and the attachment out of JSON, and the attachment is a fixed null.
 * Constructors build an empty bean, one seeded with typ, transnr and verfahren, or one seeded as
 * typ "B" with guid, bbnr and name.
 */
package de.privatra.svnet.common.persistence.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Posteingang implements IPosteingang {

	private String uid;
	private String bbnr;
	private String betreff;
	private Date eingangsdatum;
	private String kasseBNR;
	private String kassename;
	private String nachricht;
	private String name;
	private String regBN;
	private Integer transnr;
	private Integer lfdnr;
	private String verfahren;
	private String versNr;
	private String guid;
	private String typ;
	/**
	 * lesedatum is not part of IPosteingang; only code holding the concrete class can reach it.
	 */
	private Date lesedatum;
	private String pdf;

	/**
	 * Leaves every field null until the setters fill it.
	 */
	public Posteingang() {
	}

	/**
	 * Seeds typ, transnr and verfahren through the setters. It differs from the next constructor
	 * only in its Integer second parameter, so a call with a bare null literal there is ambiguous
	 * and does not compile unless the null is cast.
	 */
	public Posteingang(final String typ, final Integer transnr, final String verfahren) {
		this.setTyp(typ);
		this.setTransnr(transnr);
		this.setVerfahren(verfahren);
	}
	
	/**
	 * Fixes typ to "B" and fills guid, bbnr and name; transnr, verfahren and all other fields stay
	 * null.
	 */
	public Posteingang(final String guid, final String bbnr, final String name) {
		this.setTyp("B");
		this.setGuid(guid);
		this.setBbnr(bbnr);
		this.setName(name);
	}

	public Date getLesedatum() {
		return lesedatum;
	}

	public void setLesedatum(Date lesedatum) {
		this.lesedatum = lesedatum;
	}

	@Override
	public String getBbnr() {
		return bbnr;
	}

	@Override
	public void setBbnr(final String bbnr) {
		this.bbnr = bbnr;
	}

	@Override
	public String getBetreff() {
		return betreff;
	}

	@Override
	public void setBetreff(final String betreff) {
		this.betreff = betreff;
	}

	@Override
	public Date getEingangsdatum() {
		return eingangsdatum;
	}

	@Override
	public void setEingangsdatum(final Date eingangsdatum) {
		this.eingangsdatum = eingangsdatum;
	}

	@Override
	@JsonIgnore
	public String getEingangsdatumStr() {
		// A new SimpleDateFormat on each call keeps the formatter local, because SimpleDateFormat
		// keeps mutable state and cannot be shared across threads as is. eingangsdatum must be set
		// first, since formatting a null Date throws.
		final SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyy HH:mm");
		return format.format(eingangsdatum);
	}

	@Override
	public String getKasseBNR() {
		return kasseBNR;
	}

	@Override
	public void setKasseBNR(final String kasseBNR) {
		this.kasseBNR = kasseBNR;
	}

	@Override
	public String getKassename() {
		return kassename;
	}

	@Override
	public void setKassename(final String kassename) {
		this.kassename = kassename;
	}

	@Override
	public String getNachricht() {
		return nachricht;
	}

	@Override
	public void setNachricht(final String nachricht) {
		this.nachricht = nachricht;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(final String name) {
		this.name = name;
	}

	@Override
	public String getRegBN() {
		return regBN;
	}

	@Override
	public void setRegBN(final String regBN) {
		this.regBN = regBN;
	}

	@Override
	public Integer getTransnr() {
		return transnr;
	}

	@Override
	public void setTransnr(final Integer transnr) {
		this.transnr = transnr;
	}

	@Override
	public String getUid() {
		return uid;
	}

	@Override
	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public Integer getLfdnr() {
		return lfdnr;
	}

	@Override
	public void setLfdnr(final Integer lfdnr) {
		this.lfdnr = lfdnr;
	}

	@Override
	public String getVerfahren() {
		return verfahren;
	}

	@Override
	public void setVerfahren(final String verfahren) {
		this.verfahren = verfahren;
	}

	@Override
	public String getVersNr() {
		return versNr;
	}

	@Override
	public void setVersNr(final String versNr) {
		this.versNr = versNr;
	}

	@Override
	public String getGuid() {
		return guid;
	}

	@Override
	public void setGuid(final String guId) {
		this.guid = guId;
	}

	@Override
	public String getTyp() {
		return typ;
	}

	@Override
	public void setTyp(final String typ) {
		this.typ = typ;
	}

	/**
	 * Always returns null and is hidden from JSON, so this bean never carries an attachment.
	 */
	@Override
	@JsonIgnore
	public Object getAttachment() {
		return null;
	}

	/**
	 * Discards its argument, so a value set here cannot be read back through getAttachment.
	 */
	@Override
	@JsonIgnore
	public void setAttachment(final Object uv) {
	}

	@Override
	public String getPdf() {
		return pdf;
	}

	@Override
	public void setPdf(String pdf) {
		this.pdf = pdf;
	}
}
