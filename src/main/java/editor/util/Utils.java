package editor.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import javafx.stage.Stage;

/**
 * General utility methods
 */
public class Utils {

    public static final int INT_ONE = 1;

    /**
     * The byte that closes a string in the packed format
     */
    private static final int STRING_TERMINATOR = 0;

    /**
     * Keeps the stage from being made smaller than it is now, so it is called after show
     */
    public static void respectMinimumSize(Stage stage) {
        stage.setMinWidth(stage.getWidth());
        stage.setMinHeight(stage.getHeight());
    }

    public static boolean isInteger(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Reads the bytes of a string up to its terminator byte, which is consumed too
     */
    public static String readAlexString(ByteBuffer buffer) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte b;
        while ((b = buffer.get()) != STRING_TERMINATOR)
            bytes.write(b);
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void writeAlexString(DataOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.writeByte(STRING_TERMINATOR);
    }

    /**
     * Gets the last n characters, or the whole text when it is shorter
     */
    public static String getLastnCharacters(String text, int n) {
        return text.substring(Math.max(0, text.length() - n));
    }

    public static String trimLastCharacter(String text) {
        return text.isEmpty() ? text : text.substring(0, text.length() - 1);
    }
}
