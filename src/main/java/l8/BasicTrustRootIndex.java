/*
 * Indexes trusted CA certificates by subject name so that a certificate's issuer can be found by
 * name first and then confirmed by checking its signature against each candidate's public key. The
 * constructor builds the map once and it never changes afterwards, so lookups, equals and hashCode
 * all read the same fixed data.
 */
package l8;

import kotlin.jvm.internal.Intrinsics;

import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class BasicTrustRootIndex implements TrustRootIndex {
    /**
     * Several CAs can share one subject name with different keys, so each name maps to a set and
     * not to a single certificate.
     */
    private final Map<X500Principal, Set<X509Certificate>> trustedCerts;

    public BasicTrustRootIndex(X509Certificate... caCerts) {
        Intrinsics.checkNotNullParameter(caCerts, "caCerts");
        // Linked map and set keep the order of caCerts, so a lookup tries same-named candidates in
        // the order they were given.
        Map<X500Principal, Set<X509Certificate>> map = new LinkedHashMap<>();
        for (X509Certificate caCert : caCerts) {
            X500Principal subjectX500Principal = caCert.getSubjectX500Principal();
            Intrinsics.checkNotNullExpressionValue(subjectX500Principal, "caCert.subjectX500Principal");
            Set<X509Certificate> subjectCerts = map.get(subjectX500Principal);
            if (subjectCerts == null) {
                subjectCerts = new LinkedHashSet<>();
                map.put(subjectX500Principal, subjectCerts);
            }
            // Adding an equal certificate again leaves the set unchanged, so duplicates in caCerts
            // collapse to one entry.
            subjectCerts.add(caCert);
        }
        this.trustedCerts = map;
    }

    // Returns the trusted certificate whose public key verifies the given certificate, or null
    @Override
    public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
        X509Certificate match;
        Intrinsics.checkNotNullParameter(cert, "cert");
        X500Principal issuerX500Principal = cert.getIssuerX500Principal();
        X509Certificate issuer = null;
        // The name lookup only narrows the candidates. A null here means no trusted certificate
        // has that subject, and the method falls through to return null.
        Iterable<X509Certificate> iterable = this.trustedCerts.get(issuerX500Principal);
        if (iterable != null) {
            Iterator<X509Certificate> it = iterable.iterator();
            while (true) {
                if (!it.hasNext()) {
                    // Every candidate failed to verify, so there is no match and the result is
                    // null.
                    match = null;
                    break;
                }
                match = it.next();
                boolean verified = false;
                // verify throws when the signature was not made by this key. Any exception counts
                // as "not this one" and the loop moves on to the next candidate.
                try {
                    cert.verify(match.getPublicKey());
                    verified = true;
                } catch (Exception ignored) {
                }
                if (verified) {
                    break;
                }
            }
            issuer = match;
            if (issuer != null) {
                return issuer;
            }
        }
        return issuer;
    }

    @Override
    public boolean equals(Object other) {
        // Map and Set equality ignore order, so two indexes built from the same certificates in
        // any order are equal.
        if (other != this && (!(other instanceof BasicTrustRootIndex) || !Intrinsics.areEqual(((BasicTrustRootIndex) other).trustedCerts, this.trustedCerts))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.trustedCerts.hashCode();
    }
}
