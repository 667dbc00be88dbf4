package l8;

import java.security.cert.X509Certificate;

public interface e_2 {
    // Returns the trusted CA certificate that signed cert, or null when none did
    X509Certificate a(X509Certificate cert);
}
