// Stand-in for enroscar (com.stanfy.enroscar), which the registry does not serve: the bean class that the app puts into the container.
package com.stanfy.enroscar.activities;

import com.stanfy.enroscar.beans.EnroscarBean;

/** Bean that coordinates crucial GUI operations; the app only registers it. */
@EnroscarBean(value = CrucialGUIOperationManager.BEAN_NAME)
public class CrucialGUIOperationManager {

  /** Bean name. */
  public static final String BEAN_NAME = "CrucialGUIOperationManager";

}
