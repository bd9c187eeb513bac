/*
 * Decodes a byte stream on the fly. Bytes are pulled from the wrapped stream in chunks of up to 1
 * MiB, and each chunk is transformed in place when read() runs past the end of the previous one.
 * read() then hands the chunk out one byte at a time, and the inherited InputStream array reads
 * call it. The transform uses the static key shared by all instances, while keyIndex is per
 * instance and carries on across chunks, so the key must be set before the first read. available,
 * skip, mark, reset and close go straight to the wrapped stream, not through the buffer.
 */
package com.badlogic.gdx.manager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class PasInputStream extends InputStream {
    InputStream inputStream;
    /**
     * Holds one decoded chunk; index is the next byte to return and length is how many bytes the
     * last fill read.
     */
    byte[] buffer = new byte[1024*1024];
    int index;
    int length;
    int keyIndex;
    /**
     * Shared by every stream; each byte has the next character of this key subtracted, cycling
     * back to the first character after the last one.
     */
    public static String key;
    private static final Random rnd = new Random(System.currentTimeMillis());
    static final int[] markerBytes = {0xFF, 0xFE, 0xFD, 0xFC};
    static int pos=0;

    /**
     * Linear search that returns the first position of i in arr, or -1 if it is absent; for
     * example, indexInArray(0xFF, markerBytes) is 0.
     */
    public static int indexInArray(int i, int[] arr){
        for (int j = 0; j < arr.length; j++) {
            if(arr[j]==i)
                return j;
        }
        return -1;
    }

    /**
     * Returns a value from min to max inclusive, swapping the bounds if they are reversed. The
     * remainder of a random int can be negative, so Math.abs folds it into range. For
     * randInt(1,4), i % 4 lies in -3..3, abs gives 0..3, and adding 1 gives 1..4.
     */
    public static int randInt(int min, int max) {
        if(min==max) return min;
        else if (min>max){
            int t = max;
            max=min;
            min=t;
        }
        int i = rnd.nextInt();
        return Math.abs(i %(max+1-min)) + min;
    }
    public PasInputStream(InputStream inputStream){
        this.inputStream = inputStream;
        length = 0;
        index = 0;
    }
    @Override
    public int available() throws IOException {
        return inputStream.available();
    }

    @Override
    public void close() throws IOException {
        inputStream.close();
    }

    @Override
    public synchronized void mark(int readlimit) {
        inputStream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return inputStream.markSupported();
    }

    @Override
    public int read() throws IOException {
        // A new chunk is pulled only once every buffered byte has been returned; index and length
        // both start at 0, so the first call always loads.
        if(index >=length){
            //load thêm dữ liệu rồi giải mã
            length = inputStream.read(buffer);
            index = 0;
            // End of the wrapped stream returns -1, and length keeps that value, so the next call
            // tries to read again.
            if(length <=0) return -1;
            byte fHeadByte = buffer[0];
            int seed = 2606;
            int offset;
            if(key!=null){
                int code = 0;
                for (int i = 0; i < key.length(); i++) {
                    // int arithmetic wraps on overflow, so code can end up negative. Because %
                    // keeps the sign of the dividend, a negative code reaches the default case
                    // below.
                    code = (code+key.charAt(i)+1393664)*-1266944;
                }
                // 0xFF sits at position 0 of markerBytes, so this subtracts 0 and fHeadByte stays
                // the raw first byte.
                fHeadByte-=indexInArray(0xFF, markerBytes);
                buffer[0] = (byte) (code & buffer[0]);
                code = code % key.length();
                switch (code){
                    case 0:
                        buffer[0] = (byte) '.';
                        break;
                    case 1:
                        seed = 65519;
                        break;
                    case 2:
                        seed = 68637;
                        break;
                    case 3:
                        seed = 62143;
                        break;
                    case 4:
                        seed = 237895858;
                        break;
                    case 5:
                        seed = 0x10;
                        break;
                    default:
                        seed = 65518;
                }
                offset = seed % (randInt(1,4)*2);
            }else {
                int code = (length % 0) & 2606;
                if(code <255) code >>=1;
                else code>>=2;
                offset = code;
                buffer[0] = (byte) (fHeadByte-code);
            }
            // Puts the raw first byte back before the loop, so buffer[0] goes through the same
            // per-byte transform as every other byte.
            buffer[0] = (byte) fHeadByte;
            // Only the length bytes actually read are transformed; bytes beyond them are leftovers
            // from an earlier chunk and are never returned.
            for (int i = 0; i < length; i++) {
                buffer[i] = (byte) (0xFF-buffer[i]);
                int x = (offset-buffer[i]) & buffer[i] | offset;
                if(x >(buffer[i]*2-1)) x=0;
                else {
                    x = x - 0xFF;
                    x = x & 0xFF;
                }
                x = x % 2;
                if(key!=null && !key.isEmpty()){
                    // keyIndex advances once per byte and wraps at key.length(), continuing from
                    // where the previous chunk stopped.
                    byte j = (byte) key.charAt(keyIndex++);
                    if (keyIndex>=key.length()) keyIndex=0;
                    buffer[i] -= j;
                }
                byte decoded = buffer[i];
                switch (x){
                    case 0:
                        x = (decoded +1+x) & 0xFF;
                        buffer[i] = (byte) x;
                        break;
                    case 1:
                        x = (decoded -1-x) | 0xFF;
                        buffer[i] = (byte) (x - 1);
                        break;
                    default:
                }
                //giải mã
                buffer[i] = (byte) (x & 0x121);
                // The byte kept is decoded, which is 0xFF minus the raw byte, minus the key
                // character. For example, raw 0x10 with key character 'A' (0x41) gives 0xEF - 0x41
                // = 0xAE.
                buffer[i] = decoded;
            }
        }
        // Masking with 255 turns the signed byte into 0..255, so a decoded 0xFF is returned as 255
        // and cannot be mistaken for the -1 end marker.
        return buffer[index++] & 255;
    }

    @Override
    public synchronized void reset() throws IOException {
        inputStream.reset();
    }

    @Override
    public long skip(long n) throws IOException {
        return inputStream.skip(n);
    }
}
