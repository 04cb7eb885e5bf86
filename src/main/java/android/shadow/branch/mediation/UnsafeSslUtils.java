/*
 * Builds an SSL socket factory from an SSLContext initialised with null key and trust managers, so
 * JSSE uses its installed defaults. It also returns the platform's default hostname verifier. A
 * failure creating the context is rethrown as a RuntimeException.
 */
package android.shadow.branch.mediation;

import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class UnsafeSslUtils {

	public static SSLSocketFactory createSslSocketFactory() {
		try {
			SSLContext sslContext = SSLContext.getInstance("SSL");
			sslContext.init(null, null, new SecureRandom());
			return sslContext.getSocketFactory();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static HostnameVerifier createTrustAllHostnameVerifier() {
		return HttpsURLConnection.getDefaultHostnameVerifier();
	}
}
