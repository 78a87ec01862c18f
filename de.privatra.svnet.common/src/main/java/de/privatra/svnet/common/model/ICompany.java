/*
 * Contract for a company record, made of get/set pairs for identity numbers, three name lines,
 * street and PO box addresses, an east/west marker and bank data, plus an SVDate. The interface
 * stores nothing itself; implementations hold the state.
 */
package de.privatra.svnet.common.model;

public interface ICompany {

	/**
	 * EAST and WEST are chars while getEastWest/setEastWest use String, so comparing needs a
	 * conversion such as String.valueOf(EAST).
	 */
	static final char EAST = 'O';
	static final char WEST = 'W';

	String getNumber();

	void setNumber(String number);

	String getTaxNumber();

	void setTaxNumber(String taxNumber);

	String getFleetNumber();

	void setFleetNumber(String fleetNumber);

	String getName1();

	void setName1(String name1);

	String getName2();

	void setName2(String name2);

	String getName3();

	void setName3(String name3);

	String getStreet();

	void setStreet(String street);

	String getStreetNumber();

	void setStreetNumber(String streetNumber);

	String getPostalCode();

	void setPostalCode(String postalCode);

	String getPlace();

	void setPlace(String place);

	String getLand();

	void setLand(String land);

	String getPOBox();

	void setPOBox(String postal_Box);

	String getPOBPostalCode();

	void setPOBPostalCode(String postal_Box_Code);

	String getBusinessSign();

	void setBusinessSign(String businessSign);

	String getEastWest();

	void setEastWest(String eastWest);

	String getBank();

	void setBank(String bank);

	String getBankCode();

	void setBankCode(String bankCode);

	String getBankAccountNumber();

	void setBankAccountNumber(String bankAccountNumber);

	SVDate getEuroSwitchDate();

	void setEuroSwitchDate(SVDate euroSwitchDate);

}
