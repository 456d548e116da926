package com.renvanex.ymnsdk.gongxiang;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the APK signing block (APK Signature Scheme v2 layout) that sits right before the ZIP
 * central directory, and splits it into its id-value pairs. All numbers are little-endian.
 */
public final class ApkSigningBlockParser {
    private static final int EOCD_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    // size field and magic at the block's end
    private static final int FOOTER_SIZE = 24;

    public static final class Pair<A, B> {
        private final A first;
        private final B second;

        Pair(A first, B second) {
            this.first = first;
            this.second = second;
        }

        public A getFirst() {
            return first;
        }
    }

    /**
     * Returns the whole block, from its leading size field to the magic, and its file offset.
     */
    public static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel channel)
            throws IOException, ApkSigningBlockException {
        long cdOffset = findCentralDirectoryOffset(channel);
        if (cdOffset < FOOTER_SIZE + 8) {
            throw new ApkSigningBlockException("no room for a signing block before the central directory");
        }
        ByteBuffer footer = read(channel, cdOffset - FOOTER_SIZE, FOOTER_SIZE);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new ApkSigningBlockException("no signing block magic before the central directory");
        }
        long blockSize = footer.getLong(0);
        long totalSize = blockSize + 8;
        if (blockSize < FOOTER_SIZE || totalSize > cdOffset || totalSize > Integer.MAX_VALUE) {
            throw new ApkSigningBlockException("signing block size out of range: " + blockSize);
        }
        long blockOffset = cdOffset - totalSize;
        ByteBuffer block = read(channel, blockOffset, (int) totalSize);
        if (block.getLong(0) != blockSize) {
            throw new ApkSigningBlockException("signing block sizes differ");
        }
        return new Pair<ByteBuffer, Long>(block, blockOffset);
    }

    /**
     * Each pair is a uint64 length, a uint32 id and length - 4 bytes of value. The values are
     * slices of the block.
     */
    public static Map<Integer, ByteBuffer> findIdValues(ByteBuffer block) throws ApkSigningBlockException {
        ByteBuffer pairs = block.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        pairs.position(8);
        pairs.limit(block.capacity() - FOOTER_SIZE);
        Map<Integer, ByteBuffer> idValues = new LinkedHashMap<Integer, ByteBuffer>();
        while (pairs.hasRemaining()) {
            if (pairs.remaining() < 8) {
                throw new ApkSigningBlockException("truncated id-value pair length");
            }
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                throw new ApkSigningBlockException("id-value pair length out of range: " + length);
            }
            int id = pairs.getInt();
            int valueLength = (int) length - 4;
            ByteBuffer value = pairs.slice();
            value.limit(valueLength);
            idValues.put(id, value);
            pairs.position(pairs.position() + valueLength);
        }
        return idValues;
    }

    private static long findCentralDirectoryOffset(FileChannel channel)
            throws IOException, ApkSigningBlockException {
        long fileSize = channel.size();
        if (fileSize < EOCD_SIZE) {
            throw new ApkSigningBlockException("file too small for a ZIP");
        }
        // The end-of-central-directory record ends the file, after a comment of up to 65535 bytes.
        int tailSize = (int) Math.min(fileSize, EOCD_SIZE + 0xffff);
        ByteBuffer tail = read(channel, fileSize - tailSize, tailSize);
        for (int pos = tailSize - EOCD_SIZE; pos >= 0; pos--) {
            if (tail.getInt(pos) == EOCD_SIGNATURE
                    && (tail.getShort(pos + 20) & 0xffff) == tailSize - EOCD_SIZE - pos) {
                return tail.getInt(pos + 16) & 0xffffffffL;
            }
        }
        throw new ApkSigningBlockException("no ZIP end of central directory");
    }

    private static ByteBuffer read(FileChannel channel, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, offset + buffer.position()) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        buffer.flip();
        return buffer;
    }
}
