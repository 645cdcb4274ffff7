package org.solnotec.shared.script;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.lwjgl.util.vector.Vector3f;
import org.lwjgl.util.vector.Vector4f;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.shared.Pair;
import org.solnotec.shared.StringUtil;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.math.Vector2f;
import org.solnotec.vfs.File;
import org.solnotec.vfs.Reader;
import org.solnotec.vfs.VirtualFileSystem;
import org.solnotec.vfs.io.RawData;
import org.solnotec.vfs.io.StringStreamData;
import org.solnotec.vfs.io.input.RawDataReader;
import org.solnotec.vfs.local.LocalFileSystem;

/**
 * Parses map and entity files.
 * 
 *
 */
public class ScriptParser {
	/** List of keywords for the parser **/
	private static final String[] KEYWORDS = new String[] {
		"define"
	};
	
	/** NUmber associated to the keyword. Compare with KEYWORDS **/
	private static final int DEFINE = 0;
	
	public ScriptParser() {
	}
	
	/**
	 * Parse the following map/entity file into a map ready to become
	 * an actual level.
	 * 
	 * @return A
	 *         ScriptFile containing all the blocks of the map file, each
	 *         stored under its lower-case string reference.
	 */
	public ScriptFile parseScript(File file) throws IOException, MyriadException {
		Reader reader = null;
		ScriptFile scriptFile = null;
		
		// Both the reader and the file are closed even when parsing throws.
		try {
			reader = createReader(file);
			
			Map<String, EntDict> data = parseScript(reader);
			scriptFile = new ScriptFile(data, file.getName());
		}finally {
			if(reader != null)
				reader.close();
			// Close file.
			file.close();
		}
		
		return scriptFile;
	}
	
	public ScriptFile parseScript(VirtualFileSystem vfs, String scriptFileName) throws FileNotFoundException, IOException, MyriadException {
		return parseScript(vfs.openFile(scriptFileName));
	}
	
	private Map<String, EntDict> parseScript(Reader reader) throws IOException, MyriadException {
		Map<String, EntDict> objects = new HashMap<String, EntDict>();
		
		while(!reader.isEnd()) {
			ValidDefinedObject result = parseObject(reader);
			
			switch (result.getFirst()) {
			case GOOD: {
				DefinedObject object = result.getSecond();
				// A later block with the same reference replaces the earlier one.
				objects.put(object.getFirst(), object.getSecond());
				
				break;
			}
			case IGNORE: {
				break;
			}
			default:
				throw new MyriadException("Parsing exception");	
			}
		}
		
		return objects;
	}
	
	private Reader createReader(File file) throws IOException {
		Reader reader = new RawDataReader(file.getRawData(RawData.DataType.TEXT));
		// Comments and whitespace outside quotes are gone before parsing, so 'define : Foo {'
		// reads as 'define:Foo{' and is stored under 'foo'.
		return new CommentParser(reader).parse();
	}
	
	/**
	 * Helper function, checks to see of define statement in .map file
	 * 
	 * @param file
	 *            .map file where text is parsed
	 * @param data
	 *            The data to insert
	 * @throws MyriadException 
	 */
	private boolean checkForInnerBlock(Reader file, EntDict data) throws IOException, MyriadException {
		// If more to be read
		if (!file.isEnd()) {
			// The position is saved so that a line which is not a define can be rewound and read
			// again as key=value pairs.
			int filePos = file.getPosition();
			String line = file.readNext(":").trim();
			
			if (line.equalsIgnoreCase(KEYWORDS[DEFINE])) {
				String reference = file.readNext("{").toLowerCase().trim();
				EntDict blockData = new EntDict();
				
				readBlock(file, blockData);
				// A nested define becomes an EntDict value under its lower-cased reference.
				data.put(reference, blockData);

				return true;
			} else
				file.seek(filePos);
		}
		
		return false;
	}
	
