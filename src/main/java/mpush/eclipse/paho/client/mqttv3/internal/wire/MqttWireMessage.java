/*
 * Base for MQTT packets. It holds the packet type, the DUP flag and the message ID, builds the
 * fixed header with its variable-length remaining-length field, and parses incoming bytes into the
 * subclass chosen by packet type. Parsing starts from a byte array or from persisted header and
 * payload slices, which HeaderPayloadInputStream joins. Subclasses supply the header flags and the
 * variable header and may override the payload.
 */
package mpush.eclipse.paho.client.mqttv3.internal.wire;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import mpush.eclipse.paho.client.mqttv3.MqttException;
import mpush.eclipse.paho.client.mqttv3.MqttPersistable;
import mpush.eclipse.paho.client.mqttv3.internal.ExceptionFactory;

public abstract class MqttWireMessage {
    protected static final String ENCODING = "UTF-8";
    public static final byte TYPE_CONNECT = 1;
    public static final byte TYPE_CONNACK = 2;
    public static final byte TYPE_PUBLISH = 3;
    public static final byte TYPE_PUBACK = 4;
    public static final byte TYPE_PUBREC = 5;
    public static final byte TYPE_PUBREL = 6;
    public static final byte TYPE_PUBCOMP = 7;
    public static final byte TYPE_SUBSCRIBE = 8;
    public static final byte TYPE_SUBACK = 9;
    public static final byte TYPE_UNSUBSCRIBE = 10;
    public static final byte TYPE_UNSUBACK = 11;
    public static final byte TYPE_PINGREQ = 12;
    public static final byte TYPE_PINGRESP = 13;
    public static final byte TYPE_DISCONNECT = 14;
    protected boolean duplicate = false;
    private byte type;
    protected int messageId;
    /**
     * Filled on the first getEncodedMessage call and never cleared, so later changes to messageId
     * or duplicate do not affect it.
     */
    private byte[] encodedMessage = null;

    public MqttWireMessage(byte type) {
        this.type = type;
        this.messageId = 0;
    }

    /**
     * Reads one packet: a first byte split into type and flags, a remaining length, then exactly
     * that many body bytes handed to the matching subclass constructor.
     */
    private static MqttWireMessage readMessage(InputStream in) throws MqttException {
        try {
            CountingInputStream counter = new CountingInputStream(in);
            DataInputStream input = new DataInputStream(counter);
            int remainingBytes1 = input.readUnsignedByte();
            // The first byte is 0 to 255, so for example 0x32 gives type 3 (PUBLISH) with flags 2.
            byte type = (byte) (remainingBytes1 >> 4);
            byte flags = (byte) (remainingBytes1 & 15);
            long remLen = decodeRemainingLength(input).getLength();
            // The two counter terms cancel, so this equals the decoded remaining length.
            long remainingBytes = remLen + ((long) counter.getCount()) - ((long) counter.getCount());
            byte[] b = new byte[0];
            // A zero length, as in PINGRESP, passes an empty array to the constructor.
            if (remainingBytes > 0) {
                b = new byte[((int) remainingBytes)];
                // readFully throws EOFException if the stream ends early, and that becomes an
                // MqttException.
                input.readFully(b, 0, b.length);
            }
            MqttWireMessage message;
            if (type == 3) {
                message = new MqttPublish(flags, b);
            } else if (type == 4) {
                message = new MqttPubAck(flags, b);
            } else if (type == 7) {
                message = new MqttPubComp(flags, b);
            } else if (type == 2) {
                message = new MqttConnAck(flags, b);
            } else if (type == 13) {
                message = new MqttPingResp(flags, b);
            } else if (type == 9) {
                message = new MqttSubAck(flags, b);
            } else if (type == 11) {
                message = new MqttUnsubAck(flags, b);
            } else if (type == 6) {
                message = new MqttPubRel(flags, b);
            } else if (type == 5) {
                message = new MqttPubRec(flags, b);
            } else {
                // Only the types handled above can be parsed here. Every other value, including
                // CONNECT, SUBSCRIBE and UNSUBSCRIBE, raises ExceptionFactory code 6.
                throw ExceptionFactory.createException(6);
            }
            return message;
        } catch (IOException e) {
            throw new MqttException(e);
        }
    }

