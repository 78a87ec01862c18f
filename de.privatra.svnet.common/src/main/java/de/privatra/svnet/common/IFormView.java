package de.privatra.svnet.common;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;

/**
 * A form-style view that adds enablement, dirty tracking, and new-record and delete-permission
 * flags to the view name.
 */
public interface IFormView extends IView {

  /**
   * Called if tab is switched to showing this tab
   */
  public void resetView();

  /**
   * Returns the data behind the form as Object, and callers cast it to the form's own type.
   */
  public Object getFormData();

  /**
   * This method disables or enables all controls. (for example delete button)
   *
   * @param enable
   */
  public void setEnabled(boolean enable);

  /**
   * This method will return true, if all controls are enabled
   */
  public boolean isEnabled();

  /**
   * Gets the MPart from Application Model to access Part widgets like the view Menu.
   *
   * @return the MPart for this view
   */
  public MPart getPart();

  /**
   * This method will return true, if the viewData has changed since last save
   *
   * @return boolean
   */
  public boolean isDirty();

  /**
   * Resets the focus of the view.
   */
  public void resetFocus();

  /**
   * Paired with isNew(); setIsDeleteFuntionAllowed pairs with isDeleteFuntionAllowed() in the same
   * way.
   */
  public void setIsNew(boolean isNew);

  public boolean isNew();

  public void setIsDeleteFuntionAllowed(boolean isDeleteAllowed);

  public boolean isDeleteFuntionAllowed();

}
