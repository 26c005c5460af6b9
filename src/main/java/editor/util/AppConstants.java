/*
 * Holds the thousand and million multipliers and the amounts that bound each amount range.
 */
package editor.util;

/**
 * Constants of the amount ranges and multipliers
 */
public class AppConstants {

    public static final int MULTIPLIER_ONE_THOUSAND = 1000;
    public static final int MULTIPLIER_ONE_MILLION = 1000000;

    /**
     * The ranges start at 1, 100000 and 10000000, with 99999 and 9999999 closing the first two.
     */
    public static final int ITEM_STACK_ONE = 1;
    public static final int ITEM_STACK_NINETY_NINE_THOUSAND_NINE_HUNDRED_NINETY_NINE = 99999;
    public static final int ITEM_STACK_ONE_HUNDRED_THOUSAND = 100000;
    public static final int ITEM_STACK_NINE_MILLION_NINE_HUNDRED_NINETY_NINE_THOUSAND_NINE_HUNDRED_NINETY_NINE = 9999999;
    public static final int ITEM_STACK_TEN_MILLION = 10000000;
}
