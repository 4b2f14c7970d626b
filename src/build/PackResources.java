import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Packs every file of an assets folder into resource.1, resource.2, ... in the layout that
 * unnamed.ResourceManager reads: a table of (UTF name, char offset, char size) rows ended by
 * "*EOF*", then each entry's bytes in table order. Offsets are 16-bit, so a pack holds at most
 * 65535 bytes. Usage: java PackResources.java assetsDir outDir
 */
public final class PackResources {

    public static void main(String[] args) throws IOException {
        File[] files = new File(args[0]).listFiles(File::isFile);
        // Sorting by path makes the pack order and numbering repeat from run to run.
        Arrays.sort(files);
        File out = new File(args[1]);
        out.mkdirs();
        // Old packs are deleted first, or a run with fewer packs would leave a stale
        // higher-numbered one behind.
        for (File old : out.listFiles((dir, name) -> name.matches("resource\\.[0-9]+"))) {
            old.delete();
        }

        List<File> pack = new ArrayList<>();
        int number = 1;
        for (File file : files) {
            pack.add(file);
            // The whole pack is rebuilt to measure it. A file that pushes a pack of two or more
            // past 65535 bytes starts the next pack. A lone file stays in its own pack whatever
            // its size.
            if (packBytes(pack).length > 0xFFFF && pack.size() > 1) {
                pack.remove(file);
                Files.write(new File(out, "resource." + number++).toPath(), packBytes(pack));
                pack.clear();
                pack.add(file);
            }
        }
        Files.write(new File(out, "resource." + number).toPath(), packBytes(pack));
    }

    static byte[] packBytes(List<File> pack) throws IOException {
        // This first table has zero offsets and only measures the table, whose size does not
        // depend on the offsets.
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        DataOutputStream rows = new DataOutputStream(table);
        for (File file : pack) {
            rows.writeUTF(file.getName());
            rows.writeChar(0);
            rows.writeChar(0);
        }
        rows.writeUTF("*EOF*");

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream stream = new DataOutputStream(buffer);
        // Offsets count from the pack's start, so with a 40-byte table the first entry starts at
        // 40.
        int offset = table.size();
        for (File file : pack) {
            stream.writeUTF(file.getName());
            stream.writeChar(offset);
            stream.writeChar((int) file.length());
            offset += (int) file.length();
        }
        stream.writeUTF("*EOF*");
        for (File file : pack) {
            stream.write(Files.readAllBytes(file.toPath()));
        }
        return buffer.toByteArray();
    }
}
