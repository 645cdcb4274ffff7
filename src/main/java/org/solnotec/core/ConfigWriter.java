package org.solnotec.core;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.lwjgl.util.vector.Vector3f;
import org.solnotec.input.KeyBinder;
import org.solnotec.input.KeyConverter;
import org.solnotec.shared.StringUtil;
import org.solnotec.vfs.Writer;

/**
 * This class will save the current state of the game.
 * 
 * 
 * 
 */
public class ConfigWriter {

	private Writer writer;
	private String headerComment;

	/**
	 * Constructs a ConfigWriter with a Writer.
	 * 
	 * @param writer
	 *            - The Writer to write state data to.
	 */
	public ConfigWriter(Writer writer) {
		this.writer = writer;
	}

	/**
	 * Gets the header comment that can be found at the top of the save file.
	 * 
	 * @return The comment header.
	 */
	public String getHeaderComment() {
		return headerComment;
	}

	/**
	 * Sets the header comment that can be found at the top of the save file.
	 * 
	 * @param headerComment
	 *            The header comment.
	 */
	public void setHeaderComment(String headerComment) {
		this.headerComment = headerComment;
	}

	/**
	 * Saves the current state to the Writer.
	 * 
	 * @param cvarSystem
	 *            The CvarSystem to read all the user-defined Cvar's.
	 * @param keyBinder
	 *            The KeyBinder to read all the user-defined key bindings.
	 * @throws IOException
	 */
	public void save(CvarSystem cvarSystem, KeyBinder keyBinder)
			throws IOException {
		// Steps run in a fixed order: clear, header, cvars, then key bindings. The writer is
		// closed in the finally block even when a write throws.
		try {
			writer.clear();
			writeHeaderComment();
			writeCvarSettings(cvarSystem);
			writeKeyBinds(keyBinder);
		} finally {
			writer.close();
		}
	}

	private void writeCvarSettings(CvarSystem cvarSystem) throws IOException {
		Map<String, CvarSystem.Cvar> cvrs = cvarSystem.cvars();
		// Names are copied into a TreeSet so cvars are written in sorted name order, which gives a
		// stable file even though the map is a HashMap.
		Set<String> keys = new TreeSet<String>(cvrs.keySet());
		for (String key : keys) {
			CvarSystem.Cvar cvr = cvrs.get(key);
			writer.write("set " + key + " ");
			// A cvar with an empty string value is written as its three vector components instead,
			// giving a line such as "set name 1.0 2.0 3.0;".
			if (StringUtil.empty(cvr.getStringValue())) {
				Vector3f v = cvr.getVectorValue();
				writer.write(v.x + " " + v.y + " " + v.z);
			} else {
				writer.write(cvr.getStringValue());
			}
			writer.write(";\n");
		}
	}

	private void writeKeyBinds(KeyBinder keyBinder) throws IOException {
		Map<Integer, String> bindings = keyBinder.getKeyBindings();
		KeyConverter converter = new KeyConverter();
		for (Map.Entry<Integer, String> entry : bindings.entrySet()) {
			// Each binding becomes one line of the form "bind <key name> <command>;", with
			// KeyConverter turning the key code into its name.
			writer.write("bind " + converter.keyToString(entry.getKey())
					+ " " + entry.getValue() + ";");
			writer.write("\n");
		}
	}

	private void writeHeaderComment() throws IOException {
		writer.write("/**\n");
		writer.write(headerComment);
		writer.write("\n*/\n");
	}

}
