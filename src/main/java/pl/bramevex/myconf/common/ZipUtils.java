/*
 * Two in-memory helpers. unzip reads a ZIP archive held in a byte array and returns the contents
 * of its file entries as one stream. deflate compresses a byte array into raw deflate data.
 */
package pl.bramevex.myconf.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils
{
    public static ByteArrayOutputStream unzip(byte[] zipped) throws IOException {
        ZipInputStream is = null;
        ZipEntry zentry = null;
        ByteArrayOutputStream fout = new ByteArrayOutputStream();
        try
        {
            is = new ZipInputStream(new ByteArrayInputStream(zipped));
            // Directory entries are skipped and every file entry is appended to the same stream,
            // so an archive with several files comes back as one joined blob with no boundaries
            // between them.
            while ( (zentry = is.getNextEntry()) != null )
            {
                if(!zentry.isDirectory()) {
                    int size;
                    byte[] buffer = new byte[2048];

                    while ((size = is.read(buffer, 0, buffer.length)) != -1) {
                        fout.write(buffer, 0, size);
                    }
                }
                is.closeEntry();
            }
            is.close();
        }catch (IOException x){
            // Any IOException while reading, such as from a corrupt archive, is replaced by this
            // message.
            throw new IOException("Attempting to unzip file that is not zipped." );
        }finally {
            // Closing a ByteArrayOutputStream has no effect, so the stream returned below can
            // still be read.
            fout.close();
         }
        return fout;
    }

    /**
     * Compresses the given data with the 'deflate' algorithm.
     *
     * @param data
     *            - original uncompressed data.
     * @return - compressed data.
     */
    public static byte[] deflate(byte[] data) throws IOException {
        // Level 8 with nowrap true writes raw deflate with no zlib header or checksum, so the data
        // must be inflated in nowrap mode as well.
        Deflater deflater = new Deflater(8, true);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {

            byte tmp[] = new byte[50];
            while (!deflater.finished()) {
                int size = deflater.deflate(tmp);

                // A call may fill the 50-byte buffer completely, partly, or not at all, and only
                // the bytes actually produced are written.
                if (size == tmp.length) {
                    outputStream.write(tmp);
                } else {
                    outputStream.write(tmp, 0, size);
                }
            }
            // end() frees the native compressor; the Deflater cannot be used after this.
            deflater.end();
            return outputStream.toByteArray();
        } finally {
            outputStream.close();
        }
    }

}
