/*
 * Contract for encoding one byte array into another, failing with EncoderException.
 */
package app.codec2;

import org.apache.commons.codec.EncoderException;

public interface BytesEncoder extends Encoder {

    byte[] encode(byte[] bytes) throws EncoderException;

}
