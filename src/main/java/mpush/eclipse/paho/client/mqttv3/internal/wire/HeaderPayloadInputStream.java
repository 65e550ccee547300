/*
 * Presents a slice of a header array followed by a slice of a payload array as one continuous
 * InputStream, so MqttWireMessage can parse a persisted message as a single byte sequence. Only
 * the single-byte read is overridden; bulk reads fall back to InputStream's default, which calls
 * read() repeatedly.
 */
package mpush.eclipse.paho.client.mqttv3.internal.wire;

import java.io.IOException;
import java.io.InputStream;

public class HeaderPayloadInputStream extends InputStream {
    private byte[] headerBytes;
    private byte[] payloadBytes;
    private int headerOffset;
    private int payloadOffset;
    private int headerLength;
    private int payloadLength;
    /**
     * Counts bytes consumed across both slices. Positions 0 to headerLength-1 are header bytes,
     * and later positions are payload bytes.
     */
    private int position = 0;

    public HeaderPayloadInputStream(byte[] headerBytes, int headerOffset, int headerLength, byte[] payloadBytes, int payloadOffset, int payloadLength) {
        this.headerBytes = headerBytes;
        this.payloadBytes = payloadBytes;
        this.headerOffset = headerOffset;
        this.payloadOffset = payloadOffset;
        this.headerLength = headerLength;
        this.payloadLength = payloadLength;
    }

    @Override
    public int read() throws IOException {
        int returnValue;
        if (this.position < this.headerLength) {
            returnValue = this.headerBytes[this.headerOffset + this.position];
        } else if (this.position >= this.payloadLength + this.headerLength) {
            return -1;
        } else {
            // For example, with headerLength 2, payloadOffset 5 and position 3, this reads
            // payloadBytes[6], the second payload byte.
            returnValue = this.payloadBytes[(this.payloadOffset + this.position) - this.headerLength];
        }
        // Java bytes are signed, so 0xF0 reads as -16 and becomes 240. This keeps -1 meaning end
        // of stream only.
        if (returnValue < 0) {
            returnValue += 256;
        }
        this.position++;
        return returnValue;
    }
}
