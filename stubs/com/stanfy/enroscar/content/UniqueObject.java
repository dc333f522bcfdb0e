// Stand-in for enroscar (com.stanfy.enroscar), which the registry does not serve: an object with a unique id.
package com.stanfy.enroscar.content;

/** An object with a unique id. */
public interface UniqueObject {

  long getId();

}
