/*
 * Root decoder contract that maps any object to a decoded object or throws DecoderException.
 */
package app.codec2;

import org.apache.commons.codec.DecoderException;

public interface Decoder {

    Object decodeObject(Object source) throws DecoderException;

}
