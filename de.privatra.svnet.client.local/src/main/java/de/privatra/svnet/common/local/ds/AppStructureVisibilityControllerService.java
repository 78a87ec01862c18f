/*
 * Supplies the parameter key from which the inherited visibility controller reads the list of menu
 * entries to hide.
 */
package de.privatra.svnet.common.local.ds;

import de.privatra.svnet.common.controls.controller.AbstractAppStructureVisibilityController;

public class AppStructureVisibilityControllerService extends AbstractAppStructureVisibilityController {
    
    @Override
    protected String getParamKey() {
        return "Client.Comfort.MenuEntriesToHide";
    }
    
}
