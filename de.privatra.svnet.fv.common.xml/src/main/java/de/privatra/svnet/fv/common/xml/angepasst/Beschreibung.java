package de.privatra.svnet.fv.common.xml.angepasst;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * A beschreibung element inside a block. Nothing reads its content, so none is kept.
 */
@XStreamAlias("beschreibung")
public class Beschreibung {

}
