/*
 * getClient returns a j_2, and ClientFactory supplies the only implementation shown.
 */
package app.model;

import y2.j_2;

/** Client whose single call returns an asynchronous task. */
public interface ClientProvider {
  j_2 getClient();
}
