/*
 * Tests ShopManager and its helpers without the window: the zero-terminated string pair, loading
 * the text and packed formats, and how the general stock is sized.
 */
package editor.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import editor.item.Item;
import editor.shop.ShopManager.FormatType;
import editor.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShopManagerTest {

	@TempDir
	Path dir;

	@AfterEach
	void clearShops() {
		// The shop definitions are static, so they are cleared to keep one test's shops out of the
		// next.
		ShopManager.getShopDefinitions().clear();
	}

	@Test
	void packedStringsReadBackWhatWasWritten() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The terminator byte is consumed on reading, so the int written after the string reads
		// back as 7.
		Utils.writeAlexString(out, "General Store");
		out.writeInt(7);
		ByteBuffer buffer = ByteBuffer.wrap(bytes.toByteArray());
		assertEquals("General Store", Utils.readAlexString(buffer));
		assertEquals(7, buffer.getInt());
	}

	@Test
	void textLoadSkipsCommentsAndRefusesMalformedLines() throws IOException {
		// The shop line gives id, currency, general store flag, the name between dashes, then id
		// and amount pairs, and the line starting with // is skipped.
		Path file = Files.writeString(dir.resolve("shops.txt"), "//key money\n5 100 true - Tools - 946 2 2347 1\n");
		ShopManager.loadShopDefinitions(FormatType.UNPACKED, file.toFile());
		Shop shop = ShopManager.getShopDefinitions().get(0);
		assertEquals("[5] Tools 100 true 2347x1", shop + " " + shop.getCurrency() + " " + shop.isGeneralStore() + " "
				+ shop.getMainStock().get(1).getId() + "x" + shop.getMainStock().get(1).getAmount());

		// Without the general store field the line is refused with a RuntimeException.
		Files.writeString(file, "5 100 - Tools - 946 2\n");
		assertThrows(RuntimeException.class, () -> ShopManager.loadShopDefinitions(FormatType.UNPACKED, file.toFile()));
	}

	@Test
	void aTruncatedPackedFileFails() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(5);
		Utils.writeAlexString(out, "Tools");
		// The record is cut short, so the load runs past the buffer's end and ByteBuffer throws
		// BufferUnderflowException.
		out.write(new byte[] { 0, 100, 1, 1, 3, (byte) 178, 0, 0 });
		Path file = Files.write(dir.resolve("shops.s"), bytes.toByteArray());
		assertThrows(BufferUnderflowException.class, () -> ShopManager.loadShopDefinitions(FormatType.PACKED, file.toFile()));
	}

	@Test
	void generalStockTakesTheSlotsLeftOfForty() {
		Item[] items = new Item[25];
		Arrays.fill(items, new Item(946));
		// With 25 items, a general store gets 40 - 25 = 15 general slots, a shop that is not a
		// general store gets none, and a full 40 leaves no room, so the result is null.
		assertEquals(15, new Shop(1, "A", 995, items, true).getGeneralStock().length);
		assertNull(new Shop(1, "A", 995, items, false).getGeneralStock());
		assertNull(new Shop(1, "A", 995, new Item[40], true).getGeneralStock());
	}
}
