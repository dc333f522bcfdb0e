// Stand-in for enroscar (com.stanfy.enroscar), which the registry does not serve: a bean told when the container drops it.
package com.stanfy.enroscar.beans;

/** A bean that is called when it is removed from (or replaced in) the container. */
public interface DestroyingBean {

  void onDestroy(BeansContainer container);

}
