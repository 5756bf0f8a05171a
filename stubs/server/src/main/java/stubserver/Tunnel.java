/*
 * Stand-in for the app's backend (not the real server): its https side. A proxy CONNECT is answered by the stand-in
 * itself speaking TLS, with a certificate for the host asked for, signed by a certificate authority of its own that
 * is made at start. The JVMs that use the stand-in trust that authority through javax.net.ssl.trustStore
 * (trustStore()), and nothing else does. The certificates are written here in DER, as X.509 lays them out.
 */
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class Tunnel {

	static final String PASSWORD = "stubserver";

	private final File trustStore;
	private final KeyPair authorityKeys;
	private final Certificate authority;
	private final Map<String, SSLContext> contexts = new HashMap<>();
	private long serial = System.currentTimeMillis();

	Tunnel() throws IOException, GeneralSecurityException {
		authorityKeys = keys();
		// basicConstraints (critical): a certificate authority
		byte[] ca = der(0x30, oid("2.5.29.19"), der(0x01, (byte) 0xFF), der(0x04, der(0x30, der(0x01, (byte) 0xFF))));
		authority = certificate("stubserver CA", authorityKeys, ca);
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("ca", authority);
		trustStore = File.createTempFile("stubserver-trust", ".p12");
		trustStore.deleteOnExit();
		try (OutputStream out = new FileOutputStream(trustStore)) {
			trust.store(out, PASSWORD.toCharArray());
		}
	}

	/** The trust store (PKCS12, password PASSWORD) that holds the stand-in's authority. */
	String trustStore() {
		return trustStore.getPath();
	}

	/** The TLS context of one host: its own key, with a certificate for that name signed by the authority. */
	synchronized SSLContext context(String host) throws IOException, GeneralSecurityException {
		SSLContext c = contexts.get(host);
		if (c == null) {
			KeyPair own = keys();
			// subjectAltName: the host's name
			byte[] san = der(0x30, oid("2.5.29.17"), der(0x04, der(0x30, der(0x82, host.getBytes(StandardCharsets.US_ASCII)))));
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(null, null);
			ks.setKeyEntry("host", own.getPrivate(), PASSWORD.toCharArray(), new Certificate[] {certificate(host, own, san), authority});
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, PASSWORD.toCharArray());
			c = SSLContext.getInstance("TLS", "SunJSSE");
			c.init(kmf.getKeyManagers(), null, null);
			contexts.put(host, c);
		}
		return c;
	}

	private static KeyPair keys() throws GeneralSecurityException {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
		g.initialize(2048);
		return g.generateKeyPair();
	}

	/** An X.509 v3 certificate for the name, signed with the authority's key (or its own, for the authority). */
	private Certificate certificate(String name, KeyPair subject, byte[] extension) throws IOException, GeneralSecurityException {
		byte[] algorithm = der(0x30, oid("1.2.840.113549.1.1.11"), der(0x05));
		SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		long now = System.currentTimeMillis();
		byte[] tbs = der(0x30,
				der(0xA0, der(0x02, (byte) 2)),
				der(0x02, BigInteger.valueOf(++serial).toByteArray()),
				algorithm,
				name("stubserver CA"),
				der(0x30, der(0x17, utc.format(new Date(now - 86400000L)).getBytes(StandardCharsets.US_ASCII)),
						der(0x17, utc.format(new Date(now + 3650 * 86400000L)).getBytes(StandardCharsets.US_ASCII))),
				name(name),
				subject.getPublic().getEncoded(),
				der(0xA3, der(0x30, extension)));
		PrivateKey signer = authorityKeys == null ? subject.getPrivate() : authorityKeys.getPrivate();
		Signature s = Signature.getInstance("SHA256withRSA", "SunRsaSign");
		s.initSign(signer);
		s.update(tbs);
		byte[] signature = s.sign();
		byte[] bits = new byte[signature.length + 1];
		System.arraycopy(signature, 0, bits, 1, signature.length);
		byte[] cert = der(0x30, tbs, algorithm, der(0x03, bits));
		return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert));
	}

	/** A distinguished name of one common name. */
	private static byte[] name(String cn) throws IOException {
		return der(0x30, der(0x31, der(0x30, oid("2.5.4.3"), der(0x0C, cn.getBytes(StandardCharsets.UTF_8)))));
	}

	private static byte[] oid(String dotted) throws IOException {
		String[] p = dotted.split("\\.");
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(Integer.parseInt(p[0]) * 40 + Integer.parseInt(p[1]));
		for (int i = 2; i < p.length; i++) {
			long v = Long.parseLong(p[i]);
			int shift = 63 - Long.numberOfLeadingZeros(v | 1);
			for (int s = shift / 7 * 7; s > 0; s -= 7) {
				b.write((int) (0x80 | (v >> s) & 0x7F));
			}
			b.write((int) (v & 0x7F));
		}
		return der(0x06, b.toByteArray());
	}

	/** One DER value: the tag, the length of the parts, the parts. */
	private static byte[] der(int tag, byte[]... parts) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			body.write(p);
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(tag);
		int n = body.size();
		if (n < 0x80) {
			b.write(n);
		} else {
			int bytes = n > 0xFFFF ? 3 : n > 0xFF ? 2 : 1;
			b.write(0x80 | bytes);
			for (int i = bytes - 1; i >= 0; i--) {
				b.write(n >> (8 * i));
			}
		}
		body.writeTo(b);
		return b.toByteArray();
	}

	private static byte[] der(int tag, byte value) throws IOException {
		return der(tag, new byte[] {value});
	}

	private static byte[] der(int tag) throws IOException {
		return der(tag, new byte[0]);
	}
}
