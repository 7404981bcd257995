/*
 * Shifts page positions by a base, with a sentinel meaning no shift.
 */
package us.renbenix.april.module.preview.model;

/**
 * Turns a page position into an index counted from base; Integer.MIN_VALUE means no offset.
 */
public class IndexConverter {

    public static int convert(int position, int base) {
        // This is checked first because position minus MIN_VALUE would overflow; with base 2,
        // position 5 gives 3.
        if (base == Integer.MIN_VALUE) {
            return position;
        }
        return position - base;
    }
}
