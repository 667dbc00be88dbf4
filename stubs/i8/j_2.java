// Stand-in for OkHttp's platform (not served under this name): get() and a certificate chain
// cleaner of type l8.c_2 that hands the cleaning on to okhttp3.internal.tls.CertificateChainCleaner.
package i8;

import java.io.UncheckedIOException;
import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

import l8.c_2;
import okhttp3.internal.tls.CertificateChainCleaner;

public class j_2 {
    public static final a_2 c = new a_2();
    private static final j_2 PLATFORM = new j_2();

    public static final class a_2 {
        public j_2 g() {
            return PLATFORM;
        }
    }

    // An untrusted chain throws UncheckedIOException around OkHttp's SSLPeerUnverifiedException.
    public c_2 c(X509TrustManager trustManager) {
        CertificateChainCleaner cleaner = CertificateChainCleaner.Companion.get(trustManager);
        return new c_2() {
            @Override
            public List<Certificate> a(List<? extends Certificate> chain, String hostname) {
                try {
                    return cleaner.clean(chain, hostname);
                } catch (SSLPeerUnverifiedException e) {
                    throw new UncheckedIOException(e);
                }
            }
        };
    }
}