	/**
	 * Helper function, parses the rest of dDefine block
	 * 
	 * @param file
	 *            .map file where text is parsed
	 * @param data
	 *            The data to insert
	 * @throws MyriadException 
	 */
	private boolean readBlock(Reader file, EntDict data)
			throws IOException, MyriadException {
		int currPos = 0, prevPos = -1;
		while (!file.isEnd() && file.peek() != '}') { // Still stuff to read always make sure done, invalid file written
			// If a pass left the stream where it was, one character is skipped so the loop always
			// moves forward.
			prevPos = currPos;
			currPos = file.getPosition();
			
			if (currPos == prevPos)	// Error The same place in the stream, do $#@! to prevent infinite loop
				file.read();

			// make sure can't define any more
			if (checkForInnerBlock(file, data) == false) {
				// A statement runs to ';' and is split into key=value pairs.
				String line = file.readNext(";").trim();
				StringStreamData strStream = new StringStreamData();
				strStream.open(line);
				Reader strReader = new RawDataReader(strStream);
				
				while(!strReader.isEnd()) {
					String token = strReader.readNext("=").trim();
					
					// A trailing piece with no '=' of its own is dropped without an error.
					if (!strReader.isEnd() && readToken(token, strReader.readNext(";").trim(), data) == false) {
						throw new MyriadException("Script Error parsing block for: " + token + " on position: " + file.getPosition());
					}
				}
			}
		}

		// Running out of input before '}' is an error.
		if (!file.isEnd()) {
			file.readNext("}");
			return true;
		} else
			throw new MyriadException("Script Error parsing block: No ending brace '}' found. ");
	}
	
	/**
	 * Parses a value and stores it in data under the given token.
	 * 
	 * @param token
	 * @param value
	 * @param data
	 * @throws IOException 
	 * @throws MyriadException 
	 */
	private boolean readToken(String token, String value, EntDict data) throws IOException, MyriadException {
		token = token.trim();
		
		// An empty value skips the quote and brace checks. StringTokenizer then finds no tokens,
		// so the key is stored as a one-element list holding an empty string.
		if(!value.equals("")) {
			// A lone quote character also matches, because its first and last characters are the
			// same. Like a pair of quotes, it stores an empty string.
			if(value.charAt(0) == '\"' && value.charAt(value.length() - 1) == '\"') {
				// Don't include quotes
				if(value.length() > 2)
					data.put(token, value.substring(1, value.length() - 1));
				else
					// nothing inside the block
					data.put(token, "");
				return true;
			} else if(value.charAt(0) == '{') { // Inner block
				StringStreamData strStream = new StringStreamData();
				strStream.open(value);
				
				Reader strReader = new RawDataReader(strStream);
				EntDict blockData = new EntDict();
				
				boolean read = readBlock(strReader, blockData);
				data.put(token, blockData);
				return read;
			} 
		}
		
		// The number of comma-separated parts picks the type: 1 part gives a float, 2 to 4 give
		// vectors, and more give a list of strings. Empty parts are skipped, so '1,,2' gives a
		// Vector2f. An unquoted non-numeric value such as 'red' counts as one part and throws.
		StringTokenizer tokenizer = new StringTokenizer(value, ",");
		
		switch(tokenizer.countTokens()) {
		case 1: {
			Float[] f = new Float[1];
			if(parseFloat(token, value, f))
				data.put(token, f[0].floatValue());
			break;
		}
		case 2: {
			Vector2f v = new Vector2f();
			if(parseVector2f(token, value, v))
				data.put(token, v);
			break;
		}
		case 3: {
			Vector3f v = new Vector3f();
			if(parseVector3f(token, value, v))
				data.put(token, v);
			break;
		}
		case 4: {
			Vector4f v = new Vector4f();
			if(parseVector4f(token, value, v))
				data.put(token, v);
			break;
		}
		default:
			data.put(token, Arrays.asList(value.split(",")));
			break;	
		}
		
		return true;
	}
	
