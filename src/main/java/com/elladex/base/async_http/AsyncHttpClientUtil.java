package com.elladex.base.async_http;

import com.elladex.base.lapi_bean.LAPIResponse;
import com.elladex.base.utils.KLog;
import com.google.common.base.CharMatcher;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * Singleton around one shared AsyncHttpClient; the digest retries build their own clients instead.
 */
public class AsyncHttpClientUtil
{

	private static final boolean debug = true;

	private static AsyncHttpClientUtil INSTANCE = null;
	private AsyncHttpClient sClient = null;

	private AsyncHttpClientUtil()
	{
		sClient = new AsyncHttpClient();
		sClient.setUserAgent("andbase-http/1.0 (http://www.418log.org/)");
		sClient.addHeader("Accept-Encoding", "deflate");
		// A 5000 ms connect timeout on the shared client only; the digest clients set their own
		// 5000 ms timeout.
		sClient.getHttpClient().getParams().setParameter("http.connection.timeout", 5000);

	}

	/**
	 * Synchronized lazy creation, so concurrent first calls still get a single instance.
	 */
	public synchronized static AsyncHttpClientUtil getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new AsyncHttpClientUtil();
		}

		return INSTANCE;
	}

	public void test()
	{
		KLog.i(debug);
	}

	/**
	 * GET request
	 * @param url
	 * @param params
	 * @param asyncHttpResponseHandler
	 * @return
	 */
	public RequestHandle get(String url, RequestParams params, AsyncHttpResponseHandler asyncHttpResponseHandler)
	{
		// A null Context means this request cannot be cancelled by Context.
		return sClient.get(null, url, params, asyncHttpResponseHandler);
	}

	/**
	 * POST request
	 * @param url
	 * @param params
	 * @param asyncHttpResponseHandler
	 * @return
	 */
	public RequestHandle post(String url, RequestParams params, AsyncHttpResponseHandler asyncHttpResponseHandler)
	{
		return sClient.post(null, url, params, asyncHttpResponseHandler);
	}

	/**
	 * POST request with a JSON body
	 * @param url
	 * @param postContent
	 * @param contentType
	 * @param asyncHttpResponseHandler
	 * @return null if the entity could not be built
	 */
	public RequestHandle post(String url, String postContent, String contentType, AsyncHttpResponseHandler asyncHttpResponseHandler)
	{
		// Stays null if the entity cannot be built, so callers must check the handle. The
		// contentType argument goes to the client separately from the entity's fixed JSON type.
		RequestHandle requestHandle = null;
		try
		{
			StringEntity entity = new StringEntity(postContent, "utf-8");
			entity.setContentType("application/json; charset=utf-8");
			entity.setContentEncoding("utf-8");

			requestHandle = sClient.post(null, url, entity, contentType, asyncHttpResponseHandler);
		}
		catch (Exception e)
		{
			KLog.e(debug, "encoding error");
		}

		return requestHandle;
	}

	/**
	 * PUT request
	 * @param url
	 * @param params
	 * @param asyncHttpResponseHandler
	 * @return
	 */
	public RequestHandle put(String url, RequestParams params, AsyncHttpResponseHandler asyncHttpResponseHandler)
	{
		return sClient.put(null, url, params, asyncHttpResponseHandler);
	}

	/**
	 * GET request
	 * @param url
	 * @param params
	 * @param binaryHttpResponseHandler
	 * @return
	 */
	public RequestHandle get(String url, RequestParams params, BinaryHttpResponseHandler binaryHttpResponseHandler)
	{
		return sClient.get(null, url, params, binaryHttpResponseHandler);
	}

	/**
	 * Digest
	 * @param url
	 * @param headers
	 * @param responseBody
	 * @param params
	 * @param responseHandlerInterface
	 * @param logInfo
	 * @param method
	 */
	private static void digest(final String url, final Header[] headers, final byte[] responseBody, final RequestParams params,
			final ResponseHandlerInterface responseHandlerInterface, final int logInfo, final int method)
	{
		// With an empty or null body there is no retry, and the caller's handler gets a failure.
		if (responseBody == null || responseBody.length == 0)
		{
			KLog.e(debug, "responseBody is empty");
			responseHandlerInterface.sendFailureMessage(0, headers, responseBody, new IllegalStateException("responseBody is empty"));
			return;
		}

		String responseString;
		try
		{
			responseString = new String(responseBody, "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// Falls back to the platform charset only if UTF-8 is reported unsupported.
			responseString = new String(responseBody, Charset.defaultCharset());
		}

		LAPIResponse response;
		try
		{
			response = new Gson().fromJson(responseString, LAPIResponse.class);
		}
		catch (Exception e)
		{
			KLog.e(debug, "parse json error");
			responseHandlerInterface.sendFailureMessage(0, headers, responseBody, e);
			return;
		}

		String authString = AsyncHttpClientUtil.getAuthHeaderFiled(headers);
		// The uri sent in the retry comes from the body's ResponseURL, not from url.
		AsyncHttpClient client = AsyncHttpClientUtil.getDigestAuthClient(response.getResponse().getResponseURL(), authString, logInfo);
		if (client != null)
		{
			switch (method)
			{
			case Method.GET:
				client.get(null, url, params, responseHandlerInterface);
				break;

			case Method.POST:
				client.post(null, url, params, responseHandlerInterface);
				break;

			case Method.PUT:
				client.put(null, url, params, responseHandlerInterface);
				break;

			case Method.DELETE:

				break;

			default:
				KLog.e(debug, "Unknown method");
				break;
			}
		}
		else
		{
			KLog.e(debug, "Auth HttpClient is null");
		}
	}

	/**
	 * GET request with Authorization
	 * @param url
	 * @param params
	 * @param asyncHttpResponseHandler
	 * @param logInfo
	 */
	public void getWithDigest(final String url, final RequestParams params, final AsyncHttpResponseHandler asyncHttpResponseHandler,
			final int logInfo)
	{

		// The first request is sent without credentials. The retry happens only on failure, where
		// a challenge is expected; on success the response is passed to the caller's handler.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		client.get(url, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				digest(url, headers, responseBody, params, asyncHttpResponseHandler, logInfo, Method.GET);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				KLog.iKV(debug, "lvkang statusCode", statusCode);
				asyncHttpResponseHandler.sendSuccessMessage(statusCode, headers, responseBody);
			}
		});

	}

	/**
	 * GET request with Authorization
	 * @param url
	 * @param params
	 * @param binaryHttpResponseHandler
	 * @param logInfo
	 */
	public void getWithDigest(final String url, final RequestParams params, final BinaryHttpResponseHandler binaryHttpResponseHandler,
			final int logInfo)
	{

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		client.get(url, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				digest(url, headers, responseBody, params, binaryHttpResponseHandler, logInfo, Method.GET);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				KLog.iKV(debug, "lvkang statusCode", statusCode);
				binaryHttpResponseHandler.sendSuccessMessage(statusCode, headers, responseBody);
			}
		});

	}

	/**
	 * POST request with Authorization
	 * @param url
	 * @param params
	 * @param asyncHttpResponseHandler
	 * @param logInfo
	 */
	public void postWithDigest(final String url, final RequestParams params, final AsyncHttpResponseHandler asyncHttpResponseHandler,
			final int logInfo)
	{

		// The challenge is fetched with a GET on the shared client; only the retry, or the plain
		// request when no challenge comes, uses POST.
		AsyncHttpClientUtil.this.get(url, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				KLog.iKV(debug, "lvkang statusCode", statusCode);
				digest(url, headers, responseBody, params, asyncHttpResponseHandler, logInfo, Method.POST);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				KLog.iKV(debug, "lvkang statusCode", statusCode);
				AsyncHttpClientUtil.this.post(url, params, asyncHttpResponseHandler);
			}
		});
	}

	/**
	 * PUT request with Authorization
	 * @param url
	 * @param params
	 * @param asyncHttpResponseHandler
	 * @param logInfo
	 */
	public void putWithDigest(final String url, final RequestParams params, final AsyncHttpResponseHandler asyncHttpResponseHandler,
			final int logInfo)
	{

		AsyncHttpClientUtil.this.get(url, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				KLog.iKV(debug, "lvkang statusCode", statusCode);
				digest(url, headers, responseBody, params, asyncHttpResponseHandler, logInfo, Method.PUT);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				KLog.iKV(debug, "lvkang statusCode", statusCode);
				AsyncHttpClientUtil.this.put(url, params, asyncHttpResponseHandler);
			}
		});
	}

	/**
	 * Returns the value of the first WWW-Authenticate header, matching the name in any case, or
	 * null if there is none or headers is null.
	 */
	private static String getAuthHeaderFiled(Header[] headers)
	{
		String authString = null;

		if (headers != null)
		{
			for (Header header : headers)
			{
				if (header.getName().equalsIgnoreCase("WWW-Authenticate"))
				{
					authString = header.getValue();
					break;
				}
			}
		}

		return authString;
	}

	/**
	 * Example: realm="r", qop="auth" gives {realm=r, qop=auth}. Quotes, tabs and spaces are
	 * trimmed, and limit(2) keeps later '=' in the value, so a=b=c maps a to "b=c". A part with no
	 * '=' has only one field and is skipped. For a repeated key, the last one wins.
	 */
	private static HashMap<String, String> splitAuthFields(String unparsed)
	{
		HashMap<String, String> result = Maps.newHashMap();
		CharMatcher trimmer = CharMatcher.anyOf("\"\t ");
		Splitter commaSplitter = Splitter.on(',').trimResults().omitEmptyStrings();
		Splitter equalSplitter = Splitter.on('=').trimResults(trimmer).limit(2);

		for (String part : commaSplitter.split(unparsed))
		{
			String[] fields = Iterables.toArray(equalSplitter.split(part), String.class);
			if (fields.length == 2)
			{
				result.put(fields[0], fields[1]);
			}
		}
		return result;
	}

	/**
	 * Returns null unless the header starts with "Digest " (case-sensitive, trailing space
	 * included). For logInfo 42, realm r and uri /x the header is: Digest
	 * username="admin",realm="r",nonce="42",uri="/x",response="". A missing realm is appended as
	 * the text null.
	 */
	private static AsyncHttpClient getDigestAuthClient(String urlPath, String headerFiled, int logInfo)
	{
		AsyncHttpClient client = null;
		if (headerFiled != null && headerFiled.startsWith("Digest "))
		{
			StringBuilder sb = new StringBuilder();
			String unparsed = headerFiled.substring("Digest ".length());
			HashMap<String, String> authFields = splitAuthFields(unparsed);
			String userName = "admin";
			String realm = authFields.get("realm");
			String nonce = String.valueOf(logInfo);
			String uri = urlPath;

			// need to calculate
			String response = "";

			sb.append("Digest ");
			sb.append("username").append("=\"").append(userName).append("\",");
			sb.append("realm").append("=\"").append(realm).append("\",");
			sb.append("nonce").append("=\"").append(nonce).append("\",");
			sb.append("uri").append("=\"").append(uri).append("\",");
			sb.append("response").append("=\"").append(response).append("\"");

			KLog.iKV(debug, "sb.toString()", sb.toString());
			KLog.iKV(debug, "", sb.toString());

			client = new AsyncHttpClient();
			client.addHeader("Authorization", sb.toString());
		}
		return client;
	}

	/**
	 * Selects which verb digest uses for the authenticated retry.
	 */
	static class Method
	{
		static final int GET = 0;
		static final int POST = 1;
		static final int PUT = 2;
		static final int DELETE = 3;
	}

}
