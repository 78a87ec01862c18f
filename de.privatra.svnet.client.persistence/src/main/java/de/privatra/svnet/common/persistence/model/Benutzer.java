/*
 * Persists a user account keyed by a generated numeric id and carrying a composite key of bnr and
 * name, along with contact data, a role, several timestamps and a salted password hash. Most
 * setters report the old and new value through firePropertyChange, and listeners are added to the
 * object's own PropertyChangeSupport. The password methods derive salt and hash with HashHelper
 * using one fixed algorithm and charset, so the hash stored by setPasswordFromPlain or
 * setPasswordFromPlainWithoutNewSalt is what isPasswordValid later recomputes. The named queries
 * select users by the parts of the composite key, the stored hash, the id or the role.
 */
package de.privatra.svnet.common.persistence.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.privatra.common.security.HashAlgorithm;
import de.privatra.common.security.HashHelper;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Date;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * Daten-Objekt für ein Benutzerkonto.
 * 
 */

@Entity
@Table(name="BENUTZER")
@Cacheable(false)
@NamedQueries({
	// Queries that compare b.passwort match the stored hash column, so :pwd must be a hash
	// produced with that user's salt, not the plain password. Benutzer.findUserByBnrName and
	// Benutzer.getRegStatus run the same query under two names.
	@NamedQuery(
		name="Benutzer.findAll",
		query="SELECT b FROM Benutzer b"
	),
	@NamedQuery(
		name="Benutzer.findUser",
		query="SELECT b FROM Benutzer b where b.id.bnr = :bnr and b.id.name = :name and b.passwort = :pwd"),
	@NamedQuery(
		name="Benutzer.findUserByBnrName",
		query="SELECT b FROM Benutzer b where b.id.bnr = :bnr and b.id.name = :name"),
	@NamedQuery(
		name="Benutzer.findUserByNamePwd",
		query="SELECT b FROM Benutzer b where b.id.name = :name and b.passwort = :pwd"),
	@NamedQuery(
		name="Benutzer.getRegStatus",
		query="SELECT b FROM Benutzer b where b.id.bnr = :bnr and b.id.name = :name"),
	@NamedQuery(
		name="Benutzer.getUserById",
		query="SELECT b FROM Benutzer b WHERE b.benutzerId = :id"),
	@NamedQuery(
		name="Benutzer.getAllBenutzerForBetriebsnummer",
		query="SELECT b FROM Benutzer b WHERE b.id.bnr = :bnr"),
	@NamedQuery(
		name="Benutzer.getByRoleAndBnr",
		query="SELECT b FROM Benutzer b WHERE b.id.bnr = :bnr AND b.rolle = :rolle")
})
public class Benutzer extends AbstractModelObject implements IBenutzer, Serializable {

	// Length argument passed to HashHelper.generateSalt whenever a new salt is created.
	private static final int SALT_LEN = 18;

	private static final long serialVersionUID = 1839889661889810628L;	

	// These match the property names that setEmail, setName and setPasswort pass to
	// firePropertyChange.
	public static final String FIELD_EMAIL = "email";
	public static final String FIELD_BENUTZERNAME = "name";
	public static final String FIELD_PASSWORT = "passwort";

	// Transient, so it is not persisted; it holds the listeners registered through
	// addPropertyChangeListener.
	@Transient
	private PropertyChangeSupport changes = new PropertyChangeSupport(this);
	
