/*
 * Extends RestResponse with a list of VorgangsID objects; the setter stores the list reference it
 * is given, and the getter returns null until then.
 */
package de.privatra.svnet.fv.uvl.common.response;

import de.privatra.svnet.common.persistence.model.VorgangsID;
import de.privatra.svnet.common.rest.response.RestResponse;

import java.util.List;

public class VorgangsIdResponse extends RestResponse {

    private List<VorgangsID> vorgangsIDs;

    public List<VorgangsID> getVorgangsIDs() {
        return vorgangsIDs;
    }

    public void setVorgangsIDs(List<VorgangsID> vorgangsIDs) {
        this.vorgangsIDs = vorgangsIDs;
    }

}
