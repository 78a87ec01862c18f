/*
 * Reads a verfahren XML document from a stream into a Verfahren tree with XStream, creating only
 * the model classes, strings, lists, primitives and null.
 */
package de.privatra.svnet.fv.common.xml.out;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.InputStream;
import java.util.ArrayList;

public class OutLoader {

    public Verfahren load(final InputStream input) {
        XStream xstream = new XStream();
        // NONE clears all permissions first, so the later calls form a whitelist and any other
        // type in the input makes fromXML fail.
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.allowTypes(new Class[] {
            Verfahren.class, Datenbaustein.class, Feld.class, Auflistung.class, Pruefung.class,
            String.class, ArrayList.class
        });
        xstream.autodetectAnnotations(true);
        // Registered explicitly, since annotations are detected only when a class is met, and the
        // root element must resolve before that.
        xstream.alias("verfahren", Verfahren.class);
        Verfahren verfahren = (Verfahren) xstream.fromXML(input);
        return verfahren;
    }

}
