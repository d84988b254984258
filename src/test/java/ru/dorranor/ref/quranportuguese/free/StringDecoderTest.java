/*
 * Checks that StringDecoder recovers UTF-8 text from data built by a local encode helper that
 * reads the decoder's own keyBytes, cipherData and permutationIndex tables. The tests cover the
 * default tables, all 1024 entries of each table overwritten, empty input and a short trailing
 * block.
 */
package ru.dorranor.ref.quranportuguese.free;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;

public class StringDecoderTest {
    // 2500 bytes of UTF-8: three blocks once encoded
    private static final String TEXT = new String(new char[250]).replace("\0", "coração ");

    @Test
    public void decodesTextOfSeveralBlocksWithItsOwnTables() {
        assertEquals(TEXT, new StringDecoder().decode(encode(new StringDecoder(), TEXT)));
    }

    @Test
    public void roundTripHoldsWithNonTrivialTables() {
        StringDecoder decoder = new StringDecoder();
        for (int i = 0; i < 1024; i++) {
            decoder.keyBytes[i] = (byte) (i * 7 + 3);
            decoder.cipherData[i] = (byte) (i * 13 + 1);
            // Since 5 and 1024 share no factor, i * 5 % 1024 hits each of 0..1023 once; i = 205
            // gives 1025 % 1024 = 1.
            decoder.permutationIndex[i] = i * 5 % 1024;
        }
        assertEquals(TEXT, decoder.decode(encode(decoder, TEXT)));
    }

    @Test
    public void emptyInputAndShortLastBlockAddNothing() {
        assertEquals("", new StringDecoder().decode(new byte[0]));
        // 2000 bytes of text encode to two full blocks; a third block of 2 bytes adds nothing
        String text = TEXT.substring(0, 1600);
        // Arrays.copyOf pads the 2048 encoded bytes with two zero bytes.
        byte[] data = Arrays.copyOf(encode(new StringDecoder(), text), 2050);
        assertEquals(text, new StringDecoder().decode(data));
    }

    // The inverse of decode, from the decoder's own tables: 1000-byte chunks, 24 bytes added to
    // each, XOR with cipherData, the block swaps in the opposite order, XOR with keyBytes.
    private static byte[] encode(StringDecoder decoder, String text) {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        // Ceiling division: 2500 bytes give 3 blocks, so data is 2572 bytes, with 24 zero bytes
        // after each chunk.
        int blocks = (plain.length + 999) / 1000;
        byte[] data = new byte[plain.length + blocks * 24];
        for (int b = 0; b < blocks; b++) {
            System.arraycopy(plain, b * 1000, data, b * 1024, Math.min(1000, plain.length - b * 1000));
        }
        for (int p = 0; p < data.length; p++) {
            data[p] ^= decoder.cipherData[(p + 1) % 1024];
        }
        for (int offset = 0; offset < data.length; offset += 1024) {
            int size = Math.min(1024, data.length - offset);
            int[] pInd = new int[1024];
            int n = 0;
            // Keeping entries below size, in table order, gives a permutation of 0..size-1 for a
            // short last block.
            for (int i = 0; i < 1024; i++) {
                if (decoder.permutationIndex[i] < size) {
                    pInd[n++] = decoder.permutationIndex[i];
                }
            }
            // Each swap undoes itself, so running them in reverse order restores the block.
            for (int i = 0; i < size; i++) {
                byte tmp = data[i + offset];
                data[i + offset] = data[pInd[i] + offset];
                data[pInd[i] + offset] = tmp;
            }
        }
        for (int p = 0; p < data.length; p++) {
            data[p] ^= decoder.keyBytes[(p + 1) % 1024];
        }
        return data;
    }
}
