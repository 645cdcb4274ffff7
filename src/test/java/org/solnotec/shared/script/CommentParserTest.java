/*
 * Feeds a string through StringStreamData and a RawDataReader into a CommentParser, reads the
 * Reader it returns to the end and compares the text that is left. The cases are block and line
 * comments at the very end of the input, with and without a following newline.
 */
package org.solnotec.shared.script;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.solnotec.vfs.Reader;
import org.solnotec.vfs.io.RawData;
import org.solnotec.vfs.io.StringStreamData;
import org.solnotec.vfs.io.input.RawDataReader;

/**
 * Comments at the very end of a config or data file (as exec reads a config: spaces kept).
 */
public class CommentParserTest {

	private static String strip(String text) throws Exception {
		RawData data = new StringStreamData();
		data.open(text);
		Reader reader = new CommentParser(new RawDataReader(data), false).parse();
		StringBuilder result = new StringBuilder();
		// Appends each value read until the reader reports its end.
		while (!reader.isEnd()) {
			result.append(reader.read());
		}
		return result.toString();
	}

	@Test
	public void blockCommentEndingTheFile() throws Exception {
		assertEquals("set a 1;", strip("set a 1;/* end */"));
		// The spaces outside the block comment are kept.
		assertEquals("set a 1; set b 2;", strip("set a 1;/* x */ set b 2;"));
	}

	@Test
	public void lineCommentEndingTheFileWithoutNewline() throws Exception {
		assertEquals("set a 1;", strip("set a 1;\n// last"));
		assertEquals("set a 1;", strip("set a 1;# last"));
		// The # comment takes its newline with it, so the two statements end up joined.
		assertEquals("set a 1;set b 2;", strip("set a 1;# one\nset b 2;"));
	}
}
