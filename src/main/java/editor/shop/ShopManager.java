/*
 * Reads and writes the shared list of shop definitions in two formats, a line-based text format
 * and a binary packed format. Loading parses each record into a Shop and appends it to the static
 * observable list that the UI binds to. It then remembers the file's folder. Saving first checks
 * that every shop has stock, then asks for a destination starting in that folder and writes the
 * list in the chosen format. Each writer emits fields in the order its matching reader parses
 * them. Loading appends, so the list controller clears the list before calling it.
 */
package editor.shop;

import editor.item.Item;
import editor.util.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.stage.FileChooser;
import javafx.stage.Window;

public class ShopManager {

	/**
	 * Folder of the last successfully parsed file, null until then; it becomes the save dialog's
	 * starting folder.
	 */
	private static String initialDirectory;
	
	public static final String UNPACKED_NAME = "unpackedShops.txt";
	public static final String PACKED_NAME = "packedShops.s";

	public enum FormatType {
		UNPACKED, PACKED
	}
	
	/**
	 * Single list shared by all controllers, so list views bound to it see every add, remove or
	 * set.
	 */
	public static ObservableList<Shop> shopDefinitions = FXCollections.observableArrayList();

	public static void loadShopDefinitions(FormatType type, File file) throws IOException, RuntimeException {
		if (type.equals(FormatType.UNPACKED)) {
			try (BufferedReader reader = new BufferedReader(new FileReader(file))) {

				while (true) {
					String line = reader.readLine();
					if (line == null)
						break;
				
					if(line.startsWith("//"))
						continue;

					// Example: "3 1000 true - General Store - 1931 5 590 10" gives key 3, money
					// 1000, general store true, name "General Store" and items (1931, 5) and (590,
					// 10); the limit of 3 leaves any further " - " inside the item part.
					String[] data = line.split(" - ", 3);
					if (data.length != 3)
						throw new RuntimeException("Invalid list for shop line: " + line);

					String[] properties = data[0].split(" ", 3);
					if (properties.length != 3)
						throw new RuntimeException("Invalid list for shop line: " + line);

					// The writer ends each line with a space, but split drops trailing empty
					// strings, so it adds no token.
					String[] shopItems = data[2].split(" ");

					// A non-numeric token throws NumberFormatException, a RuntimeException the
					// caller catches; Boolean.valueOf yields false for anything but "true" in any
					// case.
					int key = Integer.valueOf(properties[0]);
					int money = Integer.valueOf(properties[1]);
					boolean generalStore = Boolean.valueOf(properties[2]);

					// Halving drops an unpaired last token: five tokens make two items.
					Item[] mainItems = new Item[shopItems.length / 2];

					int index = 0;

					for (int i = 0; i < mainItems.length; i++) {
						mainItems[i] = new Item(Integer.valueOf(shopItems[index++]), Integer.valueOf(shopItems[index++]));
					}

					shopDefinitions.add(new Shop(key, data[1], money, mainItems, generalStore));
				}
			}

		} else if (type.equals(FormatType.PACKED)) {
			try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
				FileChannel fileChannel = raf.getChannel();

				// The whole file is mapped and read record by record until no bytes remain; a
				// truncated record throws BufferUnderflowException.
				ByteBuffer buff = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileChannel.size());

				while (buff.hasRemaining()) {
					int key = buff.getInt();
					String name = Utils.readAlexString(buff);
					// Money is an unsigned 16-bit value (0 to 65535); the item count is one
					// unsigned byte (0 to 255).
					int money = buff.getShort() & 0xffff;
					boolean generalStore = buff.get() == 1;
					Item[] shopItems = new Item[buff.get() & 0xff];

					for (int i = 0; i < shopItems.length; i++) {
						shopItems[i] = new Item(buff.getShort() & 0xffff, buff.getInt());
					}

					shopDefinitions.add(new Shop(key, name, money, shopItems, generalStore));
				}

				fileChannel.close();
			}
		}

		// Reached only when parsing finished without an exception.
		initialDirectory = file.getParent();
	}

	public static void saveShopDefinitions(Window window, FormatType type) throws IOException, RuntimeException {
		FileChooser chooser = new FileChooser();
		chooser.setTitle("Choose your Save Location");

		if (initialDirectory != null)
			chooser.setInitialDirectory(new File(initialDirectory));

		chooser.setInitialFileName((type.equals(FormatType.UNPACKED)) ? UNPACKED_NAME : PACKED_NAME);

		chooser.getExtensionFilters().addAll(
				// @formatter:off
				(type.equals(FormatType.UNPACKED)) ?
				new FileChooser.ExtensionFilter("Text File", "*.txt") : new FileChooser.ExtensionFilter("Packed File", "*.s"));
				// @formatter:on

		for (Shop shop : shopDefinitions) {
			// Checked before the dialog opens, so one shop without stock aborts the save before
			// the user picks a file.
			if (shop.getMainStock().isEmpty())
				throw new RuntimeException(shop + " has no shop items! You cannot save a shop with no items.");
		}

		File file = chooser.showSaveDialog(window);

		// A null file means the dialog was cancelled and nothing is written.
		if (file != null) {
			if (type.equals(FormatType.UNPACKED)) {
				BufferedWriter writer = new BufferedWriter(new FileWriter(file));

				// The header begins with "//" so the text reader skips it.
				writer.write("//key money boolean(general store) - Name - itemId quantity and repeat");
				writer.newLine();

				for (Shop shop : shopDefinitions) {
					writer.write(shop.getKey() + " " + shop.getCurrency() + " " + shop.isGeneralStore() + " - " + shop.getName() + " - ");

					for (Item item : shop.getMainStock()) {
						writer.write(item.getId() + " " + item.getAmount() + " ");
					}

					writer.newLine();
				}

				writer.flush();
				writer.close();
			} else if (type.equals(FormatType.PACKED)) {
				DataOutputStream out = new DataOutputStream(new FileOutputStream(file));

				for (Shop shop : shopDefinitions) {
					out.writeInt(shop.getKey());
					Utils.writeAlexString(out, shop.getName());
					// writeShort keeps the low 16 bits and writeByte the low 8, matching the
					// ranges the packed reader reads back.
					out.writeShort(shop.getCurrency());
					out.writeBoolean(shop.isGeneralStore());
					out.writeByte(shop.getMainStock().size());

					for (Item item : shop.getMainStock()) {
						out.writeShort(item.getId());
						out.writeInt(item.getAmount());
					}
				}

				out.flush();
				out.close();
			}
		}
	}

	/**
	 * Returns the live shared list, not a copy.
	 */
	public static ObservableList<Shop> getShopDefinitions() {
		return shopDefinitions;
	}
}
