/*
 * Loads an MP3 file into memory with its tag data removed: a leading ID3v2 block is skipped using
 * the size in its header, and the last 128 bytes are dropped when they begin with TAG. readMp3File
 * checks the file and opens a stream; readMp3Bytes reads the head, body and tail in order into a
 * vector that ByteUtil.concat joins. Each failure is logged and returns the shared empty array,
 * not null.
 */
package com.dradenix.mjweather.voice;

import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

class MediaUtil {
    
    /**
     * Shared zero-length result for every failure, so callers can test the length instead of
     * checking for null.
     */
    private static final byte[] EMPTY = new byte[0];
    
    public static byte[] readMp3File(File file) {
        if (file == null || !file.exists()) {
            MJLogger.e("MediaUtil", "mp3 file not found!");
            return EMPTY;
        }
        try {
            return readMp3Bytes(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            MJLogger.e("MediaUtil", "mp3 file not found!");
            return EMPTY;
        }
    }
    
    private static byte[] readMp3Bytes(InputStream inputStream) {
        try {
            if(null == inputStream){
                
                MJLogger.e("MediaUtil", "InputStream is null!");
                return EMPTY;
            }
            Vector<byte[]> vector = new Vector<byte[]>(3);
            // The value of available() is taken as the whole stream length, and every later chunk
            // size is derived from it.
            int iLimit = inputStream.available();
            int iCutPart = 10;
            byte[] readBuffer = new byte[iCutPart];
            if (inputStream.read(readBuffer) < iCutPart) {
                // 读取不满
                inputStream.close();
                
                MJLogger.e("MediaUtil", "Invalid mp3 file !");
                return EMPTY;
            }
            // The size in bytes 6 to 9 is synchsafe, seven bits per byte; for example 00 00 02 01
            // gives (2<<7)|1 = 257, and adding the 10-byte header makes iCutPart 267.
            if ((readBuffer[0] == 'I') && (readBuffer[1] == 'D') && (readBuffer[2] == '3')) {
                // 处理MP3 ID3V2
                iCutPart = (((readBuffer[6] & 0x7F) << 21) | ((readBuffer[7] & 0x7F) << 14) | ((readBuffer[8] & 0x7F) << 7) | (readBuffer[9] & 0x7F))
                        + 10;
                if (iCutPart >= iLimit) {
                    inputStream.close();
                    
                    MJLogger.e("MediaUtil", "Invalid mp3 file !");
                    return EMPTY;
                }
                byte[] cutPart = new byte[iCutPart - 10];
                // 剪掉ID3 V2 的头部分
                if (inputStream.read(cutPart) < cutPart.length) {
                    inputStream.close();
                    
                    MJLogger.e("MediaUtil", "Invalid mp3 file !");
                    return EMPTY;
                }
            } else {
                // Without an ID3v2 tag the 10 bytes already read are audio, so they are kept and
                // iCutPart stays 10.
                vector.add(readBuffer);
            }
            // The body lies between the head and the final 128 bytes; for example, a 1000-byte
            // file with iCutPart 267 gives 605.
            int sumLength = iLimit - iCutPart - 128;
            if (sumLength <= 0) {
                // 剪切之后，文件则只剩下ID3V2 和 ID3V1信息，，
                inputStream.close();
                
                MJLogger.e("MediaUtil", "Invalid mp3 file !");
                return EMPTY;
            }
            byte[] mp3Bytes = new byte[sumLength];
            // 去掉ID3V1信息
            int readed = inputStream.read(mp3Bytes);
            vector.add(mp3Bytes);
            // A short read is treated as a failure and returns an empty array.
            if (readed < sumLength) {
                inputStream.close();

                MJLogger.e("MediaUtil", "Invalid mp3 file !");
                return EMPTY;
            }
            byte[] idVer1 = new byte[128];
            int justRead = inputStream.read(idVer1);
            // 末尾128字节不是ID3V1标签时保留
            if (justRead < idVer1.length || !((idVer1[0] == 'T') && (idVer1[1] == 'A') && (idVer1[2] == 'G'))) {
                vector.add(idVer1);
            }
            inputStream.close();
            return ByteUtil.concat(vector);

        } catch (FileNotFoundException e) {
            MJLogger.e("MediaUtil", "mp3 file noy found!");
            return EMPTY;
        } catch (IOException e) {
            MJLogger.e("MediaUtil", "mp3 file IO Exception!");
            // The stream may still be open when an IOException is caught, so it is closed here and
            // a second failure is ignored.
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
            return EMPTY;
        }
    }
}
