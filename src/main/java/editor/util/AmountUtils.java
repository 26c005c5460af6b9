package editor.util;

/**
 * General utility methods handling amount string manipulation
 */
public class AmountUtils {

    /**
     * Parses strings like "12k" or "3m": digits followed by one lowercase suffix. Returns -1 for
     * any other suffix, including uppercase, when the part before the suffix is not an integer, or
     * when the result does not fit in an int.
     */
    public final static int getConvertedAmount(String strAmount) {
        String lastCharacter = Utils.getLastnCharacters(strAmount, Utils.INT_ONE);
        String strAmountWithLastCharacterRemoved = Utils.trimLastCharacter(strAmount);

        long convertedAmount = -1; // Defaulted to -1 if character didn't match case statement

        // Zero is rejected, so "0k" also yields -1 rather than 0.
        if(Utils.isInteger(strAmountWithLastCharacterRemoved) && Integer.parseInt(strAmountWithLastCharacterRemoved) != 0) {
            switch (lastCharacter) {
                case "k":
                    convertedAmount = (long) Integer.parseInt(strAmountWithLastCharacterRemoved) * AppConstants.MULTIPLIER_ONE_THOUSAND;
                    break;
                case "m":
                    convertedAmount = (long) Integer.parseInt(strAmountWithLastCharacterRemoved) * AppConstants.MULTIPLIER_ONE_MILLION;
                    break;
            }
        }

        return (int) convertedAmount == convertedAmount ? (int) convertedAmount : -1;
    }

    /**
     * Picks a hex text colour by the same three ranges as getFormattedAmount. Amounts below
     * ITEM_STACK_ONE fall back to the first colour.
     */
    public final static String getAmountFill(int amount) {
        if(amount >= AppConstants.ITEM_STACK_ONE &&
                amount <= AppConstants.ITEM_STACK_NINETY_NINE_THOUSAND_NINE_HUNDRED_NINETY_NINE) {
            return "0xFFFF00";
        } else if (amount >= AppConstants.ITEM_STACK_ONE_HUNDRED_THOUSAND &&
                amount <= AppConstants.ITEM_STACK_NINE_MILLION_NINE_HUNDRED_NINETY_NINE_THOUSAND_NINE_HUNDRED_NINETY_NINE) {
            return "0xFFFFFF";
        } else if (amount >= AppConstants.ITEM_STACK_TEN_MILLION && amount <= Integer.MAX_VALUE) {
            return "0x00FF80";
        } else {
            return "0xFFFF00";
        }
    }

    // Should not be called with amount values < 1 or > Integer.MAX_VALUE
    public final static String getFormattedAmount(int amount) {
        if(amount >= AppConstants.ITEM_STACK_ONE &&
                amount <= AppConstants.ITEM_STACK_NINETY_NINE_THOUSAND_NINE_HUNDRED_NINETY_NINE) {
            return String.valueOf(amount);
        } else if (amount >= AppConstants.ITEM_STACK_ONE_HUNDRED_THOUSAND &&
                amount <= AppConstants.ITEM_STACK_NINE_MILLION_NINE_HUNDRED_NINETY_NINE_THOUSAND_NINE_HUNDRED_NINETY_NINE) {
            // Integer division truncates, so any remainder below one MULTIPLIER_ONE_THOUSAND is
            // dropped, never rounded up.
            int reformattedValue = amount / AppConstants.MULTIPLIER_ONE_THOUSAND;
            return String.valueOf(reformattedValue) + "K";
        } else if (amount >= AppConstants.ITEM_STACK_TEN_MILLION && amount <= Integer.MAX_VALUE) {
            int reformattedValue = amount / AppConstants.MULTIPLIER_ONE_MILLION;
            return String.valueOf(reformattedValue) + "M";
        }

        // This statement should be impossible
        return "?";
    }
}