	private ValidDefinedObject parseObject(Reader file) throws IOException, MyriadException {
		EntDict data = new EntDict();
		// Stays empty for the IGNORE result.
		String reference = "";
		ResultType valid = ResultType.GOOD;
		
		String definer = file.readNext(":").trim();
		
		if (definer.equalsIgnoreCase(KEYWORDS[DEFINE])) {
			reference = file.readNext("{").toLowerCase().trim();

			readBlock(file, data);
		} else if(definer.equals("")) { // good enough, reached end of file
			valid = ResultType.IGNORE;
		} else {
			throw new MyriadException("Script parsing error - " + "Invalid start of expression, try using DEFINE"
					+ " at position: " + file.getPosition());
		}

		DefinedObject object = new DefinedObject(reference, data);
		ValidDefinedObject result = new ValidDefinedObject(valid, object);
		
		return result;
	}

	/**
	 * Parses a comma separated value into the given vector.
	 * 
	 * @param token
	 * @param value
	 * @param vector
	 * @return true if the value was parsed
	 * @throws IOException 
	 * @throws MyriadException 
	 */
	private boolean parseVector2f(String token, String value, Vector2f vector) throws IOException, MyriadException {
		Float floats[] = new Float[2];
		
		boolean success = parseFloats(token, value, floats);
		
		if(success)
			vector.set(floats[0].floatValue(), floats[1].floatValue());
		
		return success;
	}


	private boolean parseVector3f(String token, String value, Vector3f vector) throws IOException, MyriadException {
		Float floats[] = new Float[3];
		
		boolean success = parseFloats(token, value, floats);
		
		if(success)
			vector.set(floats[0].floatValue(), floats[1].floatValue(), floats[2].floatValue());
		
		return success;
	}
	
	private boolean parseVector4f(String token, String value, Vector4f vector) throws IOException, MyriadException {
		Float floats[] = new Float[4];
		
		boolean success = parseFloats(token, value, floats);
		
		if(success)
			vector.set(floats[0], floats[1], floats[2], floats[3]);
		
		return success;
	}
	
	private boolean parseFloat(String token, String value, Float floats[]) throws IOException, MyriadException {
		boolean success = parseFloats(token, value, floats);
		
		return success;
	}
		
	private boolean parseFloats(String token, String value, Float floats[]) throws IOException, MyriadException {		
		StringTokenizer tokenizer = new StringTokenizer(value, ",");
		
		int size = tokenizer.countTokens();	
		
		// Callers size the array to the token count, so the loop never writes past it.
		if(size < floats.length)
			throw new MyriadException("Could not parse: " + token + ": " + value);
		
		for(int i = 0; i < size;i++) {
			String v = tokenizer.nextToken().trim();
			
			// Each part must pass StringUtil.isNumber. Otherwise the parse fails with an exception
			// rather than returning false.
			if (!StringUtil.isNumber(v)) {
				throw new MyriadException("***Invalid token entry value: " + token + " = " + v);
			} else {
				floats[i] = Float.parseFloat(v);
			}		
		
		}
		
		return true;
	}
	
	private class DefinedObject extends Pair<String, EntDict> {
		public DefinedObject(String first, EntDict second) {
			super(first, second);
		}
	}
	
	private enum ResultType {
		GOOD,
		IGNORE,
		FAILED
	}
	
	private class ValidDefinedObject extends Pair<ResultType, DefinedObject> {
		public ValidDefinedObject(ResultType first, DefinedObject second) {
			super(first, second);
		}
	}
	
    public static void main(String args[]) throws Throwable {
    	ScriptParser parser = new ScriptParser();
    	ScriptFile scriptFile = parser.parseScript(new LocalFileSystem(), "./base/models/chicken.mdl");
    
    	ScriptWriter writer = new ScriptWriter("clone.vd");
    	writer.writeScript(scriptFile.getData());
    }
}
