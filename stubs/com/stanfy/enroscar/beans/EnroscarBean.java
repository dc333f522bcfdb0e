// Stand-in for enroscar (com.stanfy.enroscar), which the registry does not serve: names a bean class for the BeansManager container.
package com.stanfy.enroscar.beans;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a bean class: its name in the container and whether it is built with a Context. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface EnroscarBean {

  /** @return bean name */
  String value();

  /** @return true if the bean class is built with the application Context */
  boolean contextDependent() default false;

}
