/*
 * Implements c_2 by rethrowing every CorruptionException it receives, so the continuation is never
 * resumed and the error reaches the caller.
 */
package app.datastore;

import R3.e_2;

import S.c_2;

import androidx.datastore.core.CorruptionException;

public final class RethrowingCorruptionHandler implements c_2 {
    @Override
    public Object a(CorruptionException exception, e_2 continuation) {
        // sneakyThrow never returns normally, so this outer throw only satisfies the declared
        // return type.
        throw RethrowingCorruptionHandler.<RuntimeException>sneakyThrow(exception);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
