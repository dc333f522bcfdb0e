// Stand-in for enroscar (com.stanfy.enroscar), which the registry does not serve: a bean told when its container is set up.
package com.stanfy.enroscar.beans;

/** A bean that is called once all the beans of a commit are in the container. */
public interface InitializingBean {

  void onInitializationFinished(BeansContainer container);

}
