/*
 * Defines the chain-cleaning contract and a factory that asks the platform singleton to build a
 * cleaner for a given trust manager. The class itself holds no state, and all of the cleaning is
 * done by the object the platform returns.
 */
package l8;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import i8.Platform;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.X509TrustManager;

public abstract class CertificateChainCleaner {
    public static final Companion Companion = new Companion(null);

    public abstract List<Certificate> clean(List<? extends Certificate> chain, String hostname);

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored and exists only to reach the private constructor; the
         * static field passes null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final CertificateChainCleaner get(X509TrustManager trustManager) {
            Intrinsics.checkNotNullParameter(trustManager, "trustManager");
            // Builds a new cleaner on every call; no cleaner is kept between calls.
            return Platform.Companion.get().buildCertificateChainCleaner(trustManager);
        }
    }
}
