/*
 * Static helpers that box boolean, int and long values.
 */
package app.coroutines2;

public abstract class PrimitiveBoxes {
    public static final Boolean boxBoolean(boolean z) {
        return z;
    }

    public static final Integer boxInt(int i) {
        // Each call creates a distinct object rather than returning a cached instance.
        return new Integer(i);
    }

    public static final Long boxLong(long j) {
        return new Long(j);
    }
}