    /**
     * A null payload is replaced by an empty array so the combined stream can still be read.
     */
    public static MqttWireMessage createFromPersistable(MqttPersistable persistable) throws MqttException {
        byte[] payload = persistable.getPayloadBytes();
        if (payload == null) {
            payload = new byte[0];
        }
        return readMessage(new HeaderPayloadInputStream(persistable.getHeaderBytes(), persistable.getHeaderOffset(), persistable.getHeaderLength(), payload, persistable.getPayloadOffset(), persistable.getPayloadLength()));
    }

    public static MqttWireMessage readFromBytes(byte[] encodedBytes) throws MqttException {
        ByteArrayInputStream bin = new ByteArrayInputStream(encodedBytes);
        return readMessage(bin);
    }

    /**
     * Writes 7 bits per byte, least significant group first, and sets bit 7 when more bytes
     * follow. For example, 321 is 65 + 2*128, so it becomes 0xC1 0x02. A zero length still writes
     * a single 0 byte. At most four bytes are written.
     */
    protected static byte[] encodeRemainingLength(long length) {
        ByteArrayOutputStream encodedLengthStream = new ByteArrayOutputStream();
        int count = 0;
        do {
            byte candidateDigit = (byte) ((int) (length % 128));
            length /= 128;
            if (length > 0) {
                candidateDigit = (byte) (candidateDigit | 128);
            }
            encodedLengthStream.write(candidateDigit);
            count++;
            if (length <= 0) {
                break;
            }
        } while (count < 4);
        return encodedLengthStream.toByteArray();
    }

    /**
     * Reverses encodeRemainingLength: 0xC1 0x02 gives 65*1 + 2*128 = 321. A fifth length byte
     * raises IOException. The returned count is the number of length bytes read.
     */
    protected static DecodedRemainingLength decodeRemainingLength(DataInputStream input) throws IOException {
        int count = 0;
        long length = 0;
        int multiplier = 1;
        byte digit;
        do {
            if (count == 4) {
                throw new IOException("Malformed remaining length");
            }
            digit = input.readByte();
            count++;
            length += (long) ((digit & 127) * multiplier);
            multiplier *= 128;
        } while ((digit & 128) != 0);
        return new DecodedRemainingLength(length, count);
    }

    /**
     * Writes the message ID as a 2-byte big-endian value, the same form MqttUnsubscribe uses in
     * its variable header.
     */
    protected byte[] encodeMessageId() throws MqttException {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(b);
            dos.writeShort(this.messageId);
            dos.flush();
            return b.toByteArray();
        } catch (IOException ex) {
            throw new MqttException(ex);
        }
    }

    // Writes the fixed header, the remaining length and the variable header; the payload is only counted.
    public byte[] getEncodedMessage() throws MqttException {
        if (this.encodedMessage == null) {
            try {
                // The type goes in the high nibble and the flags in the low nibble. The nibbles do
                // not overlap, so XOR acts as OR: type 10 with flags 2 gives 0xA2.
                byte first = (byte) (((getType() << 4) & 240) ^ (getHeaderFlags() & 15));
                byte[] vh = getVariableHeader();
                byte[] rl = getPayload();
                // The remaining length includes the payload size even though only the variable
                // header bytes follow it in the cached result.
                int remLen = vh.length + rl.length;
                byte[] pl = encodeRemainingLength((long) remLen);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);
                dos.writeByte(first);
                dos.write(pl);
                dos.write(vh);
                dos.flush();
                this.encodedMessage = bos.toByteArray();
            } catch (IOException ex) {
                throw new MqttException(ex);
            }
        }
        return this.encodedMessage;
    }

    protected abstract byte getHeaderFlags();

    protected abstract byte[] getVariableHeader() throws MqttException;

    public int getMessageId() {
        return this.messageId;
    }

    public byte[] getPayload() throws MqttException {
        return new byte[0];
    }

    public byte getType() {
        return this.type;
    }

    public boolean isRetryable() {
        return true;
    }

    /**
     * Defaults to false; MqttUnsubscribe overrides it to return true.
     */
    public boolean isMessageIdRequired() {
        return false;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }
}
