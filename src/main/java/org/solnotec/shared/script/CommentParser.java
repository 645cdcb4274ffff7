package org.solnotec.shared.script;

import java.io.IOException;

import org.solnotec.vfs.Reader;
import org.solnotec.vfs.io.RawData;
import org.solnotec.vfs.io.StringStreamData;
import org.solnotec.vfs.io.input.RawDataReader;

/**
 * Removes comments from data in reader before
 * running any kind of type parsers such as
 * ScriptParser. 
 * 
 * The current comments parsed are the following:
 * 
 * # (comment till new line).
 * // (comment till new line).
 * slash-star (comment) star-slash  
 * 
 *
 */
public class CommentParser {
	private final static char SINGLE_LINE_COMMENT_TOKEN = '#';
	private final static char NEW_LINE = '\n';
	private final static char TAB = '\t';
	private final static char SPACE = ' ';
	private Reader reader;
	private boolean ignoreSpaces;
	
	/**
	 * Create a comment parser that
	 * ignores spaces.
	 * 
	 * @param reader
	 */
	public CommentParser(Reader reader) {
		this(reader, true);
	}

	/**
	 * Create a comment parse
	 * 
	 * @param reader
	 * @param ignoreSpaces If true, ignore new lines/spaces.
	 */
	public CommentParser(Reader reader, boolean ignoreSpaces) {
		this.reader = reader;
		this.ignoreSpaces = ignoreSpaces;
	}
	
	/**
	 * Reads the whole input, closes the source reader and returns a new reader over the stripped
	 * text. Newlines are never kept in either mode.
	 */
	public Reader parse() throws IOException {
		StringBuilder str = new StringBuilder();
		
		boolean inComment = false;
		boolean inString = false;
		
		while (!reader.isEnd()) {
			char c = reader.read();
			
			// After the closing star-slash, the next character is read here and goes on through
			// the checks below, so it is not lost; at the end of input a newline stands in for it.
			if(inComment) {
				while (!reader.isEnd() && inComment) {
					if(c == '*') {
						if(reader.peek() == '/') {
							reader.read();
							
							inComment = false;
						}
					}
					
					c = reader.isEnd() ? NEW_LINE : reader.read();
				}
			}
			
			// Quotes do not protect comment markers; inString only affects whitespace handling.
			if(c == SINGLE_LINE_COMMENT_TOKEN && !inComment || (c == '/' && !reader.isEnd() && reader.peek() == '/') && !inComment) {
				while (c != '\n') {
					c = reader.isEnd() ? NEW_LINE : reader.read();
				}
			}

			if(c == '/' && !inComment) {
				if(!reader.isEnd() && reader.peek() == '*') {
					inComment = true;
					reader.read();
					continue;
				}
			}

			if(c == '"' && !inComment) {
				inString = !inString;
			}
			
			if(ignoreSpaces) {
				// Outside quotes all spaces and tabs are dropped, so 'a = 1;' becomes 'a=1;'.
				if(c != NEW_LINE && c != TAB && c != SPACE) {
					str.append(c);
				} else if(inString) {
					str.append(c);
				}
			} else {
				if(c != NEW_LINE)
					str.append(c);
			}
		}
		
		reader.close();
	
		RawData data = new StringStreamData();
		data.open(str.toString());
		
		return new RawDataReader(data);
	}
}
