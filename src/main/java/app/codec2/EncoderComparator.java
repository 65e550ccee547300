/*
 * Orders arbitrary objects by the values a StringEncoder produces for them, comparing the two
 * encoded results with their own compareTo.
 */
package app.codec2;

import java.util.Comparator;

import org.apache.commons.codec.EncoderException;

public class EncoderComparator implements Comparator {

    private final StringEncoder encoder;

    public EncoderComparator(StringEncoder encoder) {
        this.encoder = encoder;
    }

    @Deprecated
    public EncoderComparator() {
        this.encoder = null;
    }

    @Override
    public int compare(Object first, Object second) {
        int result = 0;

        try {
            // With raw types, an encoded result that is not Comparable raises ClassCastException,
            // which the catch below does not handle.
            Comparable encodedFirst = (Comparable)this.encoder.encodeObject(first);
            Comparable encodedSecond = (Comparable)this.encoder.encodeObject(second);
            return encodedFirst.compareTo(encodedSecond);
        } catch (EncoderException e) {
            // values that cannot be encoded compare as equal
            return result;
        }
    }
}
