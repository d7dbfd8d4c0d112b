/*
 * Returns a new r_2 built from the given context as the ClientProvider.
 */
package app.model;

import android.content.Context;

import k2.r_2;

public abstract class ClientFactory {
  public static ClientProvider createClient(Context context) {

    return new r_2(context);
  }
}
