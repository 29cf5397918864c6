/*
 * Stand-in for Cling's Android configuration AndroidUpnpServiceConfiguration (jUPnP has no
 * Android module). jUPnP's default configuration refuses to run on Android and its default
 * HTTP transport needs Jetty; this one is jUPnP's default configuration made for the Android
 * runtime, with its HTTP transport on the JDK: the stream server on com.sun.net.httpserver
 * (through jUPnP's HttpExchangeUpnpStream), the stream client on HttpURLConnection (which
 * knows no GENA methods, so event subscriptions to remote devices fail). The interfaces used
 * are those that jUPnP's network address factory finds.
 */
package org.jupnp.android;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.model.message.Connection;
import org.jupnp.model.message.StreamRequestMessage;
import org.jupnp.model.message.StreamResponseMessage;
import org.jupnp.model.message.UpnpHeaders;
import org.jupnp.model.message.UpnpMessage;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.transport.Router;
import org.jupnp.transport.impl.HttpExchangeUpnpStream;
import org.jupnp.transport.spi.AbstractStreamClient;
import org.jupnp.transport.spi.AbstractStreamClientConfiguration;
import org.jupnp.transport.spi.InitializationException;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.StreamClient;
import org.jupnp.transport.spi.StreamClientConfiguration;
import org.jupnp.transport.spi.StreamServer;
import org.jupnp.transport.spi.StreamServerConfiguration;

import android.net.wifi.WifiManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class AndroidUpnpServiceConfiguration extends DefaultUpnpServiceConfiguration
{
	public AndroidUpnpServiceConfiguration(WifiManager wifiManager)
	{
		super(false);
	}

	@Override
	public StreamClient createStreamClient()
	{
		return new UrlConnectionStreamClient(
				new AbstractStreamClientConfiguration(getSyncProtocolExecutorService())
				{
				});
	}

	@Override
	public StreamServer createStreamServer(NetworkAddressFactory networkAddressFactory)
	{
		return new HttpServerStreamServer(networkAddressFactory.getStreamListenPort());
	}

	static class HttpServerStreamServer implements StreamServer<StreamServerConfiguration>
	{
		private final int listenPort;
		private HttpServer server;

		HttpServerStreamServer(int listenPort)
		{
			this.listenPort = listenPort;
		}

		@Override
		public synchronized void init(InetAddress bindAddress, final Router router)
				throws InitializationException
		{
			try
			{
				server = HttpServer.create(new InetSocketAddress(bindAddress, listenPort), 0);
			} catch (IOException e)
			{
				throw new InitializationException("Could not start HTTP server on " + bindAddress, e);
			}
			server.createContext("/", exchange -> router.received(
					new HttpExchangeUpnpStream(router.getProtocolFactory(), exchange)
					{
						@Override
						protected Connection createConnection()
						{
							return new ExchangeConnection(exchange);
						}
					}));
		}

		@Override
		public synchronized int getPort()
		{
			return server.getAddress().getPort();
		}

		@Override
		public StreamServerConfiguration getConfiguration()
		{
			return () -> listenPort;
		}

		@Override
		public synchronized void run()
		{
			server.start();
		}

		@Override
		public synchronized void stop()
		{
			if (server != null)
			{
				server.stop(0);
			}
		}
	}

	/** The exchange does not tell when its client has gone: it counts as open. */
	static class ExchangeConnection implements Connection
	{
		private final HttpExchange exchange;

		ExchangeConnection(HttpExchange exchange)
		{
			this.exchange = exchange;
		}

		@Override
		public boolean isOpen()
		{
			return true;
		}

		@Override
		public InetAddress getRemoteAddress()
		{
			return exchange.getRemoteAddress().getAddress();
		}

		@Override
		public InetAddress getLocalAddress()
		{
			return exchange.getLocalAddress().getAddress();
		}
	}

	static class UrlConnectionStreamClient
			extends AbstractStreamClient<StreamClientConfiguration, HttpURLConnection>
	{
		private final StreamClientConfiguration configuration;

		UrlConnectionStreamClient(StreamClientConfiguration configuration)
		{
			this.configuration = configuration;
		}

		@Override
		public StreamClientConfiguration getConfiguration()
		{
			return configuration;
		}

		@Override
		protected HttpURLConnection createRequest(StreamRequestMessage requestMessage)
		{
			try
			{
				return (HttpURLConnection) requestMessage.getUri().toURL().openConnection();
			} catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}

		@Override
		protected Callable<StreamResponseMessage> createCallable(
				final StreamRequestMessage requestMessage, final HttpURLConnection connection)
		{
			return () -> {
				connection.setRequestMethod(requestMessage.getOperation().getHttpMethodName());
				connection.setConnectTimeout(configuration.getTimeoutSeconds() * 1000);
				connection.setReadTimeout(configuration.getTimeoutSeconds() * 1000);
				for (Map.Entry<String, List<String>> header : requestMessage.getHeaders().entrySet())
				{
					for (String value : header.getValue())
					{
						connection.addRequestProperty(header.getKey(), value);
					}
				}
				if (requestMessage.hasBody())
				{
					connection.setDoOutput(true);
					try (OutputStream out = connection.getOutputStream())
					{
						out.write(requestMessage.getBodyBytes());
					}
				}
				final int status = connection.getResponseCode();
				final StreamResponseMessage responseMessage = new StreamResponseMessage(
						new UpnpResponse(status, connection.getResponseMessage()));
				final UpnpHeaders headers = new UpnpHeaders();
				for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet())
				{
					if (header.getKey() != null)
					{
						for (String value : header.getValue())
						{
							headers.add(header.getKey(), value);
						}
					}
				}
				responseMessage.setHeaders(headers);
				final InputStream in = status < 400 ? connection.getInputStream()
						: connection.getErrorStream();
				if (in != null)
				{
					try (in)
					{
						final byte[] body = in.readAllBytes();
						if (body.length > 0 && responseMessage.isContentTypeMissingOrText())
						{
							responseMessage.setBodyCharacters(body);
						} else if (body.length > 0)
						{
							responseMessage.setBody(UpnpMessage.BodyType.BYTES, body);
						}
					}
				}
				return responseMessage;
			};
		}

		@Override
		protected void abort(HttpURLConnection connection)
		{
			connection.disconnect();
		}

		@Override
		protected boolean logExecutionException(Throwable t)
		{
			return false;
		}

		@Override
		public void stop()
		{
			// the requests run on the configuration's executor, which the configuration shuts down
		}
	}
}