	/** Technische ID **/
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="BenutzerId", nullable=false)
	private Long benutzerId;

	// Composite of bnr and name that the named queries address as b.id.bnr and b.id.name; Jackson
	// leaves it out of JSON, while getBnr and getName read their values through it.
	@JsonIgnore
	private BenutzerPK id = new BenutzerPK();

	@Column(name="accept")
	@Temporal(TemporalType.TIMESTAMP)
	private Date accept;

	@Column(name="component", length=1)
	private String component;

	@Column(name="dtAngelegt")
	@Temporal(TemporalType.TIMESTAMP)
	private Date angelegt;

	@Column(name="email", nullable=false, length=100)
	private String email;

	@Column(name="erhalten")
	@Temporal(TemporalType.TIMESTAMP)
	private Date erhalten;

	@Column(name="frei", nullable=false, length=1)
	private String frei;

	@Column(name="geprueft")
	@Temporal(TemporalType.TIMESTAMP)
	private Date geprueft;

	@Column(name="gesendet")
	@Temporal(TemporalType.TIMESTAMP)
	private Date gesendet;

	// Holds the salted hash, not the plain password; the column allows at most 50 characters.
	@Column(name="pwd", nullable=false, length=50)
	private String passwort;

	@Column(name="verwendet")
	@Temporal(TemporalType.TIMESTAMP)
	private Date verwendet;

	// Salt used to compute passwort; replacing it without rehashing makes isPasswordValid reject
	// the old password.
	@Column(name="salt")
	private String salt;
	
	// Compared by the Benutzer.getByRoleAndBnr query.
	@Column(name="Rolle")
	private String rolle;
	
	@Column(name="Vorname")
	private String vorname;
	
	@Column(name="Nachname")
	private String nachname;
	
	@Column(name="Telefonpasswort")
	private String telefonpasswort;

	@Column(name="Premiumfreischaltung", nullable=false, length=1)
	private String premiumfreischaltung;	

	@Column(name="PremiumHinweisAngezeigt")
	private String premiumHinweisAngezeigt;

	@Column(name="actCode")
	@JsonIgnore
	private String actCode;
	
	/** Transienter Wert; ob ein Benutzer ein Verwalter ist. */
	@Transient
	private boolean verwalter;

	// Keeps the plain password last given to a password setter. Being transient, it is never
	// written to the table, and equals and hashCode ignore it.
	@Deprecated
	@Transient
	private String klartextPasswort;
	
	public Benutzer() {
	}
	
	/**
	 * Creates a copy of the given model object 
	 * @param benutzer
	 */
	public Benutzer(IBenutzer benutzer) {
		// Copies only some of the fields: benutzerId, component, angelegt, erhalten, frei,
		// geprueft, verwendet and premiumHinweisAngezeigt stay null. A freshly built BenutzerPK
		// replaces the default one, so the copy does not share the source's key object.
		this();
		this.setAccept(benutzer.getAccept());
		this.setBnr(benutzer.getBnr());
		this.setEmail(benutzer.getEmail());
		this.setId(new BenutzerPK(
						benutzer.getBnr(),
						benutzer.getName()));
		this.setPasswort(benutzer.getPasswort());
		this.setSalt(benutzer.getSalt());
		this.setGesendet(benutzer.getGesendet());
		this.setVerwalter(benutzer.isVerwalter());
		this.setKlartextPasswort(benutzer.getKlartextPasswort());
		this.setRolle(benutzer.getRolle());
		this.setVorname(benutzer.getVorname());
		this.setNachname(benutzer.getNachname());
		this.setTelefonpasswort(benutzer.getTelefonpasswort());
		this.setPremiumfreischaltung(benutzer.getPremiumfreischaltung());
		this.setActCode(benutzer.getActCode());
	}
	
	/**
	 * @return the bnr
	 */
	@Override
	public String getBnr() {
		return id.getBnr();
	}

	/**
	 * @param bnr the bnr to set
	 */
	@Override
	public void setBnr(String bnr) {
		// bnr lives inside id, so this event reports a change to part of the key; replacing the
		// whole key through setId fires only an id event, not bnr or name.
		String oldbnr = id.getBnr();
		this.id.setBnr(bnr);
		firePropertyChange("bnr", oldbnr, id.getBnr());
	}

	/**
	 * @return the name
	 */
	@Override
	public String getName() {
		return id.getName();
	}

	/**
	 * @param name the name to set
	 */
	@Override
	public void setName(String name) {
		String oldname = id.getName();
		this.id.setName(name);
		firePropertyChange("name", oldname, id.getName());
	}

	/**
	 * @return the verwalter
	 */
	@Override
	public boolean isVerwalter() {
		return verwalter;
	}

	/**
	 * @param verwalter the verwalter to set
	 */
	@Override
	public void setVerwalter(boolean verwalter) {
		boolean oldverwalter = this.verwalter;
		this.verwalter = verwalter;
		// Fires an event even though verwalter is not persisted; an instance loaded from the
		// database starts with false.
		firePropertyChange("verwalter", oldverwalter, this.verwalter);
	}
	/**
	 * @return the id
	 */
	public BenutzerPK getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(BenutzerPK id) {
		// The given object is stored as is, so later setBnr or setName calls also change the
		// caller's BenutzerPK.
		BenutzerPK oldPk = this.id;
		this.id = id;
		firePropertyChange("id", oldPk, this.id);
	}

	/**
	 * @return the accept
	 */
	@Override
	public Date getAccept() {
		return accept;
	}

	/**
	 * @param accept the accept to set
	 */
	@Override
	public void setAccept(Date accept) {
		Date oldaccept = this.accept;
		this.accept = accept;
		firePropertyChange("accept", oldaccept, this.accept);
	}

	/**
	 * @return the component
	 */
	public String getComponent() {
		return component;
	}

	/**
	 * @param component the component to set
	 */
	public void setComponent(String component) {
		String oldcomponent = this.component;
		this.component = component;
		firePropertyChange("component", oldcomponent, this.component);
	}

	/**
	 * @return the angelegt
	 */
	@Override
	public Date getAngelegt() {
		return angelegt;
	}

	/**
	 * @param angelegt the angelegt to set
	 */
	@Override
	public void setAngelegt(Date angelegt) {
		Date oldangelegt = this.angelegt;
		this.angelegt = angelegt;
		firePropertyChange("angelegt", oldangelegt, this.angelegt);
	}

	/**
	 * @return the email
	 */
	@Override
	public String getEmail() {
		return email;
	}

	/**
	 * @param email the email to set
	 */
	@Override
	public void setEmail(String email) {
		String oldemail = this.email;
		this.email = email;
		firePropertyChange("email", oldemail, this.email);
	}

	/**
	 * @return the erhalten
	 */
	public Date getErhalten() {
		return erhalten;
	}

	/**
	 * @param erhalten the erhalten to set
	 */
	public void setErhalten(Date erhalten) {
		Date olderhalten = this.erhalten;
		this.erhalten = erhalten;
		firePropertyChange("erhalten", olderhalten, this.erhalten);
	}

	/**
	 * @return the frei
	 */
	@Override
	public String getFrei() {
		return frei;
	}

	/**
	 * @param frei the frei to set
	 */
	@Override
	public void setFrei(String frei) {
		String oldfrei = this.frei;
		this.frei = frei;
		firePropertyChange("frei", oldfrei, this.frei);
	}

	/**
	 * @return the geprueft
	 */
	@Override
	public Date getGeprueft() {
		return geprueft;
	}

	/**
	 * @param geprueft the geprueft to set
	 */
	@Override
	public void setGeprueft(Date geprueft) {
		Date oldgeprueft = this.geprueft;
		this.geprueft = geprueft;
		firePropertyChange("geprueft", oldgeprueft, this.geprueft);
	}

	/**
	 * @return the gesendet
	 */
	@Override
	public Date getGesendet() {
		return gesendet;
	}

	/**
	 * @param gesendet the gesendet to set
	 */
	@Override
	public void setGesendet(Date gesendet) {
		Date oldgesendet = this.gesendet;
		this.gesendet = gesendet;
		firePropertyChange("gesendet", oldgesendet, this.gesendet);
	}

	/**
	 * @return the passwort
	 */
	@Override
	public String getPasswort() {
		return passwort;
	}

	/**
	 * @param pwd the passwort to set
	 */
	@Override
	public void setPasswort(String pwd) {
		String oldpasswort = this.passwort;
		this.passwort = pwd;
		firePropertyChange("passwort", oldpasswort, this.passwort);
	}

	/**
	 * @return the verwendet
	 */
	public Date getVerwendet() {
		return verwendet;
	}

	/**
	 * @param verwendet the verwendet to set
	 */
	public void setVerwendet(Date verwendet) {
		Date oldverwendet = this.verwendet;
		this.verwendet = verwendet;
		firePropertyChange("verwendet", oldverwendet, this.verwendet);
	}

	/**
	 * @return the benutzerId
	 */
	@Override
	public Long getBenutzerId() {
		return benutzerId;
	}

	/**
	 * @param benutzerId the benutzerId to set
	 */
	@Override
	public void setBenutzerId(Long benutzerId) {
		// The event name is benutzerid in lower case, unlike the property name, so listeners that
		// filter by name must use that spelling.
		Long oldid = this.benutzerId;
		this.benutzerId = benutzerId;
		firePropertyChange("benutzerid", oldid, this.benutzerId);
	}

	/**
	 * @return the salt
	 */
	@Override
	public String getSalt() {
		return salt;
	}

	/**
	 * @param salt the salt to set
	 */
	@Override
	public void setSalt(String salt) {
		String oldsalt = this.salt;
		this.salt = salt;
		firePropertyChange("salt", oldsalt, this.salt);
	}

	/**
	 * @return the rolle
	 */
	@Override
	public String getRolle() {
		return rolle;
	}

	/**
	 * @param rolle the rolle to set
	 */
	@Override
	public void setRolle(String rolle) {
		String oldrolle = this.rolle;
		this.rolle = rolle;
		firePropertyChange("rolle", oldrolle, this.rolle);
	}
	
	@Override
	public void setVorname(String vorname) {
		String oldvorname = this.vorname;
		this.vorname = vorname;
		firePropertyChange("vorname", oldvorname, this.vorname);
	}
	
	@Override
	public String getVorname() {
		return vorname;
	}

	@Override
	public void setNachname(String nachname) {
		String oldnachname = this.nachname;
		this.nachname = nachname;
		firePropertyChange("nachname", oldnachname, this.nachname);
	}
	
	@Override
	public String getNachname() {
		return this.nachname;
	}

	@Override
	public void setTelefonpasswort(String telefonpasswort) {
		String oldtelefonpasswort = this.telefonpasswort;
		this.telefonpasswort = telefonpasswort;
		firePropertyChange("telefonpasswort", oldtelefonpasswort, this.telefonpasswort);
	}
	
	@Override
	public String getTelefonpasswort() {
		return this.telefonpasswort;
	}

	@Override
	public void setPremiumfreischaltung(String premiumfreischaltung) {
		String oldpremiumfreischaltung = this.premiumfreischaltung;
		this.premiumfreischaltung = premiumfreischaltung;
		firePropertyChange("premiumfreischaltung", oldpremiumfreischaltung, this.premiumfreischaltung);
	}
	
	@Override
	public String getPremiumfreischaltung() {
		return this.premiumfreischaltung;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Combines the persisted fields plus verwalter, using 1231 and 1237 as the usual true and
		// false hashes, and leaves out actCode, premiumHinweisAngezeigt and klartextPasswort.
		// Because equals compares every field hashed here, equal objects always get equal hashes.
		// Any setter that touches a hashed field changes the result, so an instance used as a
		// HashSet element or map key must not be modified while it is stored there.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((accept == null) ? 0 : accept.hashCode());
		result = prime * result + ((angelegt == null) ? 0 : angelegt.hashCode());
		result = prime * result + ((benutzerId == null) ? 0 : benutzerId.hashCode());
		result = prime * result + ((component == null) ? 0 : component.hashCode());
		result = prime * result + ((email == null) ? 0 : email.hashCode());
		result = prime * result + ((erhalten == null) ? 0 : erhalten.hashCode());
		result = prime * result + ((frei == null) ? 0 : frei.hashCode());
		result = prime * result + ((geprueft == null) ? 0 : geprueft.hashCode());
		result = prime * result + ((gesendet == null) ? 0 : gesendet.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((passwort == null) ? 0 : passwort.hashCode());
		result = prime * result + ((rolle == null) ? 0 : rolle.hashCode());
		result = prime * result + ((salt == null) ? 0 : salt.hashCode());
		result = prime * result + (verwalter ? 1231 : 1237);
		result = prime * result + ((verwendet == null) ? 0 : verwendet.hashCode());
		result = prime * result + ((vorname == null) ? 0 : vorname.hashCode());
		result = prime * result + ((nachname == null) ? 0 : nachname.hashCode());
		result = prime * result + ((telefonpasswort == null) ? 0 : telefonpasswort.hashCode());
		result = prime * result + ((premiumfreischaltung == null) ? 0 : premiumfreischaltung.hashCode());
		return result;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing exact classes means a subclass instance never equals a Benutzer, even when
		// every field matches.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Benutzer other = (Benutzer) obj;
		if (accept == null) {
			if (other.accept != null) {
				return false;
			}
		} else if (!accept.equals(other.accept)) {
			return false;
		}
		if (angelegt == null) {
			if (other.angelegt != null) {
				return false;
			}
		} else if (!angelegt.equals(other.angelegt)) {
			return false;
		}
		if (benutzerId == null) {
			if (other.benutzerId != null) {
				return false;
			}
		} else if (!benutzerId.equals(other.benutzerId)) {
			return false;
		}
		if (component == null) {
			if (other.component != null) {
				return false;
			}
		} else if (!component.equals(other.component)) {
			return false;
		}
		if (email == null) {
			if (other.email != null) {
				return false;
			}
		} else if (!email.equals(other.email)) {
			return false;
		}
		if (erhalten == null) {
			if (other.erhalten != null) {
				return false;
			}
		} else if (!erhalten.equals(other.erhalten)) {
			return false;
		}
		if (frei == null) {
			if (other.frei != null) {
				return false;
			}
		} else if (!frei.equals(other.frei)) {
			return false;
		}
		if (geprueft == null) {
			if (other.geprueft != null) {
				return false;
			}
		} else if (!geprueft.equals(other.geprueft)) {
			return false;
		}
		if (gesendet == null) {
			if (other.gesendet != null) {
				return false;
			}
		} else if (!gesendet.equals(other.gesendet)) {
			return false;
		}
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		if (passwort == null) {
			if (other.passwort != null) {
				return false;
			}
		} else if (!passwort.equals(other.passwort)) {
			return false;
		}
		if (rolle == null) {
			if (other.rolle != null) {
				return false;
			}
		} else if (!rolle.equals(other.rolle)) {
			return false;
		}
		if (salt == null) {
			if (other.salt != null) {
				return false;
			}
		} else if (!salt.equals(other.salt)) {
			return false;
		}
		if (verwalter != other.verwalter) {
			return false;
		}
		if (verwendet == null) {
			if (other.verwendet != null) {
				return false;
			}
		} else if (!verwendet.equals(other.verwendet)) {
			return false;
		}
		if (vorname == null) {
			if (other.vorname != null) {
				return false;
			}
		} else if (!vorname.equals(other.vorname)) {
			return false;
		}
		if (nachname == null) {
			if (other.nachname != null) {
				return false;
			}
		} else if (!nachname.equals(other.nachname)) {
			return false;
		}
		if (telefonpasswort == null) {
			if (other.telefonpasswort != null) {
				return false;
			}
		} else if (!telefonpasswort.equals(other.telefonpasswort)) {
			return false;
		}
		if (premiumfreischaltung == null) {
			if (other.premiumfreischaltung != null) {
				return false;
			}
		} else if (!premiumfreischaltung.equals(other.premiumfreischaltung)) {
			return false;
		}
		// actCode is compared here although hashCode ignores it, so two users that differ only in
		// actCode share a hash but are not equal.
		if (actCode == null) {
			if (other.actCode != null) {
				return false;
			}
		} else if (!actCode.equals(other.actCode)) {
			return false;
		}
		return true;
	}
	
	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		// Listeners are kept in the PropertyChangeSupport held in changes.
		changes.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		changes.removePropertyChangeListener(l);
	}


	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Prints only bnr and name, so hash, salt and plain password never appear in toString
		// output.
		StringBuilder sb = new StringBuilder();
		sb.append("Benutzer BNR: ");
		sb.append(getBnr());
		sb.append(", Name: ");
		sb.append(getName());
		
		return sb.toString();
	}
	
	@Override
	public void setPasswordFromPlain(String password) throws Exception {
		// Null or empty input clears salt, hash and plain text together instead of hashing an
		// empty string.
		if (password == null || "".equals(password)) {
			setSalt(null);
			setPasswort(null);
			setKlartextPasswort(null);
		} else {
			// Each call creates a new salt, so setting the same password twice stores two
			// different hashes. The fourth argument to generateHash is null here and in the other
			// two password methods, and must stay consistent across them.
			final String generatedSalt = HashHelper.generateSalt(SALT_LEN);
			setSalt(generatedSalt);
			// cannot use default charset as this might be ISO8859_1
			String pwdHashed = HashHelper.generateHash(HashAlgorithm.SHA1, "CP1252", password, null, generatedSalt);
			setPasswort(pwdHashed);
			setKlartextPasswort(password);
		}
	}
	
	@Override
	public boolean isPasswordValid(String plainPassword) throws Exception {
		// Recomputes the hash from the candidate and the stored salt with the same SHA1 and CP1252
		// settings as the setters, then compares the strings. Changing the algorithm or charset in
		// only one method makes every stored password fail. A stored passwort is required, because
		// getPasswort() is dereferenced.
		String pwdHashed = HashHelper.generateHash(HashAlgorithm.SHA1, "CP1252", plainPassword, null, salt);
		
		return getPasswort().equals(pwdHashed);
	}


	/**
	 * Setzt das Passwort anhand des Klartexts, ohne ein vorhandenes Salt zu ersetzen.
	 * 
	 */
	@Override
	public void setPasswordFromPlainWithoutNewSalt(String plainPassword) throws Exception {
		if (plainPassword == null || "".equals(plainPassword)) {
			setSalt(null);
			setPasswort(null);
			setKlartextPasswort(null);
		} else {
			// Keeps the existing salt, so the new hash depends only on the new password; a salt is
			// generated only when none is stored or the stored one is empty.
			String generatedSalt = getSalt();
			if (generatedSalt == null || "".equals(generatedSalt)) {
				// Falls kein Salt existiert, wird eines generiert. Kein vorhandenes Salt ueberschreiben!
				generatedSalt = HashHelper.generateSalt(SALT_LEN);
				setSalt(generatedSalt);
			}

			// cannot use default charset as this might be ISO8859_1
			String pwdHashed = HashHelper.generateHash(HashAlgorithm.SHA1, "CP1252", plainPassword, null, generatedSalt);
			setPasswort(pwdHashed);
			setKlartextPasswort(plainPassword);
		}
	}
	
	@Deprecated
	@Override
	public String getKlartextPasswort() {
		return klartextPasswort;
	}

	@Deprecated
	@Override
	public void setKlartextPasswort(String klartextPasswort) {
		// No property change event is fired here, nor in setPremiumHinweisAngezeigt or setActCode,
		// so listeners never learn about these fields.
		this.klartextPasswort = klartextPasswort;
	}

	public String getPremiumHinweisAngezeigt() {
		return premiumHinweisAngezeigt;
	}

	public void setPremiumHinweisAngezeigt(String premiumHinweisAngezeigt) {
		this.premiumHinweisAngezeigt = premiumHinweisAngezeigt;
	}

	/**
	 * @return the actCode
	 */
	@Override
	public String getActCode() {
		return this.actCode;
	}

	/**
	 * @param actCode the actCode to set
	 */
	@Override
	public void setActCode(String actCode) {
		this.actCode = actCode;
	}

}
