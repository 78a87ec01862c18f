/*
 * Orders Posteingang records by Eingangsdatum, Transnr or Betreff, picked by a string key, and
 * reverses the order when ascending is false.
 */
package de.privatra.svnet.common.local.model;

import de.privatra.svnet.common.local.db.Posteingang;

import java.util.Comparator;

public class PosteingangComparator implements Comparator<Posteingang>{
    
	
    private String sortType;
    private boolean ascending;
    
    public PosteingangComparator(String sortType, boolean ascending) {
		super();
		this.sortType = sortType;
		this.ascending = ascending;
	}
    
	@Override
	public int compare(Posteingang o1, Posteingang o2) {
		int result = 0;
		// Keys match exactly and case-sensitively; a null or unknown key leaves result at 0, so
		// every pair compares equal.
		if("EingangsdatumStr".equals(sortType)){
			result = o1.getEingangsdatum().compareTo(o2.getEingangsdatum());
		} else if ("Transnr".equals(sortType)){
			result = o1.getTransnr().compareTo(o2.getTransnr());
		} else if ("Betreff".equals(sortType)){
			result = o1.getBetreff().compareTo(o2.getBetreff());
		}
		
		// Negating the result reverses the order, e.g. -1 becomes 1.
		if(!ascending){
			result = result * -1;
		}
		return result;
 	}

}
