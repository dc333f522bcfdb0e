package rx.serialized;

import gh.e_2;
import gh.i_2;

/**
 * An {@link e_2} that is also an {@link i_2} and can be wrapped into a {@link SerializedSubject}.
 *
 * @param <T> the output value type
 */
public abstract class SerializableSubject<T> extends e_2<T> implements i_2<T> {
  /**
   * An already serialized subject is returned as is. Any other subject gets a new wrapper on each
   * call.
   */
  public final SerializableSubject<T> toSerialized() {
    if (this instanceof SerializedSubject) {
      return this;
    }
    return new SerializedSubject<T>(this);
  }
}
