/*
 * Byte and stream helpers: unbounded and fixed-length copying, hex formatting, quiet closing,
 * prefix testing and widening of int arrays to long arrays.
 */
package app.ekyc.capture;

import android.annotation.SuppressLint;
import android.system.ErrnoException;
import android.system.Os;
import android.util.Log;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils
{
    /**
     * Copies in 8 KB chunks until read returns -1 and returns the byte count as an int, which
     * wraps negative past Integer.MAX_VALUE bytes.
     */
    public static int copy(InputStream input, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[BUFFER_SIZE];
        int totalRead = 0;

        while (true)
        {
            int read = input.read(buffer);
            if (read == -1)
                break;

            totalRead += read;
            out.write(buffer, 0, read);
        }

        return totalRead;
    }

    public static String bytesToHex(byte[] bytes)
    {
        // Each byte becomes two lowercase hex digits, negative bytes taken as unsigned, so {0x0A,
        // -1} gives "0aff". An empty array gives "".
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte value : bytes)
        {
            sb.append(String.format("%02x", value));
        }
        return sb.toString();
    }

    /**
     * null is ignored. Runtime exceptions from close propagate, while checked exceptions are
     * swallowed.
     */
    public static void closeQuietly(Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (RuntimeException rethrown)
            {
                throw rethrown;
            }
            catch (Exception ignored)
            {
                // ignore
            }
        }
    }

    @SuppressLint("NewApi")
    public static void closeFileDescriptor(FileDescriptor fd)
    {
        try
        {
            Os.close(fd);
        }
        catch (ErrnoException ex)
        {
            // Failures are only logged, under the tag "ExifInterface", and never rethrown.
            Log.e("ExifInterface", "Error closing fd.", ex);
        }
    }

    /**
     * Every read must return exactly the requested chunk, or an IOException is thrown. For
     * example, 10000 bytes are copied as reads of 8192 and 1808. A count of zero or less copies
     * nothing.
     */
    public static void copyFully(InputStream in, OutputStream out, int numOfBytes) throws IOException
    {
        byte[] buffer = new byte[BUFFER_SIZE];

        int mSpace = numOfBytes;
        while (mSpace > 0)
        {
            final int amountToRead = Math.min(mSpace, BUFFER_SIZE);
            final int readAmount = in.read(buffer, 0, amountToRead);
            if (readAmount != amountToRead)
            {
                throw new IOException("Failed to copy the given amount of bytes from the inputstream to the output stream.");
            }
            mSpace -= readAmount;
            out.write(buffer, 0, readAmount);
        }
    }

    /**
     * Returns false for a null val, a cur shorter than val, or either array empty; a null cur
     * throws NullPointerException.
     */
    public static boolean startsWith(byte[] cur, byte[] val)
    {
        if (val == null)
            return false;
        if (cur.length < val.length)
            return false;

        if (cur.length == 0 || val.length == 0)
            return false;

        for (int i = 0; i < val.length; i++)
        {
            if (cur[i] != val[i])
                return false;
        }

        return true;
    }

    /**
     * An int[] is widened into a new long[], and a long[] is returned as the same instance. null
     * or any other type gives null.
     */
    public static long[] toLongArray(Object obj)
    {
        if (obj != null)
        {
            if (obj instanceof int[])
            {
                int[] arrInt = (int[])obj;
                long[] arrLong = new long[arrInt.length];

                for (int i = 0; i < arrInt.length; i++)
                {
                    arrLong[i] = arrInt[i];
                }
                return arrLong;
            }
            else if (obj instanceof long[])
            {
                return (long[]) obj;
            }
        }
        return null;
    }

    public static final int BUFFER_SIZE = 8 * 1024;
}
