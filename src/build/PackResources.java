import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Packs every file of an assets folder into resource.1, resource.2, ... in the layout that
 * unnamed.ResourceManager reads: a table of (UTF name, char offset, char size) rows ended by
 * "*EOF*", then each entry's bytes in table order.
 */
public final class PackResources {

    static final int MAX_FILE_SIZE = 0xFFFF;
    // ResourceManager has 200 slots and the final "*EOF*" row takes one of them.
    static final int MAX_ENTRIES = 199;
    static final String END = "*EOF*";

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java PackResources.java <assetsDir> <outDir>");
            System.exit(2);
        }
        Path assets = Paths.get(args[0]);
        Path out = Paths.get(args[1]);

        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> dir = Files.newDirectoryStream(assets)) {
            for (Path p : dir) {
                if (Files.isRegularFile(p)) {
                    files.add(p);
                }
            }
        }
        Collections.sort(files, (a, b) -> a.getFileName().toString().compareTo(b.getFileName().toString()));
        if (files.size() > MAX_ENTRIES) {
            fail(files.size() + " assets, at most " + MAX_ENTRIES + " fit");
        }

        List<List<Entry>> packs = new ArrayList<>();
        List<Entry> current = new ArrayList<>();
        for (Path p : files) {
            Entry e = new Entry(p.getFileName().toString(), Files.readAllBytes(p));
            current.add(e);
            if (packSize(current) > MAX_FILE_SIZE) {
                current.remove(current.size() - 1);
                if (current.isEmpty()) {
                    fail(e.name + " (" + e.data.length + " bytes) does not fit in one pack file");
                }
                packs.add(current);
                current = new ArrayList<>();
                current.add(e);
                if (packSize(current) > MAX_FILE_SIZE) {
                    fail(e.name + " (" + e.data.length + " bytes) does not fit in one pack file");
                }
            }
        }
        if (!current.isEmpty()) {
            packs.add(current);
        }

        Files.createDirectories(out);
        try (DirectoryStream<Path> dir = Files.newDirectoryStream(out, "resource.*")) {
            for (Path p : dir) {
                if (p.getFileName().toString().matches("resource\\.[0-9]+")) {
                    Files.delete(p);
                }
            }
        }
        for (int i = 0; i < packs.size(); i++) {
            byte[] bytes = write(packs.get(i));
            Files.write(out.resolve("resource." + (i + 1)), bytes);
            System.out.println("resource." + (i + 1) + ": " + packs.get(i).size() + " entries, " + bytes.length + " bytes");
        }
    }

    static int packSize(List<Entry> entries) throws IOException {
        int size = tableSize(entries);
        for (Entry e : entries) {
            size += e.data.length;
        }
        return size;
    }

    static int tableSize(List<Entry> entries) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream table = new DataOutputStream(buffer);
        for (Entry e : entries) {
            table.writeUTF(e.name);
            table.writeChar(0);
            table.writeChar(0);
        }
        table.writeUTF(END);
        return buffer.size();
    }

    static byte[] write(List<Entry> entries) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream stream = new DataOutputStream(buffer);
        int offset = tableSize(entries);
        for (Entry e : entries) {
            stream.writeUTF(e.name);
            stream.writeChar(offset);
            stream.writeChar(e.data.length);
            offset += e.data.length;
        }
        stream.writeUTF(END);
        for (Entry e : entries) {
            stream.write(e.data);
        }
        stream.flush();
        return buffer.toByteArray();
    }

    static void fail(String message) {
        System.err.println("PackResources: " + message);
        System.exit(1);
    }

    static final class Entry {
        final String name;
        final byte[] data;

        Entry(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }
}
