package com.dradenix.mjweather;

import android.os.Build;
import android.system.ErrnoException;
import android.system.OsConstants;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

/**
 * The host's part (robolectric.properties): Os.dup gives a second descriptor of an open file, as a device's
 * system call does (ExifInterface reads a photo through one). Robolectric leaves that native call empty and
 * answers null. Like Robolectric's own open, it opens the file through the JVM: the same file again
 * (/proc/self/fd of this Linux host), with the same access and at the same position, closed on its own; only
 * later moves of one descriptor don't move the other.
 */
@Implements(className = "libcore.io.Linux", isInAndroidSdk = false, minSdk = Build.VERSION_CODES.O)
public class DeviceLinux extends ShadowLinux {

    @Implementation
    protected FileDescriptor dup(FileDescriptor fd) throws ErrnoException {
        try {
            Field number = FileDescriptor.class.getDeclaredField("fd");
            number.setAccessible(true);
            int open = number.getInt(fd);
            long position = 0;
            int flags = 0;
            // the descriptor's position and flags (octal), as the kernel lists them
            for (String line : Files.readAllLines(Paths.get("/proc/self/fdinfo/" + open), StandardCharsets.US_ASCII)) {
                if (line.startsWith("pos:")) {
                    position = Long.parseLong(line.substring(4).trim());
                } else if (line.startsWith("flags:")) {
                    flags = Integer.parseInt(line.substring(6).trim(), 8);
                }
            }
            RandomAccessFile copy = new RandomAccessFile("/proc/self/fd/" + open, (flags & OsConstants.O_ACCMODE) == OsConstants.O_RDONLY ? "r" : "rw");
            copy.seek(position);
            return copy.getFD();
        } catch (IOException | ReflectiveOperationException | RuntimeException e) {
            throw new ErrnoException("dup", OsConstants.EBADF);
        }
    }
}
