/*
 * Runs the project's database generator with user.dir pointed at a temporary folder. It then
 * checks that the DaoMaster.java and bean/CastHistory.java it writes are identical, as UTF-8 text,
 * to the copies checked into the source tree.
 */
package com.melvabex.cast.db;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The database classes in the tree are what the project's generator program writes. */
public class UserDBGeneratorTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void generatorWritesTheTreesDaoMasterAndEntity() throws Exception {
        // Made absolute while user.dir still names the project, so later changes to the property
        // do not affect it.
        File tree = new File("src/main/java/com/melvabex/cast/db/user").getAbsoluteFile();
        // Creates the output folder ahead of the run; the test reads the generated files from this
        // folder.
        File out = tmp.newFolder("DB", "src", "main", "java-gen");
        String userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", tmp.getRoot().getAbsolutePath());
        try {
            UserDBGenerator.main(new String[0]);
        } finally {
            System.setProperty("user.dir", userDir);
        }
        File generated = new File(out, "com/melvabex/cast/db/user");
        for (String name : new String[]{"DaoMaster.java", "bean/CastHistory.java"}) {
            // Uses the file name as the failure message, so a mismatch says which file differs.
            assertEquals(name, read(new File(generated, name)), read(new File(tree, name)));
        }
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
