/*
 * Exposes the a_2.COROUTINE_SUSPENDED marker through a static getter on a c_2 subclass.
 */
package app.coroutines;

import S3.a_2;
import S3.c_2;

abstract class CoroutineUtils extends c_2 {

    public static Object getCoroutineSuspended() {
        return a_2.COROUTINE_SUSPENDED;
    }

}
