/*
 * Trust manager that pins server connections to one expected certificate: a chain is accepted only
 * if every certificate in it is within its validity period and verifies against the expected
 * certificate's public key.
 */
package de.privatra.svnet.common.service.internal;

import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SvNetTrustManager implements X509TrustManager {

	private static final Logger LOG = LoggerFactory.getLogger(SvNetTrustManager.class);

	/**
	 * Only this certificate's public key decides acceptance; its serial, subject and signature
	 * length are just printed.
	 */
	private X509Certificate expectedCertificate;

	public SvNetTrustManager(X509Certificate expectedCertificate) {
		this.expectedCertificate = expectedCertificate;
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
		// An empty chain or auth type fails with IllegalArgumentException before any certificate
		// is inspected.
		if (certificates == null || certificates.length == 0) {
			throw new IllegalArgumentException("Null or Zero-length certificate chain.");
		} else if (authType == null || authType.length() == 0) {
			throw new IllegalArgumentException("Null or Zero-length authentication type");
		}

		try {
			System.out.println("Zertifikate: " + certificates.length);
			for (final X509Certificate cert : certificates) {
				try {
					// Checks against the current time; an expired or not-yet-valid certificate
					// becomes a CertificateException whose message says expired.
					cert.checkValidity();
				} catch (final Exception e) {
					throw new CertificateException("Certificate not trusted. It has expired", e);
				}
				System.out.println("getSerialNumber Server encoded  : " + cert.getSerialNumber());
				System.out.println("getSerialNumber Expected encoded: " + expectedCertificate.getSerialNumber());
				
				System.out.println("Verify certificate: " + cert.getSubjectDN().getName());
				System.out.println("Expected certificate: " + expectedCertificate.getSubjectDN().getName());
				
				System.out.println("Cert Server  : " + cert.getPublicKey().toString());
				System.out.println("Cert Expected: " + expectedCertificate.getPublicKey().toString());
				
				System.out.println("CertSig Server  : " + cert.getSignature().length);
				System.out.println("CertSig Expected: " + expectedCertificate.getSignature().length);
				
				LOG.info("Verify certificate: {}", cert.getSubjectDN().getName());

				// Throws if this certificate was not signed with the expected key, so one failing
				// element rejects the whole chain.
				cert.verify(expectedCertificate.getPublicKey());
			}
		} catch (GeneralSecurityException tEx) {
			// CertificateException is itself a GeneralSecurityException, so the validity failure
			// from the loop is also logged and wrapped here.
			LOG.error("Certificate not accepted.", tEx);
			throw new CertificateException(tEx);
		}
	}
}
