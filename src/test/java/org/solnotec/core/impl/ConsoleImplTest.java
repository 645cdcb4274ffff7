package org.solnotec.core.impl;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * How print and println split and join the console's output lines.
 */
public class ConsoleImplTest {

	private static List<String> lastLines(ConsoleImpl console, int n) {
		List<String> lines = new ArrayList<>(console.getOutput());
		return lines.subList(lines.size() - n, lines.size());
	}

	@Test
	public void printContinuesTheOpenLineAndNewlinesEndIt() throws Exception {
		ConsoleImpl console = new ConsoleImpl();

		// BeanShell output arrives one character per print
		console.println("eval print(\"line1\\nline2\");");
		for (char c : "line1\nline2\n".toCharArray()) {
			console.print(String.valueOf(c));
		}
		console.println("next");
		assertEquals(Arrays.asList("eval print(\"line1\\nline2\");", "line1", "line2", "next"), lastLines(console, 4));

		// the screenshot command: print, then println ends the same line
		console.print("Capturing screen...");
		console.println("shot saved!");
		console.print("a\nb");
		console.println("c");
		assertEquals(Arrays.asList("Capturing screen...shot saved!", "a", "bc"), lastLines(console, 3));
	}
}
