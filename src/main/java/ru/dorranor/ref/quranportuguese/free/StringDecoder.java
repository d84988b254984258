package ru.dorranor.ref.quranportuguese.free;

import java.io.UnsupportedEncodingException;

public class StringDecoder {
    // второй xor-ключ, 1024 байта (placeholder)
    byte[] cipherData = new byte[1024];
    // таблица перестановки 0..1023 для каждого блока (placeholder)
    int[] permutationIndex = new int[1024];
    // первый xor-ключ, 1024 байта (placeholder)
    byte[] keyBytes = new byte[1024];

    /**
     * Overwrites fileData in place. A last block of 24 bytes or less adds nothing, and empty input
     * gives an empty string.
     */
    public String decode(byte[] fileData) {
        String result = "error while decoding";
        int lenth = fileData.length;
        int[] pInd = new int[1024];
        byte tmp;

        // каждый байт xor с ключом по позиции в блоке 1024 байта
        for (int i = 1; i <= lenth; i++) {
            // The index starts at 1, so byte p uses key[(p + 1) % 1024], and a block's first byte
            // takes key[1].
            int cur = i;
            while (cur >= 1024) {
                cur = cur - 1024;
            }
            tmp = fileData[i - 1];
            fileData[i - 1] = (byte) (tmp ^ keyBytes[cur]);
        }

        // каждый блок 1024 байта перемешиваем в соответствии с таблицей
        int readBlockSize;
        int maxBlockSize = 1024;
        for (int offset = 0; offset < lenth; offset += maxBlockSize) {

            readBlockSize = lenth - offset;
            if (readBlockSize > maxBlockSize) {
                readBlockSize = maxBlockSize;
            }
            // For a short last block, only table entries below its length are kept, in table
            // order, so every swap stays inside the block.
            int pIndidx = 0;
            for (int i = 0; i <= maxBlockSize - 1; i++) {
                if (permutationIndex[i] < readBlockSize) {
                    pInd[pIndidx] = permutationIndex[i];
                    pIndidx++;
                }
            }
            for (int i = readBlockSize - 1; i >= 0; i--) {
                tmp = fileData[i + offset];
                fileData[i + offset] = fileData[pInd[i] + offset];
                fileData[pInd[i] + offset] = tmp;
            }
        }
        // снова каждый байт xor
        for (int i = 1; i <= lenth; i++) {
            int cur = i;
            while (cur >= 1024) {
                cur = cur - 1024;
            }
            tmp = fileData[i - 1];
            fileData[i - 1] = (byte) (tmp ^ cipherData[cur]);
        }

        // отрезаем от каждого блока по 24 байта
        maxBlockSize = 1024;
        int deleteSize = 24;
        // Each full block drops 24 bytes and a short last one up to 24: 2050 bytes is 3 blocks, so
        // deleted = 50 and 2000 bytes are kept.
        int deleted = lenth / maxBlockSize * deleteSize + Math.min(lenth % maxBlockSize, deleteSize);
        byte[] kept = new byte[lenth - deleted];
        int keptIdx = 0;
        for (int cur = 0; cur < lenth; cur++) {
            int block = cur / maxBlockSize * maxBlockSize;
            readBlockSize = lenth - block;
            if (readBlockSize > maxBlockSize) {
                readBlockSize = maxBlockSize;
            }
            if (cur < block + readBlockSize - deleteSize) {
                kept[keptIdx] = (byte) fileData[cur];
                keptIdx++;
            }
        }

        try {
            result = new String(kept, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }
}
