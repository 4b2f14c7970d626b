/*
 * Finds named data blobs packed into numbered resource files. The first getInstance call runs
 * loadIndex, which reads each file's table of name, offset and size into parallel arrays. getBytes
 * looks a name up and returns cached bytes, or reads them by skipping to the entry's offset in its
 * file. preload can fill the cache ahead of time for every name not excluded, reading each file
 * once in table order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResourceManager {
	
	 private static ResourceManager instance;
    /**
     * Highest file number found by loadIndex; preload walks files 1 up to this number.
     */
    private int resourceCount = 0;
    private int entryCount;
    public String[] names;
    /**
     * Parallel to names, offsets and sizes: the number of the file that holds each entry.
     */
    private short[] resourceIndexes;
    private char[] offsets;
    private char[] sizes;
    /**
     * Per-entry data filled by preload; readEntryBytes returns a cached array without opening the
     * file.
     */
    private byte[][] cache;
    /**
     * Volatile, so waitUntilLoaded polling on another thread sees the flag that loadIndex sets
     * last.
     */
    private volatile boolean loaded;

    public static final ResourceManager getInstance() {
        if (ResourceManager.instance == null) {
            ResourceManager.instance = new ResourceManager();
            ResourceManager.instance.loadIndex();
        }
        return ResourceManager.instance;
    }
    
    public final Image createSolidImage(final int width, final int height, final int color) {
        final Image image = Image.createImage(width, height);
        final Graphics graphics = image.getGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, height);
        return image;
    }
    
    public final void waitUntilLoaded() {
        while (!ResourceManager.instance.loaded) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ex) {}
        }
    }
    
    // Reads the entry table of every /resource.N file until one is missing
    private void loadIndex() {
        this.entryCount = 0;
        // Fixed capacity of 200 entries across all files together.
        this.names = new String[200];
        this.resourceIndexes = new short[200];
        this.offsets = new char[200];
        this.sizes = new char[200];
        this.cache = new byte[200][];
        short number = 1;
        // Tries /resource.1, /resource.2 and so on, stopping at the first number for which
        // getResourceAsStream returns null.
        for (InputStream open = this.getClass().getResourceAsStream(new StringBuffer().append("/resource.").append(number).toString()); open != null; open = this.getClass().getResourceAsStream(new StringBuffer().append("/resource.").append(number).toString())) {
            this.resourceCount = number;
            final DataInputStream stream = new DataInputStream(open);
            // readEntry returns false at the *EOF* marker or on a read error, which ends this
            // file's table.
            while (this.readEntry(number, stream)) {}
            try {
                stream.close();
            } catch (IOException ex) {}
            ++number;
        }
        int length;
        // Counts the leading non-null names; the last file's *EOF* name stays one slot past
        // entryCount and is included in this count.
        for (length = 0; length < this.names.length && this.names[length] != null; ++length) {}
        // Trimmed copies; names and cache keep all 200 slots.
        final short[] resourceIndexes = new short[length];
        final char[] offsets = new char[length];
        final char[] sizes = new char[length];
        for (int i = 0; i < resourceIndexes.length; ++i) {
            resourceIndexes[i] = this.resourceIndexes[i];
            offsets[i] = this.offsets[i];
            sizes[i] = this.sizes[i];
        }
        this.resourceIndexes = resourceIndexes;
        this.offsets = offsets;
        this.sizes = sizes;
        this.loaded = true;
    }
    
    private boolean readEntry(final short fileNumber, final DataInputStream dataInputStream) {
        try {
            // The file number and name are stored before the marker check, so an *EOF* name fills
            // the slot at entryCount without advancing it, and the next file's first entry
            // overwrites it.
            this.resourceIndexes[this.entryCount] = fileNumber;
            this.names[this.entryCount] = dataInputStream.readUTF();
            if (this.names[this.entryCount].equals("*EOF*")) {
                return false;
            }
            // Offset and size are each read as an unsigned 16-bit char, so neither can exceed
            // 65535.
            this.offsets[this.entryCount] = dataInputStream.readChar();
            this.sizes[this.entryCount] = dataInputStream.readChar();
            ++this.entryCount;
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }
    
    public final byte[] getBytes(final String s) {
        final int index = this.indexOf(s);
        if (index == -1) {
            return null;
        }
        return this.readEntryBytes(index);
    }
    
    public final void preloadAll() {
        this.preload(new String[0]);
    }
    
    // Caches the data of every entry whose name is not in the given list
    public final void preload(final String[] excluded) {
        int resource = 1;
        for (int entry = 0; resource <= this.resourceCount; ++resource) {
            // After skipping to the first entry's offset, reads the file's entries back to back,
            // which relies on them being stored contiguously in table order.
            final DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(new StringBuffer().append("/resource.").append(resource).toString()));
            try {
                stream.skipBytes(this.offsets[entry]);
                for (int i = entry; i < this.entryCount; ++i) {
                    if (this.names[i].equals("*EOF*")) {
                        return;
                    }
                    // An entry from a later file ends this file, and entry records where the next
                    // file resumes.
                    if (this.resourceIndexes[i] > resource) {
                        entry = i;
                        break;
                    }
                    final byte[] data = new byte[this.sizes[i]];
                    int read = stream.read(data);
                    while (read < this.sizes[i]) {
                        read += stream.read(data, read, this.sizes[i] - read);
                    }
                    // Excluded entries are still read, so the stream stays positioned at the next
                    // entry.
                    if (!this.contains(excluded, this.names[i])) {
                        this.cache[i] = data;
                    }
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
                return;
            }
            finally {
                try {
                    stream.close();
                } catch (IOException ex) {}
            }
        }
    }
    
    /**
     * An empty array, as preloadAll passes, matches no name, so every entry is cached.
     */
    private boolean contains(final String[] array, final String name) {
        for (int i = 0; i < array.length; ++i) {
            if (array[i].equals(name)) {
                return true;
            }
        }
        return false;
    }
    
    public final int indexOf(final String name) {
        for (int i = 0; i < this.entryCount; ++i) {
            // A null name marks the end of the filled part of the table.
            if (this.names[i] == null) {
                return -1;
            }
            if (name.equals(this.names[i])) {
                return i;
            }
        }
        return -1;
    }
    
    public final byte[] readEntryBytes(final int index) {
        if (this.cache[index] != null) {
            return this.cache[index];
        }
        final DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(new StringBuffer().append("/resource.").append(this.resourceIndexes[index]).toString()));
        final byte[] array = new byte[this.sizes[index]];
        try {
            // Skips from the start of the entry's file to its offset, then reads until
            // sizes[index] bytes are in the array.
            dataInputStream.skipBytes(this.offsets[index]);
            int read = dataInputStream.read(array);
            while (read < this.sizes[index]) {
                read += dataInputStream.read(array, read, this.sizes[index] - read);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        finally {
            try {
                dataInputStream.close();
            } catch (IOException ex) {}
        }
        return array;
    }
    
    public final ImageBuffer readBuffer(final String s) {
        final byte[] bytes = this.getBytes(s);
        return ImageBuffer.load(bytes, 0, bytes.length);
    }
    
    public final byte[] readBytes(final String s) {
        return this.getBytes(s);
    }
}
