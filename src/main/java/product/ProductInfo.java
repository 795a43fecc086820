package product;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A product as given by the product-lookup JSON answer (see lookup.ProductFetcher): its name,
 * title, description, extra data, image URLs and attributes. Keys missing from the answer leave
 * name, description and extra null, the title empty (the search screen reads an empty title as
 * "not found") and images and attributes empty.
 */
public final class ProductInfo {
	public final String name;
	public final String title;
	public final String description;
	public final String extra;
	public final List<String> images = new ArrayList<String>();
	public final Map<String, String> attributes = new LinkedHashMap<String, String>();

	public ProductInfo(JSONObject json) {
		name = json.optString("name", null);
		title = json.optString("title");
		description = json.optString("description", null);
		extra = json.optString("extra", null);
		JSONArray imageUrls = json.optJSONArray("images");
		if (imageUrls != null)
			for (int i = 0; i < imageUrls.length(); i++)
				images.add(imageUrls.optString(i));
		JSONObject attributeValues = json.optJSONObject("attributes");
		if (attributeValues != null) {
			Iterator<String> keys = attributeValues.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				attributes.put(key, attributeValues.optString(key));
			}
		}
	}
}
