package app.usbpermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.Charset;

/**
 * Reads a whole file from the directory as text in the charset I1.a_2.a. Any failure, including a
 * missing file, leaves as the original exception.
 */
public final class FileTextReader implements A1.a_2 {
    public final File directory;
    public final String fileName;

    public FileTextReader(File file, String fileName) {
        this.directory = file;
        this.fileName = fileName;
    }

    @Override
    public final Object a() {
        try {
            File file = new File(this.directory, this.fileName);
            Charset charset = I1.a_2.a;
            B1.i_2.e(charset, "charset");
            InputStreamReader reader = new InputStreamReader(new FileInputStream(file), charset);
            String text;
            try {
                StringWriter writer = new StringWriter();
                char[] buffer = new char[8192];
                // Reads in chunks of up to 8192 chars until read returns -1 at end of file. A
                // zero-length read keeps the loop going.
                for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
                    writer.write(buffer, 0, read);
                }
                text = writer.toString();
                B1.i_2.d(text, "toString(...)");
            } catch (Throwable error) {
                // Rethrows the read error after the finally has passed the reader and that error
                // to q1.e.d.
                try {
                    throw error;
                } finally {
                    q1.e.d(reader, error);
                }
            }
            reader.close();
            return I1.l_2.J0(text).toString();
        } catch (Throwable thrown) {
            // Checked exceptions such as FileNotFoundException leave unwrapped, even though a()
            // declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
