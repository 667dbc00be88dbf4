/*
 * Builds a three-level chain with OkHttp's HeldCertificate: a root CA, an intermediate signed by
 * the root, and a server leaf for reader.example signed by the intermediate. It also builds an
 * impostor that has the root's name but its own key. These check BasicTrustRootIndex lookups and
 * the cleaner the platform builds.
 */
package l8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.UncheckedIOException;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.Test;

public class TrustTest {
  /**
   * certificateAuthority(1) lets one CA sit below this root, which the intermediate needs.
   */
  final HeldCertificate root = new HeldCertificate.Builder().certificateAuthority(1).commonName("root").build();
  final HeldCertificate intermediate = new HeldCertificate.Builder().certificateAuthority(0)
      .commonName("intermediate").signedBy(root).build();
  final HeldCertificate server = new HeldCertificate.Builder().commonName("reader")
      .addSubjectAlternativeName("reader.example").signedBy(intermediate).build();
  // Same subject as root, other key: found by name, refused by signature.
  final HeldCertificate impostor = new HeldCertificate.Builder().certificateAuthority(1).commonName("root").build();

  @Test
  public void trustRootIndexFindsOnlyTheCaThatSigned() {
    assertEquals(root.certificate(),
        new BasicTrustRootIndex(root.certificate()).findByIssuerAndSignature(intermediate.certificate()));
    // Found by name, but the signature fails, so the result is null.
    assertNull(new BasicTrustRootIndex(impostor.certificate()).findByIssuerAndSignature(intermediate.certificate()));
    // The server's issuer is the intermediate, which is not in the index.
    assertNull(new BasicTrustRootIndex(root.certificate()).findByIssuerAndSignature(server.certificate()));
  }

  @Test
  public void cleanerEndsATrustedChainAtItsRootAndRefusesAnUntrustedOne() {
    X509TrustManager trustManager = new HandshakeCertificates.Builder()
        .addTrustedCertificate(root.certificate()).build().trustManager();
    CertificateChainCleaner cleaner = CertificateChainCleaner.Companion.get(trustManager);
    // The chain sent without its root comes back ending at the trusted root.
    assertEquals(List.of(server.certificate(), intermediate.certificate(), root.certificate()),
        cleaner.clean(List.of(server.certificate(), intermediate.certificate()), "reader.example"));

    HeldCertificate stranger = new HeldCertificate.Builder().commonName("reader").signedBy(impostor).build();
    // A chain that leads only to the impostor is refused, wrapped as UncheckedIOException by the
    // stub platform.
    UncheckedIOException refused = assertThrows(UncheckedIOException.class,
        () -> cleaner.clean(List.of(stranger.certificate()), "reader.example"));
    assertTrue(refused.getCause() instanceof SSLPeerUnverifiedException);
  }
}
