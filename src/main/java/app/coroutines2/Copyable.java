/*
 * Contract for objects that produce a Copyable from copy().
 */
package app.coroutines2;

public abstract interface Copyable {

  public abstract Copyable copy() ;
}
