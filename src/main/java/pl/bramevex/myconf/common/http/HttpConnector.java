/*
 * Static HTTP helpers built on OkHttp. Every call builds its own client with a 5 s connect timeout
 * and a 15 s read timeout, and sends a User-Agent made from device build fields. All requests use
 * blocking execute(), which holds the calling thread until the exchange ends. Several methods take
 * a list of base addresses plus a path suffix and try each base in turn, accepting whatever the
 * last base returns. Failures are logged and come back as null or empty results rather than as
 * exceptions. The class also checks network state, opens links in a browser, and verifies
 * "signature;data" payloads against an RSA key stored in the assets.
 */
package pl.bramevex.myconf.common.http;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.FormBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.update.Base64Decoder;

public class HttpConnector {
	/**
	 * Used for sendPostBytes bodies, while jsonType below is used by sendPost.
	 */
	private static final MediaType octetStreamType = MediaType.parse("application/octet-stream; charset=utf-8");
	private static final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");

	public static boolean isNetworkAvailable (Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives false, and a network that is still connecting already counts as
		// available.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * Tries the given base addresses one after another until one answers with a non-empty body.
	 */
	public static String fetchStringFromAny(String context, String[] urlAdresses, ProgressListener progressListener) {
		// Stays true until a base gives an acceptable answer; an IOException leaves it true, so
		// the loop moves on to the next base.
		boolean notAnswered = true;
		int pos = 0;
		String tmp = null;
		OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
		httpClientBuilder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
		httpClientBuilder.readTimeout(15000L, TimeUnit.MILLISECONDS);
		OkHttpClient httpClient = httpClientBuilder.build();

		Response httpResponse;

		while(notAnswered && urlAdresses.length>pos) {
			// The full address is the base followed by the suffix passed in as context.
			String urlAdr = new String(urlAdresses[pos++] + context);
			try {

				Request.Builder reqBuilder = new Request.Builder();
				reqBuilder.addHeader("User-Agent", buildUserAgent());
				reqBuilder.url(urlAdr);
				Request requ = reqBuilder.build();

				httpResponse = httpClient.newCall(requ).execute();

				// The body is read whatever the status code; string() consumes and closes it.
				tmp = httpResponse.body().string();

				// A non-200 status or an empty body moves on to the next base, except on the last
				// base, whose answer is accepted as it is. For example, with two bases where the
				// first returns 500 with body "err" and the second throws, "err" is returned.
				if((httpResponse.code() != 200 || tmp == null || tmp.isEmpty()) && urlAdresses.length != pos)
					continue;

				notAnswered = false;

			} catch (IOException e) {
				Logger.e(HttpConnector.class.getSimpleName(), e.getMessage() != null ? e.getMessage() :
						"Something goes wrong with tryToGetContentAsString");
			} catch(IllegalArgumentException e) {
				Logger.e(HttpConnector.class.getSimpleName(),  e.getMessage() != null ? e.getMessage() :
						"Wrong url passed to method tryToGetContentAsString" + urlAdr);
			}
		}

		// Null when the array is empty or every attempt threw before reading a body.
		return tmp;
	}

	public static void openUrl(Context context, String link) {

		try {

			if(!link.startsWith("http://") && !link.startsWith("https://"))
				link = "http://" + link;

			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(link));
			// NEW_TASK lets a non-Activity context such as the application context start the
			// browser.
			browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(browserIntent);

		} catch (Exception e) {
			// Any failure while building or launching the intent, including having no app to
			// handle it, ends in this toast rather than an exception.
			Toast.makeText(context, context.getString(R.string.unsupported_url_fromat), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Single-address GET that returns the body whatever the status code, or null after an
	 * IOException or a rejected URL.
	 */
	public static String fetchString(String urlAdr, ProgressListener progressListener) {
		String tmp = null;

		OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
		httpClientBuilder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
		httpClientBuilder.readTimeout(15000L, TimeUnit.MILLISECONDS);
		OkHttpClient httpClient = httpClientBuilder.build();
		Response httpResponse;

		Request.Builder reqBuilder = new Request.Builder();
		reqBuilder.addHeader("User-Agent", buildUserAgent());
		reqBuilder.url(urlAdr);
		Request request = reqBuilder.build();

		try {
			httpResponse = httpClient.newCall(request).execute();

			tmp = httpResponse.body().string();

		} catch (IOException e) {
			Logger.e(HttpConnector.class.getSimpleName(),  e.getMessage() != null ? e.getMessage() :
					"Something goes wrong with tryToGetContentAsString");
		} catch(IllegalArgumentException e) {
			Logger.e(HttpConnector.class.getSimpleName(),  e.getMessage() != null ? e.getMessage() :
					"Wrong url passed to method tryToGetContentAsString" + urlAdr);
		}

		return tmp;
	}

	/**
	 * Expects "<base64 signature>;<data>" and splits at the first ';', so the data part may itself
	 * contain semicolons. The signature is checked as SHA1withRSA over the UTF-8 bytes of the
	 * data. Null, empty, missing separator and any exception all give false.
	 */
	public static boolean verifySignature(Context context, String signedData) {
		try {
			if(signedData != null && signedData.length() > 0) {
				int separatorIndex = signedData.indexOf(';');

				if(separatorIndex != -1) {
					String base64Sig = signedData.substring(0, separatorIndex);
					String data = signedData.substring(separatorIndex + 1);
					RSAPublicKey pubKey = (RSAPublicKey) loadPublicKey(context);

					Signature sig = Signature.getInstance("SHA1withRSA");
					sig.initVerify(pubKey);
					sig.update(data.getBytes("UTF-8"));
					boolean verified = sig.verify(Base64Decoder.decode(base64Sig, 0));

					if(verified) Logger.d(HttpConnector.class.getName(), "Server Verified [String]");

					return verified;
				}
			}
			return false;
		}
		catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The given headers replace the builder's headers, and User-Agent is added after that. The
	 * body is returned whatever the status code, or null when the call fails.
	 */
	public static String fetchStringWithHeaders(String urlAdr,
												Headers headers, ProgressListener progressListener) {
		String tmp = null;

		OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
		httpClientBuilder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
		httpClientBuilder.readTimeout(15000L, TimeUnit.MILLISECONDS);
		OkHttpClient httpClient = httpClientBuilder.build();
		Response httpResponse;

		Request.Builder reqBuilder = new Request.Builder();
		reqBuilder.headers(headers);
		reqBuilder.addHeader("User-Agent", buildUserAgent());
		reqBuilder.url(urlAdr);
		Request request = reqBuilder.build();

		try {
			httpResponse = httpClient.newCall(request).execute();

			tmp = httpResponse.body().string();


		} catch (IOException e) {
			Logger.e(HttpConnector.class.getSimpleName(), e.getMessage() != null ? e.getMessage() :
					"Something goes wrong with tryToGetContentAsString");
		} catch(IllegalArgumentException e) {
			Logger.e(HttpConnector.class.getSimpleName(),  e.getMessage() != null ? e.getMessage() :
					"Wrong url passed to method tryToGetContentAsString" + urlAdr);
		}

		return tmp;
	}

	/**
	 * Reads the whole asset into memory and hands the bytes, as read, to X509EncodedKeySpec. The
	 * content must therefore be a DER-encoded SubjectPublicKeyInfo for an RSA key.
	 */
	private static java.security.PublicKey loadPublicKey(Context context) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
		InputStream in = context.getAssets().open("pu_key.der.zip");
		byte[] buffer = new byte[1024];
		int read = -1;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		while ((read = in.read(buffer)) != -1) {
			if (read > 0) {
				byteArrayOutputStream.write(buffer, 0, read);
				buffer = new byte[1024];
			}
		}

		byte[] keyBytes = byteArrayOutputStream.toByteArray();
		in.close();
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFact = KeyFactory.getInstance("RSA");

		return keyFact.generatePublic(x509KeySpec);
	}

	/**
	 * Downloads the suffix path from each base in turn into one in-memory buffer, reporting
	 * progress along the way. The returned stream is never null and is empty when nothing was
	 * received.
	 */
	public static ByteArrayOutputStream fetchBytesFromAny(String urlAdr, String[] alternativeUrlAddresses, ProgressListener progressListener) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		boolean notAnswered = true;
		int pos = 0;

		OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
		httpClientBuilder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
		httpClientBuilder.readTimeout(15000L, TimeUnit.MILLISECONDS);
		OkHttpClient httpClient = httpClientBuilder.build();
		Response httpResponse;
		InputStream inputStream = null;

		while(notAnswered && alternativeUrlAddresses.length>pos) {
			String fullUrl = alternativeUrlAddresses[pos++] + urlAdr;

			Request.Builder reqBuilder = new Request.Builder();
			reqBuilder.addHeader("User-Agent", buildUserAgent());
			reqBuilder.url(fullUrl);
			Request request = reqBuilder.build();

			try {
				baos.reset(); // bez bajtow poprzedniego adresu
				httpResponse = httpClient.newCall(request).execute();
				inputStream = httpResponse.body().byteStream();

				int bufSize = 1024;

				byte[] buffer = new byte[bufSize];
				int len;

				int count = 0;

				// contentLength() is -1 when the server sends no length, and that turns progress
				// reporting off.
				long fileLength = httpResponse.body().contentLength();
				long now = (new Date()).getTime();
				while ((len = inputStream.read(buffer)) != -1) {
					if (len > 0) {
						baos.write(buffer, 0,len);
						buffer = new byte[bufSize]; // wyzerowanie bufora + ewentualne dyspozytornia wolnego miejsca na zaladowany fragment
						long tmpTime = (new Date()).getTime();
						// Progress is reported at most about once a second. For example, 300 bytes
						// received out of 1200 reports 25.
						if((progressListener != null) && (fileLength != -1) && (tmpTime - now) > 1000) {
							now = (new Date()).getTime();
							int percent = (int) (((float)baos.size()/(float)fileLength)*100);
							// The same percentage is never reported twice in a row; the
							// float-to-int cast truncates, so 99.9 becomes 99.
							if(count != percent) {
								progressListener.onProgress(percent);
								count = percent;
							}
						}
					}
				}
				// A 200 response stops the loop, and so does the last base whatever its status. A
				// non-200 body from an earlier base is discarded by the reset at the start of the
				// next attempt. If the last base throws, the loop still ends and the buffer keeps
				// whatever that attempt had written.
				if((httpResponse.code() == 200 && inputStream != null) || alternativeUrlAddresses.length == pos)
					notAnswered = false;

			} catch (IOException e) {
				Logger.e(HttpConnector.class.getSimpleName(),
						e.getMessage() != null ? e.getMessage() : "Something goes wrong with tryToGetContentAsByteStream");
			} finally {
				// Closes the body stream whether the copy finished or threw.
				if (inputStream != null) { // Just in case!
					try {
						inputStream.close();
					} catch (IOException e) {
						Logger.e(HttpConnector.class.getSimpleName(), e.getMessage() != null ? e.getMessage() :
								"Something goes wrong with tryToGetContentAsByteStream");
					}
				}
			}

		}

		return baos;
	}

	/**
	 * The same builder is reused for every base, and only the URL changes. With a null or empty
	 * form no body is attached, so the request goes out as a GET.
	 */
	public static String postFormToAny(String context, String[] urlAdresses, Map<String,String> postForm) {
		OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
		httpClientBuilder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
		httpClientBuilder.readTimeout(15000L, TimeUnit.MILLISECONDS);
		OkHttpClient httpClient = httpClientBuilder.build();
		Request.Builder builder = new Request.Builder();
		builder.addHeader("User-Agent", buildUserAgent());

		if(postForm != null && postForm.size() > 0) {
			FormBody.Builder formBuilder = new FormBody.Builder();

			for(Map.Entry<String,String> tmpPar : postForm.entrySet()) {
				formBuilder.add(tmpPar.getKey(), tmpPar.getValue());
			}
			builder.post(formBuilder.build());
		}

		int pos = 0;
		boolean notAnswered = true;
		String tmpResult = null;

		while(notAnswered && pos < urlAdresses.length) {
			int nextPos = pos + 1;
			String url = urlAdresses[pos] + context;

			try {
				// An invalid URL is only logged here; building the request at the next step then
				// fails, or reuses the URL set on an earlier attempt.
				builder.url(url);
			} catch(IllegalArgumentException e) {
				Logger.e(HttpConnector.class.getSimpleName(), e.getMessage() != null ? e.getMessage() : "Something goes wrong with sendPost");
			}

			try {

				Response response = httpClient.newCall(builder.build()).execute();

				// A 2xx answer, or any answer from the last base, gives the result. Other
				// responses are closed so their connections are released before the next try.
				if(response.isSuccessful() || (nextPos == urlAdresses.length)) {
					tmpResult = response.body().string();
					notAnswered = false;
				} else {
					response.close();
				}
			} catch (Exception e) {
				Logger.e(HttpConnector.class.getSimpleName(), e.getMessage() != null ? e.getMessage() : "Something goes wrong with sendPost method");
			} finally {
				// The index advances in finally, so a base that throws is skipped rather than
				// retried.
				pos++;
			}
		}
		// Null when the array is empty or no attempt produced an accepted response.
		return tmpResult;
	}

	/**
	 * Posts a JSON string to each base plus suffix until one succeeds or the bases run out. It
	 * returns the Response with its body still unread and open, so the caller must read or close
	 * it.
	 */
	public static Response sendPost(String context, String[] urlAdresses, Headers headers, String postMessage) {

		OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
		httpClientBuilder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
		httpClientBuilder.readTimeout(15000L, TimeUnit.MILLISECONDS);
		OkHttpClient httpClient = httpClientBuilder.build();
		Request.Builder reqBuilder = new Request.Builder();
		// Caller headers are applied only when some are present, and User-Agent is always added on
		// top.
		if (headers != null && headers.size() > 0)
			reqBuilder.headers(headers);

		reqBuilder.addHeader("User-Agent", buildUserAgent());

		reqBuilder.post(RequestBody.create(jsonType, postMessage));
		boolean notAnswered = true;
		int pos = 0;
		Response tmpResponse = null;

		while(notAnswered && pos < urlAdresses.length) {

			int nextPos = pos + 1;
			String url = urlAdresses[pos] + context;

			try {
				reqBuilder.url(url);
				Response response = httpClient.newCall(reqBuilder.build()).execute();

				if(response.isSuccessful() || nextPos == urlAdresses.length) // gdy sie udalo zajac lub gdy zabraklo dostepnych adresow
					notAnswered = false;

				// Only the newest response is kept, and the one it replaces is closed. If a later
				// base throws, the earlier unsuccessful response stays as the result.
				if (tmpResponse != null)
					tmpResponse.close();
				tmpResponse = response;
			} catch (IOException e) {
				Logger.e(HttpConnector.class.getSimpleName(), e.getMessage() != null ? e.getMessage() : "Something wrong happend in sendPost method");
			} catch(IllegalArgumentException e) {
				Logger.e(HttpConnector.class.getSimpleName(), e.getMessage() != null ? e.getMessage()
						: "Wrong URL passed to sendPost method: " + url);
			} finally {
				pos++;
			}
		}

		// Null when the array is empty or every attempt threw.
		return tmpResponse;
	}

	/**
	 * Single-address POST of raw bytes as application/octet-stream with a chunked
	 * Transfer-Encoding header. It returns the open Response, which the caller must close, or null
	 * after an IOException or a rejected URL.
	 */
	public static Response sendPostBytes(String url, Headers headers, byte[] postMessage) {

		OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
		httpClientBuilder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
		httpClientBuilder.readTimeout(15000L, TimeUnit.MILLISECONDS);
		OkHttpClient httpClient = httpClientBuilder.build();
		Request.Builder reqBuilder = new Request.Builder();
		if (headers != null && headers.size() > 0)
			reqBuilder.headers(headers);

		reqBuilder.addHeader("User-Agent", buildUserAgent());
		reqBuilder.addHeader("Transfer-Encoding", "chunked");

		reqBuilder.post(RequestBody.create(octetStreamType, postMessage));

		try {
			reqBuilder.url(url);
			return httpClient.newCall(reqBuilder.build()).execute();

		} catch (IOException e) {
			Logger.e(HttpConnector.class.getSimpleName(), e.getMessage() != null ? e.getMessage() : "Something wrong happend in sendPost method");
		} catch(IllegalArgumentException e) {
			Logger.e(HttpConnector.class.getSimpleName(), e.getMessage() != null ? e.getMessage()
					: "Wrong URL passed to sendPost method: " + url);
		}

		return null;
	}

	/**
	 * Probes each base plus suffix in order and returns the first one answering 200. When none
	 * does, it returns the last candidate. The array needs at least one entry, because the first
	 * index is read before any length check.
	 */
	public static String findAvailableUrl(String context, String[] urlAdresses) {
		boolean urlOk = false;
		int i = 0;
		while(!urlOk || i < urlAdresses.length) {
			String urlAddress = urlAdresses[i] + context;

			urlOk = isUrlReachable(urlAddress);
			// This break is the only exit from the loop, taken on success or on the last index;
			// the while condition alone does not end it.
			if (urlOk || i == (urlAdresses.length - 1))
				break;

			i++;
		}
		return urlAdresses[i] + context;
	}

	/**
	 * Opens a plain HttpURLConnection with its default GET and counts only status 200 as
	 * reachable. Any exception, such as a malformed URL or a failed connection, gives false.
	 */
	private static boolean isUrlReachable(String urlAdress) {
		HttpURLConnection con = null;
		boolean value = false;

		try {
			URL url = new URL(urlAdress);
			con = (HttpURLConnection) url.openConnection();

			if(con.getResponseCode() == HttpURLConnection.HTTP_OK)
				value = true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				try {
					con.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	/**
	 * Produces "c4me_and/3.02 (Android <release>; <device> <model> <product>)". Model and product
	 * are dropped when they equal the device name. For example, device "d1", model "d1" and
	 * product "p2" give "...; d1 p2)".
	 */
	private static String buildUserAgent() {
		StringBuilder builder = new StringBuilder();
		String releaseVersion = android.os.Build.VERSION.RELEASE;
		String phoneDevice = android.os.Build.DEVICE;
		String phoneModel = android.os.Build.MODEL;
		String phoneProduct = android.os.Build.PRODUCT;

		if (phoneDevice.equals(phoneModel))
			phoneModel = null;

		if (phoneDevice.equals(phoneProduct))
			phoneProduct = null;

		builder.append("c4me_and/");
		builder.append("3.02");

		builder.append(" (");
		builder.append("Android");
		builder.append(" ");
		builder.append(releaseVersion);
		builder.append(";");
		builder.append(" ");
		builder.append(phoneDevice);

		if (phoneModel != null)  {
			builder.append(" ");
			builder.append(phoneModel);
		}

		if (phoneProduct != null)  {
			builder.append(" ");
			builder.append(phoneProduct);
		}

		builder.append(")");

		return builder.toString();
	}

	/**
	 * fetchBytesFromAny calls this on its downloading thread with whole percentages, at most about
	 * once a second.
	 */
	public interface ProgressListener {
		void onProgress(final int percent);
	}
}
