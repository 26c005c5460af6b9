/*
 * Tests AmountUtils: parsing the k and m short forms, and the text and fill colour shown for
 * amounts at and around each range edge.
 */
package editor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AmountUtilsTest {

	@Test
	void convertsLowercaseShortFormsOnly() {
		// Only a positive number with a lowercase k or m converts, and everything else, including
		// 12K, 0k, a bare number or an empty string, gives -1.
		assertEquals(12000, AmountUtils.getConvertedAmount("12k"));
		assertEquals(3000000, AmountUtils.getConvertedAmount("3m"));
		for (String other : new String[] { "12K", "0k", "abc", "12", "k", "" })
			assertEquals(-1, AmountUtils.getConvertedAmount(other), other);
	}

	@Test
	void shortFormsAndColoursChangeAtTheRangeEdges() {
		// The short form cuts to whole thousands or millions, so 9999999 shows as 9999K and
		// 2147483647 shows as 2147M.
		int[] amounts = { 1, 99999, 100000, 9999999, 10000000, Integer.MAX_VALUE };
		String[] texts = { "1", "99999", "100K", "9999K", "10M", "2147M" };
		String[] fills = { "0xFFFF00", "0xFFFF00", "0xFFFFFF", "0xFFFFFF", "0x00FF80", "0x00FF80" };
		for (int i = 0; i < amounts.length; i++) {
			assertEquals(texts[i], AmountUtils.getFormattedAmount(amounts[i]));
			assertEquals(fills[i], AmountUtils.getAmountFill(amounts[i]));
		}
	}

	@Test
	void amountsBelowOneShowAQuestionMarkInTheFirstColour() {
		// Amounts below 1 show as "?" and take the lowest range's colour.
		assertEquals("?", AmountUtils.getFormattedAmount(0));
		assertEquals("0xFFFF00", AmountUtils.getAmountFill(-5));
	}
}
