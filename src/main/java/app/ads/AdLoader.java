/*
 * Starts a Wn load either on the calling thread or on the K1.c_2.b executor. loadInternal always
 * calls Cf.a(context) first. When Cg.j.e() and B_2.c().b(Cf.vb) are both true, it wraps the same
 * arguments in an AdLoadTask and queues it. Otherwise it builds the Wn inline.
 */
package app.ads;

import G1.B_2;
import G1.y1_2;

import S1.b_2;

import android.content.Context;

import com.google.android.gms.internal.ads.Cf;
import com.google.android.gms.internal.ads.Cg;
import com.google.android.gms.internal.ads.Wn;

import y1.g_2;

public class AdLoader {
    private final y1_2 delegate;

    public AdLoader(y1_2 delegate) {
        this.delegate = delegate;
    }

    public static void load(final Context context, final y1.c_2 delegate, final g_2 provider, final b_2 listener) {
        // The public entry point always passes a null string as the fourth argument.
        AdLoader.loadInternal(context, delegate, provider, null, listener);
    }

    private static void loadInternal(final Context context, final y1.c_2 delegate, final g_2 provider, final String str, final b_2 listener) {
        Cf.a(context);
        if ((boolean) Cg.j.e() &&
                (boolean) B_2.c().b(Cf.vb)) {
            K1.c_2.b.execute(new AdLoadTask(context, delegate, provider, str, listener));
            return;
        }
        // This inline path repeats the null-provider guard used in AdLoadTask.run.
        new Wn(context, delegate, provider == null ? null : provider.a(), str).b(listener);
    }

    public String getIdentifier() {
        return this.delegate.a();
    }
}
