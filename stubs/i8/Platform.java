// Stand-in for OkHttp's platform (whose real class returns OkHttp's own cleaner type): get() and a
// certificate chain cleaner of type l8.CertificateChainCleaner that hands the cleaning on to
// okhttp3.internal.tls.CertificateChainCleaner.
package i8;

import java.io.UncheckedIOException;
import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

import l8.CertificateChainCleaner;

public class Platform {
    public static final Companion Companion = new Companion();
    private static final Platform PLATFORM = new Platform();

    public static final class Companion {
        public Platform get() {
            // Always one plain instance, unlike OkHttp, which picks a platform-specific subclass.
            return PLATFORM;
        }
    }

    // An untrusted chain throws UncheckedIOException around OkHttp's SSLPeerUnverifiedException.
    public CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager trustManager) {
        okhttp3.internal.tls.CertificateChainCleaner cleaner =
                okhttp3.internal.tls.CertificateChainCleaner.Companion.get(trustManager);
        return new CertificateChainCleaner() {
            @Override
            public List<Certificate> clean(List<? extends Certificate> chain, String hostname) {
                try {
                    return cleaner.clean(chain, hostname);
                } catch (SSLPeerUnverifiedException e) {
                    throw new UncheckedIOException(e);
                }
            }
        };
    }
}
