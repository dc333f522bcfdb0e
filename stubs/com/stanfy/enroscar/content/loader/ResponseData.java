// Stand-in for enroscar (com.stanfy.enroscar), which the registry does not serve: a loaded model with an optional message.
package com.stanfy.enroscar.content.loader;

/**
 * Result of a load: the model, and a message to show (e.g. why it is empty).
 * @param <T> model type
 */
public class ResponseData<T> {

  /** The model. */
  private final T model;
  /** The message. */
  private CharSequence message;

  public ResponseData() {
    this(null);
  }

  public ResponseData(final T model) {
    this.model = model;
  }

  public T getModel() {
    return model;
  }

  public CharSequence getMessage() {
    return message;
  }

  public void setMessage(final CharSequence message) {
    this.message = message;
  }

}
