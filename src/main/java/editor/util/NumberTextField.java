package editor.util;

import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;

/**
 * A text field that can be set to take digits only
 */
public class NumberTextField extends TextField {

    public void setNumericOnly(boolean numericOnly) {
        setTextFormatter(numericOnly
                ? new TextFormatter<>(change -> change.getControlNewText().matches("\\d*") ? change : null)
                : null);
    }

    /**
     * Gets the text as an int, an empty field reading as 0
     */
    public int getInteger() {
        return getText().isEmpty() ? 0 : Integer.parseInt(getText());
    }
}
