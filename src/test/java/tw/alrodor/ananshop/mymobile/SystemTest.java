/*
 * Checks the System page, position 0. The first test checks the names of its rows in order and the
 * values of three of them. The second calls the page's Capitalize directly on sample strings, the
 * empty string and null.
 */
package tw.alrodor.ananshop.mymobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Build;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SystemTest extends AppTest {

    @Test
    public void showsTheSystem() {
        List<String> rows = rows(page(open(0), 0));
        List<String> names = new ArrayList<>();
        for (String row : rows) {
            // The name is everything before the first '='. A name containing '=' would be cut
            // short here.
            names.add(row.substring(0, row.indexOf('=')));
        }
        assertEquals(Arrays.asList("System ：", "Android Version", "API Level", "Bootloader", "Build ID", "Kernel Version",
                "CodeName Level", "Java VM", "OpenGL ES", "Root Access", "Release Date"), names);
        assertEquals("Android Version=" + Build.VERSION.RELEASE, rows.get(1));
        assertEquals("API Level=35", rows.get(2));
        assertEquals("OpenGL ES=1.0", rows.get(8));
    }

    @Test
    public void capitalizesEachWord() {
        Fragment_System system = new Fragment_System();
        // The first letter of each space-separated word is raised, even after "(" or a digit.
        // "(abc 9def" becomes "(Abc 9Def".
        assertEquals("(Abc 9Def", system.Capitalize("(abc 9def"));
        assertEquals("", system.Capitalize(""));
        // A null input is expected to come back as null, not to throw.
        assertNull(system.Capitalize(null));
    }
}
