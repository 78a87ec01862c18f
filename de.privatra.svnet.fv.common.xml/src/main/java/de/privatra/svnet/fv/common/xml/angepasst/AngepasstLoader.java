/*
 * Parses a standalone angepasst document with root formular into a Formular, using the same
 * deny-all-then-whitelist XStream setup as SvnetXmlTraktor but without setting a class loader.
 */
package de.privatra.svnet.fv.common.xml.angepasst;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.InputStream;
import java.util.Collection;

public class AngepasstLoader {

	public Formular load(final InputStream input) {
		final XStream xstream = new XStream();
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.allowTypeHierarchy(Collection.class);
		xstream.allowTypes(new Class[] { String.class });
		xstream.allowTypesByWildcard(new String[] { "de.privatra.svnet.fv.common.xml.**" });
		xstream.autodetectAnnotations(true);
		// The root needs an explicit alias; autodetected annotations are read only for classes
		// XStream has already met.
		xstream.alias("formular", Formular.class);
		final Formular formular = (Formular) xstream.fromXML(input);
		return formular;
	}
}
