/*
 * Captures standard output while GetVersionCode.main runs with the arguments --version x, and
 * expects exactly 1.12.33 once trimmed. The finally block restores System.out even when main
 * throws.
 */
package air.com.everi.sjs;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class GetVersionCodeTest {

    @Test
    public void printsTheVersionWhateverTheArguments() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            GetVersionCode.main(new String[] { "--version", "x" });
        } finally {
            System.setOut(console);
        }
        assertEquals("1.12.33", out.toString().trim());
    }
}
