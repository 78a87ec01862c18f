/*
 * Describes one toolbar button, filled either from an extension configuration element or through
 * setters. The element constructor reads the id, label, region and order attributes. It builds
 * icon URIs under the contributing plug-in and takes the class loader from that bundle's wiring.
 * When the action attribute is non-empty, it creates the SelectionListener it names.
 * ButtonInfoComparator sorts instances by order.
 */
package de.privatra.svnet.common.controls.toolbar;

import de.privatra.svnet.common.controls.Translator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.swt.events.SelectionListener;
import org.osgi.framework.wiring.BundleWiring;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Model davon, wie ein Toolbar-Button aufgebaut ist.
 */
public class ButtonInfo {
  private static final Logger LOG = LoggerFactory.getLogger(ButtonInfo.class);

  public static final String EP_ATTR_ID         = "id";
  public static final String EP_ATTR_LABEL      = "label";
  public static final String EP_ATTR_ACTION     = "action";
  public static final String EP_ATTR_REGION     = "region";

  public static final String EP_ATTR_ICON = "icon_32";
  public static final String EP_ATTR_ICONINACTIVE = "icon_32Inactive";
  public static final String EP_ATTR_ICONHOVER = "icon_32Hover";

  public static final String EP_ATTR_ORDER      = "order";

  /**
   * Element this info was built from; stays null after the no-argument constructor unless set.
   */
  private IConfigurationElement configElement;

  private String id;
  private String label;
  private String icon;
  private String region;
  private ClassLoader classLoader;
  private String iconInactive;
  private String iconHover;
  /**
   * Stays 0 when the order attribute is missing, empty or not an integer: "10" gives 10, while
   * "ten" logs a warning and keeps 0.
   */
  private int    order;
  private SelectionListener action;

  public ButtonInfo() {
    super();
  }

  public ButtonInfo(IConfigurationElement element) {
    this.configElement = element;

    String orderRaw = element.getAttribute(EP_ATTR_ORDER);
    if(orderRaw != null && !orderRaw.isEmpty()){
      try{
        this.order = Integer.parseInt(orderRaw);
      }catch (NumberFormatException ex) {
        LOG.warn("Order Nummer des Buttons konnte nicht geparst werden.");
      }
    }
    // icons aus extension werden so geladen, dass sie aus den Jars geladen werden können!
    String prefix = String.format("platform:/plugin/%s/", element.getContributor().getName());
	setId(element.getAttribute(EP_ATTR_ID));
	setLabel(element.getAttribute(EP_ATTR_LABEL));
	setIcon(prefix + element.getAttribute(EP_ATTR_ICON));
	setIconInactive(prefix + element.getAttribute(EP_ATTR_ICONINACTIVE));
	setIconHover(prefix + element.getAttribute(EP_ATTR_ICONHOVER));
	// order already holds the parsed value at this point, so this only assigns it again.
	setOrder(order);
	setRegion(element.getAttribute(EP_ATTR_REGION));
	BundleWiring bw = Translator.getBundleWiring(element);
	setClassLoader(bw.getClassLoader());
	// createExecutableExtension creates an instance of the class named in the action attribute. A
	// class that is not a SelectionListener fails the cast. A CoreException is only logged, and
	// action stays null.
	if (element.getAttribute(EP_ATTR_ACTION) != null && !element.getAttribute(EP_ATTR_ACTION).isEmpty()) {
		try {
			setAction((SelectionListener) element.createExecutableExtension(ButtonInfo.EP_ATTR_ACTION));
		} catch (CoreException e) {
			LOG.error("Cannot load action listener from buttonElement", e);
		}
	}
  }

  public IConfigurationElement getConfigElement() {
    return configElement;
  }

  public void setConfigElement(IConfigurationElement configElement) {
    this.configElement = configElement;
  }

  public int getOrder() {
    return order;
  }

  public void setOrder(int order) {
    this.order = order;
  }

  public String getId() {
	return id;
  }

  public void setId(String id) {
	this.id = id;
  }

  public String getLabel() {
	return label;
  }

  public void setLabel(String label) {
	this.label = label;
  }

  public String getIcon() {
	return icon;
  }

  public void setIcon(String icon) {
	this.icon = icon;
  }

  public String getIconInactive() {
	return iconInactive;
  }

  public void setIconInactive(String iconInactive) {
	this.iconInactive = iconInactive;
  }

  public String getIconHover() {
	return iconHover;
  }

  public void setIconHover(String iconHover) {
	this.iconHover = iconHover;
  }

  public SelectionListener getAction() {
	return action;
  }

  public void setAction(SelectionListener action) {
	this.action = action;
  }

  public String getRegion() {
	return region;
  }
  
  public void setRegion(String region) {
	this.region = region;
  }

  public ClassLoader getClassLoader() {
    return classLoader;
  }
  
  public void setClassLoader(ClassLoader classLoader) {
    this.classLoader = classLoader;
  }

  /**
   * Region and class loader are not part of this text.
   */
  @Override
  public String toString() {
	return String.format("id: '%s' label: '%s' icon: '%s' iconHover: '%s' iconInactive: '%s' order: '%s' action: '%s'", id, label, icon, iconHover, iconInactive, order, action);
  }
}
