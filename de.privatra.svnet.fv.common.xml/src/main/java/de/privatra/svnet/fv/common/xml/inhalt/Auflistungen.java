/*
 * Root XStream mapping for `auflistungen`, which holds its `auflistung` children as an implicit
 * list and can look one up by name.
 */
package de.privatra.svnet.fv.common.xml.inhalt;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias (value = "auflistungen")
public class Auflistungen {

	@XStreamAlias("auflistung")
	@XStreamImplicit(itemFieldName="auflistung")
	private List<Auflistung> list;

	public List<Auflistung> getList() {
		return list;
	}


	public void setList(List<Auflistung> list) {
		this.list = list;
	}

	// Linear search that returns the first list whose name equals the given one, or null if none
	// does.
	public Auflistung getAuflistung( final String auflistungName ) {
		for ( Auflistung a : list) {
			if ( a.getName().equals( auflistungName)) {
				return a;
			}
		}
		return null;
	}

}
