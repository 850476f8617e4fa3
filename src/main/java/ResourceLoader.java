import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the game's resources from the MIDlet's own jar, where each one is named by its index.
 */
public final class ResourceLoader {

    /**
     * Returns the whole resource. A missing one throws, which loadClips catches and leaves that
     * clip slot empty.
     */
    public static byte[] getData(int index) throws IOException {
        InputStream in = ResourceLoader.class.getResourceAsStream("/" + index);
        if (in == null) {
            throw new IOException("no resource " + index);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
