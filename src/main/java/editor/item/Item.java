/*
 * Models one item as JavaFX properties for id, amount and name, with an image. The three-argument
 * constructor, which the shorter constructors call, looks up the name via ItemNames and the image
 * via ItemImages once. Later id changes do not refresh either.
 */
package editor.item;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.image.Image;

/**
 * The class represents a single item
 * 
 */
public class Item implements Comparable<Integer>, Cloneable {

	private IntegerProperty id;
	private StringProperty name;
	protected IntegerProperty amount;
	private Image image;

	public int getId() {
		return id.get();
	}

	public Item(int id) {
		this(id, 1);
	}

	public Item(int id, int amount) {
		this(id, amount, false);
	}
	
	/**
	 * A non-positive amount becomes 1 unless acceptEmptyAmount is true, so Item(5, 0) gets amount
	 * 1, while Item(5, 0, true) keeps 0.
	 */
	public Item(int id, int amount, boolean acceptEmptyAmount) {	
		this.id = new SimpleIntegerProperty(id);
		this.amount = new SimpleIntegerProperty(amount);
		this.name = new SimpleStringProperty(ItemNames.getItemName(id));
		
		// Only allow amount zero if we force it!
		if (this.amount.get() <= 0 && !acceptEmptyAmount)
			this.amount.set(1);

		image = ItemImages.getItemImage(id);
	}

	public void setAmount(int amount) {
		this.amount.set(amount);
	}
	
	public void setId(int id) {
		this.id.set(id);
	}

	public int getAmount() {
		return amount.get();
	}
	
	public IntegerProperty getAmountProperty() {
		return amount;
	}

	public String getName() {
		return name.get();
	}

	/**
	 * When no image was found for the id, the shared question-mark image is returned instead.
	 */
	public Image getImage() {
		if (image == null)
			return ItemImages.QUESTION_IMAGE;
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	@Override
	public int compareTo(Integer id) {
		return Integer.compare(this.id.get(), id);
	}

	@Override
	public String toString() {
		return getName() + "(" + id.get() + ")";
	}
	
	@Override
	public Object clone() {
		try {
			// Object.clone copies fields shallowly, so the clone shares the same property objects
			// as the original.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		} 
		return null;
	}

}
