/*
 * Holds one named option list, mapped by XStream from an `auflistung` element with `name` and
 * `quelle` attributes. The `element` children sit directly inside it as an implicit collection.
 * The object also iterates over its own elements through a shared cursor, which `moveFirst`
 * resets.
 */
package de.privatra.svnet.fv.common.xml.inhalt;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.Iterator;
import java.util.List;

@XStreamAlias (value = "auflistung")
public class Auflistung implements Iterator<Element> {
	@XStreamAlias("name")
	@XStreamAsAttribute
	private String name;
	@XStreamAlias("quelle")
	@XStreamAsAttribute
	private String quelle;
	@XStreamAlias("element")
	@XStreamImplicit(itemFieldName="element")
	private List<Element> elemente;


	public List<Element> getElemente () {
		return elemente;
	}

	// Returns true for any non-null list, even an empty one.
	public boolean hasElements() {
		if ( elemente != null ) {
			return true;
		}
		return false;
	}

	public void setElemente( List<Element> elemente ) {
		this.elemente = elemente;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQuelle() {
		return quelle;
	}

	public void setQuelle(String quelle) {
		this.quelle = quelle;
	}

	// Iterator
	int i = 0;

	// The cursor is shared across uses, so it must be reset before iterating a second time.
	public void moveFirst() {
		i = 0;
	}

	@Override
	public boolean hasNext() {
		// True while the cursor is still below the list size.
		if ( elemente.size() > i )
			return true;
		else
			return false;
	}

	@Override
	public Element next() {
		// An empty list returns null without moving the cursor. Otherwise the element at the
		// cursor is returned and the cursor advances.
		if ( elemente.size() == 0)
			return null;
		else
			return elemente.get( i++ );
	}

}
