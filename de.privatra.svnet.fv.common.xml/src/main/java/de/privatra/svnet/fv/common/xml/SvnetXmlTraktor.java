/*
 * Parses XML streams into the model classes with XStream and wraps the results in a silo: one
 * stream yields a SvnetXmlDataSilo, three streams yield a SvnetXmlSilo. Each document gets its own
 * XStream from createXStream, which first denies all types and then allows only nulls, primitives,
 * collections, String and classes under the xml package.
 */
package de.privatra.svnet.fv.common.xml;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import de.privatra.svnet.fv.common.xml.inhalt.Auflistungen;
import de.privatra.svnet.fv.common.xml.out.Verfahren;
import de.privatra.svnet.fv.common.xml.svnet.Formular;

import java.io.InputStream;
import java.util.Collection;

public class SvnetXmlTraktor {

	private static XStream createXStream() {
		final XStream xstream = new XStream();
		// In OSGi XStream's own loader does not see the model classes of this bundle.
		xstream.setClassLoader(SvnetXmlTraktor.class.getClassLoader());
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.allowTypeHierarchy(Collection.class);
		xstream.allowTypes(new Class[] { String.class });
		xstream.allowTypesByWildcard(new String[] { "de.privatra.svnet.fv.common.xml.**" });
		// Lets the XStreamAlias and XStreamImplicit annotations on the model classes take effect
		// without registering each class by hand.
		xstream.autodetectAnnotations(true);
		return xstream;
	}

	public SvnetXmlDataSilo pull(final InputStream inputInhalteStream) {
		XStream xstream = createXStream();
		xstream.alias("auflistungen", Auflistungen.class);
		final Auflistungen auflistungen = (Auflistungen) xstream.fromXML(inputInhalteStream);

		final SvnetXmlDataSilo silo = new SvnetXmlDataSilo(auflistungen);

		return silo;
	}

	public SvnetXmlSilo pull(final InputStream inputOutStream, final InputStream inputSvnetStream, final InputStream inputAngepasstStream, final InputStream... inputPruefungen) {
		XStream xstream = createXStream();
		xstream.alias("verfahren", Verfahren.class);
		final Verfahren verfahren = (Verfahren) xstream.fromXML(inputOutStream);

		// A fresh instance per document is needed because the svnet and angepasst files share the
		// root name formular; on one instance the second alias would replace the first.
		xstream = createXStream();
		xstream.alias("formular", Formular.class);
		final Formular formularSvnet = (Formular) xstream.fromXML(inputSvnetStream);

		xstream = createXStream();
		xstream.alias("formular", de.privatra.svnet.fv.common.xml.angepasst.Formular.class);
		final de.privatra.svnet.fv.common.xml.angepasst.Formular formularAngepasst = (de.privatra.svnet.fv.common.xml.angepasst.Formular) xstream.fromXML(inputAngepasstStream);

		final SvnetXmlSilo silo = new SvnetXmlSilo(verfahren, formularSvnet, formularAngepasst);

		return silo;
	}
}
