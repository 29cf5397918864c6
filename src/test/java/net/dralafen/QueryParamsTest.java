/*
 * Checks that QueryParams parses query strings with URL decoding, repeated keys and bare names,
 * and builds query strings back from a map of value arrays.
 */
package net.dralafen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryParamsTest
{
	@Test
	public void parsesDecodedRepeatedAndBareParameters()
	{
		// %26 decodes to '&' only after the pairs are split, so b keeps "x y&z" as a single value.
		QueryParams params = new QueryParams("a=1&b=x%20y%26z&a=2&flag");
		assertEquals("1", params.getFirst("a"));
		assertArrayEquals(new String[] { "1", "2" }, params.getValues("a"));
		assertEquals("x y&z", params.getFirst("b"));
		assertEquals("", params.getFirst("flag"));
		// getFirst gives "" for a bare name and for a missing one alike; only getValues tells them
		// apart by returning null.
		assertEquals("", params.getFirst("missing"));
		assertNull(params.getValues("missing"));
		assertTrue(new QueryParams((String) null).isEmpty());
		assertTrue(new QueryParams("").isEmpty());
	}

	@Test
	public void buildsQuerySkippingEmptyValues()
	{
		Map<String, String[]> map = new TreeMap<String, String[]>();
		map.put("a", new String[] { "1", "2" });
		// Empty and null values are dropped, so b appears neither in the query nor in the parsed
		// values.
		map.put("b", new String[] { "", null });
		map.put("c", new String[] { "3" });
		assertEquals("a=1&a=2&c=3", QueryParams.buildQuery(map));

		QueryParams params = new QueryParams(map);
		assertEquals("a=1&a=2&c=3", params.toString());
		assertArrayEquals(new String[] { "1", "2" }, params.toMap().get("a"));
		assertNull(params.getValues("b"));

		// A key and a value holding '&', '=', '+', '%' and a space come back unchanged from the
		// map constructor.
		map.put("a&b", new String[] { "x=1+2%3 y" });
		assertEquals("x=1+2%3 y", new QueryParams(map).getFirst("a&b"));
	}
}
