package rx.serialized;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * An {@link Observable} that is also an {@link Observer} and can be wrapped into a {@link SerializedSubject}.
 *
 * @param <T> the output value type
 */
public abstract class SerializableSubject<T> extends Observable<T> implements Observer<T> {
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
