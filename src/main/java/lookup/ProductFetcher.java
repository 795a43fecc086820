/*
 * Looks up a product by barcode: fetchProduct builds a request URL, reads the whole response as
 * text, parses it as JSON and wraps the result in a ProductInfo. Errors are printed rather than
 * thrown, and callers get a ProductInfo built from an empty JSON object instead.
 */
package lookup;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

import product.ProductInfo;
import android.util.Base64;

/**
 * Retrieves product information from an API server.
 * @see product.ProductInfo
 */
public final class ProductFetcher {
	public static final int[] typeAttrIds = {
		2130969217,
		2130969609
	};
	public static final int[] layoutAttrIds = {
		16842931,
		2130969228,
		2130969229,
		2130969230,
		2130969275,
		2130969284,
		2130969285
	};
	public static final int[] paddingAttrIds = {
		2130969010
	};
	public static final int[] sizeAttrIds = {
		16842755,
		16842960,
		16842961
	};
	public static final int[] gravityAttrIds = {
		16842755,
		16842961
	};

	public final ProductInfo fetchProduct(final String barcode) {
		// Starts empty so that a failed connection or parse still yields a ProductInfo.
		JSONObject apiResult = new JSONObject();
		try {
			// The barcode becomes the last path segment, followed by the key as a query parameter.
			final String urlString = "https://api.outpan.com/v2/products/" + barcode
					+ "?apikey=YOUR_OUTPAN_API_KEY";
			final URL url = new URL(urlString);
			final URLConnection connection = url.openConnection();
			final byte[] userPassword = "YOUR_OUTPAN_API_KEY:".getBytes();
			final byte[] encoded = Base64.encode(userPassword, Base64.NO_WRAP);
			new String(encoded);
			final InputStream response = connection.getInputStream();
			final Reader reader = new InputStreamReader(response);
			final char[] buf = new char[1024];
			StringBuffer sb = new StringBuffer();
			int charsRead = -1;
			try {
				// Reads up to 1024 chars per pass until read returns -1; a 2500-char body takes
				// reads of 1024, 1024 and 452.
				do {
					charsRead = reader.read(buf);
					if (charsRead > 0)
						sb.append(buf, 0, charsRead);
				} while (charsRead > 0);
			} finally {
				// Closing in finally releases the stream even when a read throws; the outer catch
				// then reports it.
				reader.close();
			}
			final String jsonString = sb.toString();
			// Assigned only after a full parse, so a malformed body leaves apiResult empty.
			apiResult = new JSONObject(jsonString);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ProductInfo(apiResult);
	}
}
