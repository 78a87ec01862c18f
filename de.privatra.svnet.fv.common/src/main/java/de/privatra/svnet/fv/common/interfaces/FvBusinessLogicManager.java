/*
 * Holds registered procedure logics in a list and finds one either by procedure id or by a form id
 * that one of them recognizes. Registering does not check for duplicates, and each lookup returns
 * the first match in registration order, or null if none matches.
 */
package de.privatra.svnet.fv.common.interfaces;

import java.util.ArrayList;
import java.util.List;

public class FvBusinessLogicManager {

  List<IFvBusinessLogic> fvBusinessLogicList = new ArrayList<>();

  public IFvBusinessLogic getBusinessLogic(String verfahrenskennung) {
    return fvBusinessLogicList.stream().filter(bl -> bl.getVerfahrensId().equals(verfahrenskennung)).findFirst().orElse(null);
  }

  public List<IFvBusinessLogic> getBusinessLogicList() {
    return fvBusinessLogicList;
  }

  public String getVerfahrensId(String formId) {
    String verfahrensId = null;
    // Picks the first logic that answers non-null for the form id, then returns that logic's own
    // id.
    IFvBusinessLogic businessLogic = fvBusinessLogicList.stream().filter(bl -> bl.getVerfahrensId(formId) != null).findFirst().orElse(null);
    if (businessLogic != null) {
      verfahrensId = businessLogic.getVerfahrensId();
    }
    return verfahrensId;
  }

  public void registerFvBusinessLogic(IFvBusinessLogic bl) {
    fvBusinessLogicList.add(bl);
  }

  public void unregisterFvBusinessLogic(IFvBusinessLogic bl) {
    fvBusinessLogicList.remove(bl);
  }

}
