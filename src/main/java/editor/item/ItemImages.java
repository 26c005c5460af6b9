package editor.item;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javafx.scene.image.Image;

/**
 * The class represents the handler for item images
 * 
 */
public class ItemImages {

	/**
	 * Default image used when an item's image cannot be loaded
	 */
	public static final Image QUESTION_IMAGE = new Image(ItemImages.class
			.getResourceAsStream("/res/images/question.png"));

	/**
	 * Map containing all item images, where the key is the id of the item
	 * and the values are item images
	 */
	private static Map<Integer, Image> itemImages = new HashMap<>();

	/**
	 * Loads and caches all item images
	 * 
	 * @throws URISyntaxException
	 * @throws IOException
	 */
	public static void loadItemImages() throws URISyntaxException, IOException {
		// In order to find the entire jar we ask the protection domain
		CodeSource codeSource = ItemImages.class.getProtectionDomain()
				.getCodeSource();
		// Reads the running jar as a zip. The entry "res/images/items/123.png" maps to id 123, and
		// names that don't parse, such as the folder entry itself, are skipped.
		if (codeSource != null) {
			URL jar = codeSource.getLocation();

			try (ZipInputStream zipStream = new ZipInputStream(jar.openStream())) {
				ZipEntry zipEntry = null;
				while ((zipEntry = zipStream.getNextEntry()) != null) {
					String fileName = zipEntry.getName();

					if (fileName.startsWith("res/images/items/")
							&& !fileName.contains("Thumbs")) {
						String imageFile = fileName.replace("res/images/items/", "");

						try {
							int itemId = Integer.parseInt(imageFile.replace(".png",
									""));

							// A path without a scheme is resolved on the classpath. Loading runs in
							// the background, so getProgress can stay below 1 for a while.
							itemImages.put(itemId, new Image(fileName, true));
						} catch (NumberFormatException e) {
							continue;
						}
					}
				}
			}
		}
	}

	/**
	 * Gets the item image mapped via given id
	 * 
	 * @param id The id of the desired {@link Item}
	 * @return {@link Image}
	 */
	public static Image getItemImage(int id) {
		// Null for ids without an image; Item.getImage falls back to QUESTION_IMAGE.
		return itemImages.get(id);
	}

	/**
	 * Gets a {@link Map} containing all item images
	 * 
	 * @return {@link Map}
	 */
	public static Map<Integer, Image> getItemImages() {
		return itemImages;
	}
}
