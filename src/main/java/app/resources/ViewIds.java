/*
 * Three non-consecutive integer constants kept together in an abstract class.
 */
package app.resources;

public abstract class ViewIds {

    public static final int viewOne = 2131361795;
    public static final int viewTwo = 2131361833;
    public static final int viewThree = 2131361845;

}
