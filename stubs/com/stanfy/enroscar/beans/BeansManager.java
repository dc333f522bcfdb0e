// Stand-in for enroscar (com.stanfy.enroscar), which the registry does not serve: one bean container per application, filled through an editor.
package com.stanfy.enroscar.beans;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/** Gives access to the application's beans container. */
public final class BeansManager {

  /** The manager of the running application. */
  private static BeansManager instance;

  /** Application context. */
  private final Context context;

  /** The container. */
  private final BeansContainer container = new BeansContainer();

  private BeansManager(final Context context) {
    this.context = context;
  }

  /**
   * @return the manager of the context's application (a new one for a new application, after the
   * previous one's beans are destroyed)
   */
  public static synchronized BeansManager get(final Context context) {
    Context app = context.getApplicationContext();
    if (app == null) {
      app = context;
    }
    if (instance == null || instance.context != app) {
      if (instance != null) {
        // the previous application is gone: its beans are destroyed
        instance.container.destroy();
      }
      instance = new BeansManager(app);
    }
    return instance;
  }

  /** @return the beans container */
  public BeansContainer getContainer() {
    return container;
  }

  /** @return a new editor; its puts take effect on {@link Editor#commit()} */
  public Editor edit() {
    return new Editor();
  }

  /** @return the {@link EnroscarBean} name of the class (also inherited), else its class name */
  static String beanName(final Class<?> clazz) {
    final EnroscarBean info = clazz.getAnnotation(EnroscarBean.class);
    return info != null ? info.value() : clazz.getName();
  }

  /** Builds a bean of the class: with the application Context if it is context dependent. */
  private Object create(final Class<?> clazz) {
    final EnroscarBean info = clazz.getAnnotation(EnroscarBean.class);
    try {
      if (info == null || info.contextDependent()) {
        try {
          final Constructor<?> withContext = clazz.getDeclaredConstructor(Context.class);
          withContext.setAccessible(true);
          return withContext.newInstance(context);
        } catch (final NoSuchMethodException e) {
          if (info != null) {
            throw e;
          }
        }
      }
      final Constructor<?> plain = clazz.getDeclaredConstructor();
      plain.setAccessible(true);
      return plain.newInstance();
    } catch (final Exception e) {
      throw new IllegalStateException("Cannot create bean " + clazz.getName(), e);
    }
  }

  /** Collects beans and puts them into the container on commit. */
  public final class Editor {

    /** Pending beans in put order. */
    private final List<Entry> pending = new ArrayList<>();

    Editor() { }

    /** Puts a bean instance under its {@link EnroscarBean} name (or class name). */
    public Editor put(final Object bean) {
      return put(beanName(bean.getClass()), bean);
    }

    /** Puts a bean built from the class at commit time. */
    public Editor put(final Class<?> clazz) {
      pending.add(new Entry(beanName(clazz), null, clazz));
      return this;
    }

    /** Puts a bean instance under the given name. */
    public Editor put(final String name, final Object bean) {
      pending.add(new Entry(name, bean, null));
      return this;
    }

    /**
     * Puts the beans into the container, then calls onDestroy on the beans they replace and
     * onInitializationFinished on the new ones.
     */
    public void commit() {
      final List<Object> added = new ArrayList<>();
      final List<Object> replaced = new ArrayList<>();
      for (final Entry entry : pending) {
        final Object bean = entry.clazz != null ? create(entry.clazz) : entry.bean;
        final Object old = container.putBean(entry.name, bean);
        if (old != null && old != bean) {
          replaced.add(old);
        }
        added.add(bean);
      }
      pending.clear();
      for (final Object old : replaced) {
        if (old instanceof DestroyingBean && !added.contains(old)) {
          ((DestroyingBean) old).onDestroy(container);
        }
      }
      for (final Object bean : added) {
        if (bean instanceof InitializingBean) {
          ((InitializingBean) bean).onInitializationFinished(container);
        }
      }
    }

  }

  /** A pending bean: an instance, or a class to instantiate. */
  private static final class Entry {
    final String name;
    final Object bean;
    final Class<?> clazz;

    Entry(final String name, final Object bean, final Class<?> clazz) {
      this.name = name;
      this.bean = bean;
      this.clazz = clazz;
    }
  }

}
