/*
 * Encoder contract specialised to strings, failing with EncoderException.
 */
package app.codec2;

import org.apache.commons.codec.EncoderException;

public interface StringEncoder extends Encoder {

    String encode(String text) throws EncoderException;

}
