package l8;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import i8.j_2;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.X509TrustManager;

public abstract class c_2 {
    public static final a_2 a = new a_2(null);

    public abstract List<Certificate> a(List<? extends Certificate> chain, String hostname);

    public static final class a_2 {
        private a_2() {
        }

        public a_2(DefaultConstructorMarker marker) {
            this();
        }

        public final c_2 a(X509TrustManager trustManager) {
            Intrinsics.checkNotNullParameter(trustManager, "trustManager");
            return j_2.c.g().c(trustManager);
        }
    }
}
