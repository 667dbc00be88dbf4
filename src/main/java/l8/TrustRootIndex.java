/*
 * Lookup contract that BasicTrustRootIndex implements by grouping trusted CAs by subject.
 */
package l8;

import java.security.cert.X509Certificate;

public interface TrustRootIndex {
    // Returns the trusted CA certificate that signed cert, or null when none did
    X509Certificate findByIssuerAndSignature(X509Certificate cert);
}
