package app.usbpermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.Charset;

import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * Reads a whole file from the directory as text in UTF-8. Any failure, including a missing file,
 * leaves as the original exception.
 */
public final class FileTextReader implements Function0 {
    public final File directory;
    public final String fileName;

    public FileTextReader(File file, String fileName) {
        this.directory = file;
        this.fileName = fileName;
    }

    @Override
    public final Object invoke() {
        try {
            File file = new File(this.directory, this.fileName);
            Charset charset = Charsets.UTF_8;
            Intrinsics.checkNotNullParameter(charset, "charset");
            InputStreamReader reader = new InputStreamReader(new FileInputStream(file), charset);
            String text;
            try {
                StringWriter writer = new StringWriter();
                char[] buffer = new char[ConstantsKt.DEFAULT_BUFFER_SIZE];
                // Reads in chunks of up to DEFAULT_BUFFER_SIZE (8192) chars until read returns -1 at
                // end of file. A zero-length read keeps the loop going.
                for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
                    writer.write(buffer, 0, read);
                }
                text = writer.toString();
                Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
            } catch (Throwable error) {
                // Rethrows the read error after the finally has passed the reader and that error to
                // closeFinally.
                try {
                    throw error;
                } finally {
                    CloseableKt.closeFinally(reader, error);
                }
            }
            reader.close();
            return StringsKt.trim(text).toString();
        } catch (Throwable thrown) {
            // Checked exceptions such as FileNotFoundException leave unwrapped, even though
            // invoke() declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
