/*
 * Reads a value stored under a numeric ID in an APK's signing block and returns it either as raw
 * bytes or as a UTF-8 string. readIdValueString decodes what readIdValueBytes returns.
 * readIdValueBytes looks the ID up in the map that readIdValuePairs builds by opening the file
 * read-only and handing its channel to ApkSigningBlockParser. Each call opens and parses the file
 * again. I/O errors, a parser exception and an absent ID all end as a null return rather than a
 * thrown exception.
 */
package com.renvanex.ymnsdk.gongxiang;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

public final class ApkSigningBlockReader {

    public static String readIdValueString(File apkFile,int id){
        byte[] value = readIdValueBytes(apkFile,id);
        if(value == null){
            return null;
        }
        try {
            return new String(value,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] readIdValueBytes(File apkFile,int id){
        Map<Integer, ByteBuffer> idValues = readIdValuePairs(apkFile);
        if(idValues == null){
            return null;
        }
        ByteBuffer value = idValues.get(id);
        if(value == null){
            return null;
        }
        return copyBufferBytes(value);
    }


    /**
     * Copies only the bytes between position and limit, shifted by arrayOffset, so a slice of a
     * larger array yields just its own value. For example, arrayOffset 4, position 0 and limit 10
     * copy indices 4 to 13. The buffer must be array-backed, since array() throws otherwise.
     */
    private static byte[] copyBufferBytes(ByteBuffer buffer) {
        byte[] b = buffer.array();
        int offset = buffer.arrayOffset();
        return Arrays.copyOfRange(b, offset + buffer.position(), offset + buffer.limit());
    }

    private static Map<Integer, ByteBuffer> readIdValuePairs(File apkFile) {
        Map<Integer, ByteBuffer> idValues = null;
        try {
            RandomAccessFile inputFile = null;
            FileChannel inChannel = null;
            try {
                inputFile = new RandomAccessFile(apkFile, "r");
                inChannel = inputFile.getChannel();
                // On an IOException idValues stays null, and the finally block still closes the
                // channel and then the file.
                ByteBuffer sigBlock = ApkSigningBlockParser.findApkSigningBlock(inChannel).getFirst();
                idValues = ApkSigningBlockParser.findIdValues(sigBlock);
            } catch (IOException e) {
            } finally {
                if(inChannel != null) {
                    try {
                        inChannel.close();
                    } catch (IOException e) {
                    }
                }
                if(inputFile != null){
                    try {
                        inputFile.close();
                    } catch (IOException e) {
                    }
                }
            }
        } catch (ApkSigningBlockException e) {
            // no signing block: no id-value pairs
        }
       return idValues;

    }
}
