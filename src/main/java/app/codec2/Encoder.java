/*
 * Root encoder contract that maps any object to an encoded object or throws EncoderException.
 */
package app.codec2;

import org.apache.commons.codec.EncoderException;

public interface Encoder {

    Object encodeObject(Object source) throws EncoderException;

}
