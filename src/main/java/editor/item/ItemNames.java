package editor.item;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * The class represents the handler for item names
 * 
 */
public class ItemNames {

	/**
	 * Map containing all item names, where the key is the id of the item, in id order
	 */
	private static Map<Integer, String> names = new TreeMap<>();

	/**
	 * Loads the item names, one item a line as "id name"
	 * 
	 * @throws IOException
	 */
	public static void loadItemNames() throws IOException {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				ItemNames.class.getResourceAsStream("/res/item_names.txt"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] data = line.split(" ", 2);
				names.put(Integer.parseInt(data[0]), data[1]);
			}
		}
	}

	/**
	 * Gets the name of the item with the given id, or "Unknown" for an id without a name
	 * 
	 * @param id The id of the desired {@link Item}
	 * @return String
	 */
	public static String getItemName(int id) {
		return names.getOrDefault(id, "Unknown");
	}

	/**
	 * Gets a {@link Map} containing all item names
	 * 
	 * @return {@link Map}
	 */
	public static Map<Integer, String> getNames() {
		return names;
	}
}
