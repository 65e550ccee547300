/*
 * Bitwise and, or, xor and inversion for byte and short. Each widens its operands to int, applies
 * the operator, and casts back to the original width. All eight are private static helpers.
 */
package support;

import kotlin.SinceKotlin;
import kotlin.internal.f_2;

public final class ByteShortBitwiseKt {
    @SinceKotlin(version = "1.1")
    @f_2
    private static final byte andByte(byte andByte, byte b) {
        // The narrowing cast keeps the low 8 bits, which hold the full result for byte operands.
        return (byte) (andByte & b);
    }

    @SinceKotlin(version = "1.1")
    @f_2
    private static final short andShort(short andShort, short s) {
        return (short) (andShort & s);
    }

    @SinceKotlin(version = "1.1")
    @f_2
    private static final byte invByte(byte invByte) {
        // XOR with -1 flips every bit, e.g. byte 5 (00000101) becomes -6 (11111010).
        return (byte) (invByte ^ (-1));
    }

    @SinceKotlin(version = "1.1")
    @f_2
    private static final short invShort(short invShort) {
        // Same flip for short; e.g. 0 becomes -1, and -1 becomes 0.
        return (short) (invShort ^ (-1));
    }

    @SinceKotlin(version = "1.1")
    @f_2
    private static final byte orByte(byte orByte, byte b) {
        return (byte) (orByte | b);
    }

    @SinceKotlin(version = "1.1")
    @f_2
    private static final short orShort(short orShort, short s) {
        return (short) (orShort | s);
    }

    @SinceKotlin(version = "1.1")
    @f_2
    private static final byte xorByte(byte xorByte, byte b) {
        return (byte) (xorByte ^ b);
    }

    @SinceKotlin(version = "1.1")
    @f_2
    private static final short xorShort(short xorShort, short s) {
        return (short) (xorShort ^ s);
    }
}
