/*
 * Decoder contract specialised to strings, failing with DecoderException.
 */
package app.codec2;

import org.apache.commons.codec.DecoderException;

public interface StringDecoder extends Decoder {

    String decodeString(String text) throws DecoderException;

}
