/*
 * Contract for turning a byte array into a decoded byte array, failing with DecoderException.
 */
package app.codec2;

import org.apache.commons.codec.DecoderException;

public interface BytesDecoder extends Decoder {

    byte[] decodeBytes(byte[] bytes) throws DecoderException;

}
