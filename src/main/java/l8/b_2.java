package l8;

import kotlin.jvm.internal.Intrinsics;

import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class b_2 implements e_2 {
    private final Map<X500Principal, Set<X509Certificate>> trustedCerts;

    public b_2(X509Certificate... caCerts) {
        Intrinsics.checkNotNullParameter(caCerts, "caCerts");
        Map map = new LinkedHashMap();
        for (X509Certificate caCert : caCerts) {
            X500Principal subjectX500Principal = caCert.getSubjectX500Principal();
            Intrinsics.checkNotNullExpressionValue(subjectX500Principal, "caCert.subjectX500Principal");
            Object subjectCerts = map.get(subjectX500Principal);
            if (subjectCerts == null) {
                subjectCerts = new LinkedHashSet();
                map.put(subjectX500Principal, subjectCerts);
            }
            ((Set) subjectCerts).add(caCert);
        }
        this.trustedCerts = map;
    }

    // Returns the trusted certificate whose public key verifies the given certificate, or null
    @Override
    public X509Certificate a(X509Certificate cert) {
        Object match;
        Intrinsics.checkNotNullParameter(cert, "cert");
        X500Principal issuerX500Principal = cert.getIssuerX500Principal();
        X509Certificate issuer = null;
        Iterable iterable = this.trustedCerts.get(issuerX500Principal);
        if (iterable != null) {
            Iterator it = iterable.iterator();
            while (true) {
                if (!it.hasNext()) {
                    match = null;
                    break;
                }
                match = it.next();
                X509Certificate candidate = (X509Certificate) match;
                boolean verified = false;
                try {
                    cert.verify(candidate.getPublicKey());
                    verified = true;
                } catch (Exception ignored) {
                }
                if (verified) {
                    break;
                }
            }
            issuer = (X509Certificate) match;
            if (issuer != null) {
                return issuer;
            }
        }
        return issuer;
    }

    @Override
    public boolean equals(Object other) {
        if (other != this && (!(other instanceof b_2) || !Intrinsics.areEqual(((b_2) other).trustedCerts, this.trustedCerts))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.trustedCerts.hashCode();
    }
}
