/*
 * Builds ProductInfo from JSON objects and checks its fields. A full answer gives the name, the
 * title, the image addresses in order and the attribute map. An empty object gives a null name, an
 * empty title and empty collections.
 */
package product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ProductInfoTest {

	@Test
	public void readsNameTitleImagesAndAttributesFromTheAnswer() throws Exception {
		ProductInfo info = new ProductInfo(new JSONObject("{\"name\":\"0012345678905\",\"title\":\"Drill\","
				+ "\"images\":[\"http://a/1.jpg\",\"http://a/2.jpg\"],\"attributes\":{\"Brand\":\"Acme\",\"Volts\":\"18\"}}"));
		assertEquals("0012345678905", info.name);
		assertEquals("Drill", info.title);
		assertEquals(Arrays.asList("http://a/1.jpg", "http://a/2.jpg"), info.images);
		assertEquals("Acme", info.attributes.get("Brand"));
		assertEquals("18", info.attributes.get("Volts"));
		// A size of 2 shows that the map holds only the entries of the attributes object.
		assertEquals(2, info.attributes.size());
	}

	@Test
	public void failedLookupGivesNoNameAndNoImagesOrAttributes() {
		// ProductFetcher hands an empty JSONObject over when the lookup fails
		ProductInfo info = new ProductInfo(new JSONObject());
		// The missing keys come out differently: a null name, but an empty string for the title.
		assertNull(info.name);
		assertEquals("", info.title);
		assertTrue(info.images.isEmpty());
		assertTrue(info.attributes.isEmpty());
	}
}
