// Stand-in for enroscar (com.stanfy.enroscar), which the registry does not serve: the bean store, looked up by name or by class.
package com.stanfy.enroscar.beans;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Holds the beans by name. */
public class BeansContainer {

  /** Beans by name. */
  private final Map<String, Object> beans = new ConcurrentHashMap<>();

  /**
   * @return the bean registered under the class's {@link EnroscarBean} name (or its class name),
   * else the first bean that is an instance of the class; null if none
   */
  public <T> T getBean(final Class<T> clazz) {
    final Object bean = beans.get(BeansManager.beanName(clazz));
    if (clazz.isInstance(bean)) {
      return clazz.cast(bean);
    }
    for (final Object candidate : beans.values()) {
      if (clazz.isInstance(candidate)) {
        return clazz.cast(candidate);
      }
    }
    return null;
  }

  /** @return the bean with this name, or null */
  public <T> T getBean(final String name, final Class<T> clazz) {
    final Object bean = beans.get(name);
    return clazz.isInstance(bean) ? clazz.cast(bean) : null;
  }

  /** Calls the destroy hook of every bean that has one. */
  void destroy() {
    for (final Object bean : beans.values()) {
      if (bean instanceof DestroyingBean) {
        ((DestroyingBean) bean).onDestroy(this);
      }
    }
    beans.clear();
  }

  /** Puts a bean and returns the one it replaces (or null). */
  Object putBean(final String name, final Object bean) {
    return beans.put(name, bean);
  }

}
