/*
 * Contract for a person record: identification numbers, name parts including birth names, address,
 * birth data, gender, title, nationality, EU insurance data and a link to the ICompany the person
 * belongs to. Each property is a get/set pair, mostly of strings; the birthdate uses SVDate.
 */
package de.privatra.svnet.common.model;

import javax.xml.bind.annotation.XmlTransient;

public interface IPerson {

	@XmlTransient
	public static final char GENDER_MALE = 'M';

	/**
	 * Chars, while getGender returns a String, so comparing needs String.valueOf(GENDER_FEMALE).
	 */
	@XmlTransient
	public static final char GENDER_FEMALE = 'F';

	String getMembershipNumber();

	void setMembershipNumber(String membershipNumberString);

	String getPrimaryKey();

	void setPrimaryKey(String primaryKey);

	String getMedicalInsuranceNumber();

	void setMedicalInsuranceNumber(String medicalInsuranceNumber);

	String getPersonalNumber();

	void setPersonalNumber(String personalNumber);

	String getSocialSecurityNumber();

	void setSocialSecurityNumber(String socialSecurityNumber);

	String getLastname();

	void setLastname(String lastName);

	String getFirstname();

	void setFirstname(String firstName);

	String getStreet();

	void setStreet(String street);

	String getPostalCode();

	void setPostalCode(String postalCode);

	String getPlace();

	void setPlace(String place);

	String getStreetNumber();

	void setStreetNumber(String streetNumber);

	String getCountry();

	void setCountry(String country);

	String getBirthPreName();

	void setBirthPreName(String birthPreName);

	String getBirthNameAddition();

	void setBirthNameAddition(String birthNameAddition);

	String getBirthname();

	void setBirthname(String birthName);

	String getBirthplace();

	void setBirthplace(String birthplace);

	SVDate getBirthdate();

	void setBirthdate(SVDate birthdate);

	String getGender();

	void setGender(String gender);

	String getTitle();

	void setTitle(String title);

	String getPreName();

	void setPreName(String preName);

	String getNameAddition();

	void setNameAddition(String nameAddition);

	String getNationality();

	void setNationality(String nationality);

	String getEuropeanNationality();

	void setEuropeanNationality(String euNationality);

	String getEuropeanInsuranceNumber();

	void setEuropeanInsuranceNumber(String euInsuranceNumber);

	/**
	 * Links the person to a company; the setter accepts any ICompany implementation.
	 */
	ICompany getCompany();

	void setCompany(ICompany company);
}
