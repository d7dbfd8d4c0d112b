/*
 * Holds a single integer constant inside an abstract class.
 */
package app.resources;

public abstract class StringIds {

    public static final int stringOne = 2131755008;

}
