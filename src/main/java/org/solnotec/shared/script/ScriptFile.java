package org.solnotec.shared.script;

import java.util.Map;

import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.resource.Resource;

/**
 * Container class to store the data parsed
 * from a map/entity file before it is loaded
 * into a level.
 * 
 * The data has keys associated to a entry in
 * a map/entity file (e.g cbrush2341, eparticle1) and 
 * content which is the key/value pairs of the 
 * block.
 * 
 *
 */
public class ScriptFile extends Resource {
	/** The data has keys associated to a entry in
	 * a map/entity file (e.g cbrush2341, eparticle1) and 
	 * content which is the key/value pairs of the 
	 * block. **/
	private Map<String, EntDict> data;
	/** The file name of the map/level **/
	private String fileName;
	
	/**
	 * The map is kept, not copied, so destroy() also empties the caller's map.
	 */
	public ScriptFile(Map<String, EntDict> data, String fileName) {
		this.data = data;
		this.fileName = fileName;
	}
	
	public Map<String, EntDict> getData() {
		return data;
	}
	
	public void setData(Map<String, EntDict> data) {
		this.data = data;
	}
	
	/**
	 * Set by ScriptParser from File.getName(), and kept separate from the Resource path.
	 */
	public String getFileName() {
		return fileName;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	protected void destroy() {
		data.clear();
	}
}
