package android.support.v7;

import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the SelvoVel glass3 SDK's shared-memory helper (obfuscated tb): a(descriptor,
 * length, mode) copies the first length bytes that the camera service shared through the
 * descriptor into a MemoryFile the app can read. Returns null when they cannot be read.
 */
public final class tb {

    private tb() {
    }

    public static MemoryFile a(ParcelFileDescriptor descriptor, int length, int mode) {
        if (descriptor == null || length <= 0) {
            return null;
        }
        MemoryFile file = null;
        try {
            file = new MemoryFile("glass3-shared", length);
            FileInputStream in = new FileInputStream(descriptor.getFileDescriptor());
            byte[] buffer = new byte[Math.min(length, 64 * 1024)];
            int offset = 0;
            int n;
            while (offset < length && (n = in.read(buffer, 0, Math.min(buffer.length, length - offset))) > 0) {
                file.writeBytes(buffer, 0, offset, n);
                offset += n;
            }
            return file;
        } catch (IOException e) {
            if (file != null) {
                file.close();
            }
            return null;
        }
    }
}
