/*
 * An X509TrustManager that logs each certificate check and then passes it to the platform's
 * default trust manager, built from the system key store. A failed check is rethrown as an
 * unchecked IllegalArgumentException instead of the CertificateException the interface declares.
 */
package com.lanroro.server;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class LoggingTrustManager implements X509TrustManager
{
	private final X509TrustManager platformDefault = defaultTrustManager();

	/**
	 * Initialising the factory with a null KeyStore loads the system default trust anchors. The
	 * first X509 manager found is used, and finding none throws IllegalStateException when this
	 * class is constructed.
	 */
	private static X509TrustManager defaultTrustManager()
	{
		try
		{
			TrustManagerFactory factory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers())
			{
				if (manager instanceof X509TrustManager)
				{
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("No X509TrustManager available");
	}

	public void checkClientTrusted(final X509Certificate[] chain,
			final String authType)
	{
		// The chain length and each certificate's text are logged before the decision, so rejected
		// chains are recorded too.
		Log.i(AppConstants.APP_NAME, "checkClientTrusted" + chain.length
				+ " authtype" + authType);
		for (int i = 0; i < chain.length; i++)
		{
			Log.i(AppConstants.APP_NAME,
					"Certificate " + "[" + i + "] =>" + chain[i].toString());
		}
		try
		{
			this.platformDefault.checkClientTrusted(chain, authType);
		} catch (CertificateException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	public void checkServerTrusted(final X509Certificate[] chain,
			final String authType)
	{
		Log.i(AppConstants.APP_NAME,
				"checkServerTrusted certs count" + chain.length);
		try
		{
			this.platformDefault.checkServerTrusted(chain, authType);
		} catch (CertificateException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	public X509Certificate[] getAcceptedIssuers()
	{
		Log.i(AppConstants.APP_NAME, "getAcceptedIssuers");
		return this.platformDefault.getAcceptedIssuers();
	}
}
