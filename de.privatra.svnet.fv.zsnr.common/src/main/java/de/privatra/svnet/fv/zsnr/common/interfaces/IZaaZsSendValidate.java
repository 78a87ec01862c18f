package de.privatra.svnet.fv.zsnr.common.interfaces;

import javax.ws.rs.Path;

/**
 * Interface für die REST-Beschreibung.
 */
@Path("/fv/zaazs")
public interface IZaaZsSendValidate extends IZsnrSendValidate {

    
}
