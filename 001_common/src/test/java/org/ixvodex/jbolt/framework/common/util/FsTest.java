/*
 * Exercises the file helpers inside a JUnit temporary directory. It creates a file with a missing
 * parent, writes and reads text, and skips a UTF-8 byte order mark when reading a stream. It also
 * normalizes a path, checks a URL, and visits directories recursively with and without a name
 * pattern.
 */
package org.ixvodex.jbolt.framework.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FsTest {

    @TempDir
    File dir;

    @Test
    void filesAndStreams() throws Exception {
        File file = new File(dir, "a/b.txt");
        // The missing parent directory a is created as well.
        Fs.makeFile(file);
        Fs.write(file, "héllo", StandardCharsets.UTF_8);
        assertEquals("héllo", Fs.readContent(file));
        // The first three bytes are the UTF-8 byte order mark, which reading drops, so only x
        // remains.
        Fs.write(file, new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'x' });
        assertEquals("x", Ios.readContentAndClose(new FileInputStream(file)));
        assertEquals("a" + File.separator + "c", Ps.normalize("a/./b/../c"));
        assertTrue(Vs.isHttpOrHttpsUrl("https://x"));
    }

    @Test
    void directoriesAreVisited() {
        new File(dir, "a/b").mkdirs();
        List<String> seen = new ArrayList<>();
        Fs.eachFiles(dir, Fs.FileType.DIRECTORY, true, f -> seen.add(f.getName()));
        // Only directories are reported, and the parent comes before its child.
        assertEquals(List.of("a", "b"), seen);
        seen.clear();
        // The pattern is matched against the name, so only a passes.
        Fs.eachFiles(dir, Fs.FileType.DIRECTORY, true, Pattern.compile("^a$"), f -> seen.add(f.getName()));
        assertEquals(List.of("a"), seen);
    }
}
