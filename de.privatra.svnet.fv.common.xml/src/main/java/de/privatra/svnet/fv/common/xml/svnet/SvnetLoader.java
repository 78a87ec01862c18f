/*
 * Builds a Formular tree from an XML stream with XStream.
 */
package de.privatra.svnet.fv.common.xml.svnet;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.Collection;

import java.io.InputStream;

public class SvnetLoader {

	public Formular load(InputStream input) {
		XStream xstream = new XStream();
		// Starts from no permitted types. Only null, primitives, String, any Collection and
		// classes of this package may then be built, and fromXML throws for any other type.
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.allowTypes(new Class[] { String.class });
		xstream.allowTypeHierarchy(Collection.class);
		xstream.allowTypesByWildcard(new String[] { Formular.class.getPackage().getName() + ".*" });
		xstream.autodetectAnnotations(true);
		// The root element must resolve to Formular before any annotations have been read.
		xstream.alias("formular", Formular.class);

		Formular formular = (Formular) xstream.fromXML(input);
		return formular;
	}

}
