/*
 * Builds an MQTT UNSUBSCRIBE packet (type 10) for a list of topic filters. The base class
 * getEncodedMessage combines the header flags, the variable header holding the message ID, and the
 * payload length. The message ID must be set through setMessageId before encoding, because the
 * encoded form is cached on its first use.
 */
package mpush.eclipse.paho.client.mqttv3.internal.wire;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mpush.eclipse.paho.client.mqttv3.MqttException;

public class MqttUnsubscribe extends MqttWireMessage {
    private String[] topics;

    public MqttUnsubscribe(String[] topics) {
        super((byte) 10);
        this.topics = topics;
    }

    @Override
    protected byte getHeaderFlags() {
        // Bit 3 is the DUP flag, and the low bits are fixed at 0010. A duplicate therefore yields
        // 8|2 = 10, and the first header byte becomes 0xAA.
        return (byte) ((duplicate ? 8 : 0) | 2);
    }

    @Override
    public byte[] getPayload() throws MqttException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            for (int i = 0; i < topics.length; i++) {
                // writeUTF writes each topic as a 2-byte big-endian length followed by its
                // modified UTF-8 bytes. An empty topics array gives an empty payload.
                dos.writeUTF(topics[i]);
            }
            return bos.toByteArray();
        } catch (IOException ex) {
            throw new MqttException(ex);
        }
    }

    @Override
    protected byte[] getVariableHeader() throws MqttException {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(b);
            // Writes the low 16 bits big-endian, so ID 1 becomes 0x00 0x01 and IDs above 65535
            // lose their high bits.
            dos.writeShort(messageId);
            dos.flush();
            return b.toByteArray();
        } catch (IOException ex) {
            throw new MqttException(ex);
        }
    }

    @Override
    public boolean isMessageIdRequired() {
        return true;
    }
}
