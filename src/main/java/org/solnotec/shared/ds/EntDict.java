/*
 * Stores an entity's named properties without regard to case: every key is lowercased before use.
 * Each scalar or vector value sits in one DictEntry per key, and nested EntDicts live in a second
 * map. Each put replaces any property under that key with a fresh DictEntry that has exactly one
 * field set. The set methods instead require the key to exist already and change one field of the
 * existing entry. Strict lookups go through check, which throws IllegalArgumentException when the
 * key is in neither map. One name can hold a property and a nested dictionary at once.
 */
package org.solnotec.shared.ds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.Rectangle;
import org.lwjgl.util.vector.Vector3f;
import org.lwjgl.util.vector.Vector4f;
import org.solnotec.shared.math.Vector2f;

public class EntDict  
{
	/**
	 * Holds one property value; put fills a single field, so the non-null field marks the value's
	 * type, but the setters used by EntDict's set methods leave the other fields as they were.
	 */
	public static class DictEntry
	{
		Float floatValue;
		String strValue;
		Vector2f vec2Value;
		Vector3f vec3Value;
		Vector4f vec4Value;
		List<String> array;
		
		/**
		 * These getters replace a null field with a zero value (0, empty string, zero vector) and
		 * keep it, so calling one makes that field non-null and can change what getValueAsString
		 * picks.
		 */
		float getFloatValue() { if(floatValue == null) floatValue = 0f; return floatValue; }
		void setFloatValue(float floatValue) { this.floatValue = floatValue; }
		
		String getStrValue() { if(strValue == null) strValue = ""; return strValue; }
		void setStrValue(String strValue) { this.strValue = strValue; }
		
		Vector2f getVec2Value() { if(vec2Value == null) vec2Value = new Vector2f(); return vec2Value; }
		void setVec2Value(Vector2f vec2Value) { this.vec2Value = vec2Value; }
		
		Vector3f getVec3Value() { if(vec3Value == null) vec3Value = new Vector3f(); return vec3Value; }
		void setVec3Value(Vector3f vec3Value) { this.vec3Value = vec3Value; }
		
		Vector4f getVec4Value() { if(vec4Value == null) vec4Value = new Vector4f(); return vec4Value; }
		void setVec4Value(Vector4f vec4Value) { this.vec4Value = vec4Value; }
		
		
		DictEntry() { } 
		
		/**
		 * Sets every field to a zero value, so afterwards getValueAsString takes the float branch
		 * and returns "0.0".
		 */
		void clear()
		{
			floatValue = 0f;
			strValue = "";
			vec2Value = new Vector2f(0,0);
			vec3Value = new Vector3f(0,0,0);
			vec4Value = new Vector4f(0,0,0, 0);
			array = new ArrayList<String>();
		}
		
		/**
		 * Returns the first non-null field in the order float, string, 2D, 3D, 4D vector, list, or
		 * null when all are null; e.g. 3f gives "3.0", abc gives "abc" with quotes, and the list
		 * [a, b] gives a,b.
		 */
		public String getValueAsString()
		{
			String result = null;
			if(floatValue != null) result = floatValue+"";
			else if(strValue != null) result = "\""+strValue+"\"";
			else if(vec2Value != null) result = vec2Value.x+","+vec2Value.y;
			else if(vec3Value != null) result = vec3Value.x+","+vec3Value.y+","+vec3Value.z;
			else if(vec4Value != null) result = vec4Value.x+","+vec4Value.y+","+vec4Value.z+","+vec4Value.w;
			else if(array != null)
			{
				String str = "";
				for(String s: array) { str += s + ","; }
				// Drops the trailing comma; an empty list gives the empty string.
				if(str.length() > 0) str = str.substring(0, str.length()-1);
				result = str;
			}
			return result;
		}
		
		public String toString()
		{
			// Prints every field, null ones as "null"; EntDict.toString uses this, and so does
			// check's exception message.
			return floatValue+":"+strValue+":"+vec2Value+":"+vec3Value+":"+vec4Value+":"+array;
		}
	}
	
	// -- contains all the key-value pairs (hashmap value) for this entity, 
	// e.g.  vocab.get("mass") ==> (more abstractly, (mass, 544323))
	// note the key is always converted to lower case, and so it is never case sensitive
	private Map<String, DictEntry> vocab = new HashMap<String, DictEntry>();  
	private Map<String, EntDict> dicts = new HashMap<String, EntDict>(); // nested dictionaries

	// adding new properties
	public void put(String prop, String value)	{
		// Each put lowercases the key and replaces any property under it without touching the
		// nested-dictionary map; a null key throws NullPointerException from toLowerCase.
		DictEntry entry = new DictEntry(); entry.strValue = value; prop = prop.toLowerCase(); vocab.put(prop, entry); }
	public void put(String prop, float value)	{
		DictEntry entry = new DictEntry(); entry.floatValue = value; prop = prop.toLowerCase(); vocab.put(prop, entry); }
	public void put(String prop, boolean value) {
		// Booleans are stored as 1 or 0 in the float field, which getBool and getFloat read back.
		DictEntry entry = new DictEntry(); entry.floatValue = value ? 1f : 0f; prop = prop.toLowerCase(); vocab.put(prop, entry); }
	public void put(String prop, Vector2f value){
		DictEntry entry = new DictEntry(); entry.vec2Value = value; prop = prop.toLowerCase(); vocab.put(prop, entry); }
	public void put(String prop, Vector3f value){
		DictEntry entry = new DictEntry(); entry.vec3Value = value; prop = prop.toLowerCase(); vocab.put(prop, entry); }
	public void put(String prop, Vector4f value){ 
		DictEntry entry = new DictEntry(); entry.vec4Value = value; prop = prop.toLowerCase(); vocab.put(prop, entry); }
	public void put(String prop, Rectangle value){ 
		// A rectangle is stored as x, y, width, height in the vector's x, y, z, w; getRectangle
		// reverses this.
		DictEntry entry = new DictEntry(); entry.vec4Value = new Vector4f(value.getX(), value.getY(), value.getWidth(), value.getHeight()); 
		prop = prop.toLowerCase(); vocab.put(prop, entry); }
	public void put(String prop, List<String> value){ 
		DictEntry entry = new DictEntry(); entry.array = value; prop = prop.toLowerCase(); vocab.put(prop, entry); }
	/**
	 * Goes to the nested map, so a property with the same name is kept and size counts both.
	 */
	public void put(String prop, EntDict value) { prop = prop.toLowerCase(); dicts.put(prop, value); }
	
	// getting properties
	public EntDict getData(String prop, EntDict defaultValue)
	{ prop = prop.toLowerCase(); return dicts.containsKey(prop) ? dicts.get(prop) : defaultValue; }
	
	/**
	 * The default is returned when the key is absent from the property map, even if a nested
	 * dictionary has that name.
	 */
	public String getStr(String prop, String defaultValue)
	{ prop = prop.toLowerCase(); return vocab.containsKey(prop) ? vocab.get(prop).strValue : defaultValue; }
	
	/**
	 * Falls back to the default both when the key is absent and when its entry holds no float,
	 * e.g. a string property.
	 */
	public float getFloat(String prop, float defaultValue)
	{ prop = prop.toLowerCase(); DictEntry e = vocab.get(prop); return (e != null && e.floatValue != null) ? e.floatValue.floatValue() : defaultValue; }
	
	/**
	 * Truncates toward zero: a stored 2.9 gives 2 and -2.9 gives -2.
	 */
	public int getInt(String prop, int defaultValue)
	{ return (int) getFloat(prop, defaultValue); }
	
	/**
	 * Any non-zero stored value is true, so 0.5 counts as true.
	 */
	public boolean getBool(String prop, boolean defaultValue)
	{ return getFloat(prop, defaultValue ? 1 : 0) != 0; }
	
	/**
	 * Unlike getFloat, these return the entry's field even when it is null, so a key holding
	 * another type yields null, not the default.
	 */
	public Vector2f getVector2f(String prop, Vector2f defaultValue)
	{ prop = prop.toLowerCase(); return vocab.containsKey(prop) ? vocab.get(prop).vec2Value : defaultValue; }
	
	public Vector3f getVector3f(String prop, Vector3f defaultValue)
	{ prop = prop.toLowerCase(); return vocab.containsKey(prop) ? vocab.get(prop).vec3Value : defaultValue; }
	
	public Vector4f getVector4f(String prop, Vector4f defaultValue)
	{ prop = prop.toLowerCase(); return vocab.containsKey(prop) ? vocab.get(prop).vec4Value : defaultValue; }
	
	/**
	 * The default is converted before the lookup, so it must be non-null even when the key exists;
	 * stored components are cast to int, dropping fractions.
	 */
	public Rectangle getRectangle(String prop, Rectangle defaultValue)
	{ Vector4f v = getVector4f(prop, new Vector4f(defaultValue.getX(), defaultValue.getY(), defaultValue.getWidth(), defaultValue.getHeight()));
		return new Rectangle((int)v.x,(int)v.y, (int)v.z, (int)v.w);}
	
	public List<String> getArray(String prop, List<String> defaultValue)
	{ prop = prop.toLowerCase(); return vocab.containsKey(prop) ? vocab.get(prop).array : defaultValue; }
	
	// getting properties (throws error if doesn't have them)
	public String getStr(String prop)
	{ prop = prop.toLowerCase(); check(prop); return vocab.get(prop).strValue; }
	
	/**
	 * Unboxes the stored Float, so the entry must hold a float value.
	 */
	public float getFloat(String prop)
	{ prop = prop.toLowerCase(); check(prop); return vocab.get(prop).floatValue; }
	
	public int getInt(String prop)
	{ return (int)getFloat(prop); }
	
	public boolean getBool(String prop)
	{ prop = prop.toLowerCase(); check(prop); return (vocab.get(prop).floatValue.floatValue() != 0) ? true : false; }
	
	public Vector2f getVector2f(String prop)
	{ prop = prop.toLowerCase(); check(prop); return vocab.get(prop).vec2Value; }
	
	public Vector3f getVector3f(String prop)
	{ prop = prop.toLowerCase(); check(prop); return vocab.get(prop).vec3Value; }
	
	public Vector4f getVector4f(String prop)
	{ prop = prop.toLowerCase(); check(prop); return vocab.get(prop).vec4Value; }
	
	public Rectangle getRectangle(String prop)
	{ Vector4f v = getVector4f(prop); return new Rectangle((int)v.x,(int)v.y, (int)v.z, (int)v.w); }
	
	public List<String> getArray(String prop)
	{ prop = prop.toLowerCase(); check(prop); return vocab.get(prop).array; }
	
	// getting data dictionaries (throws errors if they don't exist)
	public EntDict getData(String prop)
	{ prop = prop.toLowerCase(); check(prop); return dicts.get(prop); }
	
	// setting properties
	// properties must already exist, otherwise an error is thrown
	public void setStr(String prop, String value) 
	{ prop = prop.toLowerCase(); check(prop); vocab.get(prop).setStrValue(value); }
	
	/**
	 * Overwrites only its own field, so a key first put as a string and then set with setFloat
	 * holds both, and getValueAsString reports the float.
	 */
	public void setFloat(String prop, float value)	
	{ prop = prop.toLowerCase(); check(prop); vocab.get(prop).setFloatValue(value); }
	
	public void setInt(String prop, int value)	
	{ setFloat(prop, value); }
	
	public void setVector2f(String prop, Vector2f value){
		prop = prop.toLowerCase(); check(prop); vocab.get(prop).setVec2Value(value); }
	
	public void setVector3f(String prop, Vector3f value)	{
		prop = prop.toLowerCase(); check(prop); vocab.get(prop).setVec3Value(value); }
	
	public void setVector4f(String prop, Vector4f value){ 
		prop = prop.toLowerCase(); check(prop); vocab.get(prop).setVec4Value(value); }
	
	public void setRectangle(String prop, Rectangle value){ 
		prop = prop.toLowerCase(); check(prop); vocab.get(prop).setVec4Value(new Vector4f(value.getX(), value.getY(), value.getWidth(), value.getHeight())); }
	
	public void setData(String prop, EntDict value)  {
		prop = prop.toLowerCase(); check(prop); dicts.remove(prop); dicts.put(prop, value); }
	
	
	/**
	 * Return the internal maps themselves, so changes through them affect this dictionary and skip
	 * key lowercasing.
	 */
	public Map<String, DictEntry> getProperties() { return vocab; }
	public Map<String, EntDict> getEntDicts() { return dicts; }
	public void clear() { dicts.clear(); vocab.clear(); }
	/**
	 * A name used in both maps counts twice.
	 */
	public int size() { return dicts.size() + vocab.size(); }
	
	public boolean has(String prop) 
	{ 
		prop = prop.toLowerCase(); 
		return hasLower(prop); 
	} 
	
	private boolean hasLower(String lowerCaseProperty)
	{
		// True when the already-lowercased key names either a property or a nested dictionary.
		return (!(dicts.containsKey(lowerCaseProperty) || vocab.containsKey(lowerCaseProperty))) ? false : true;
	}
	
	// must come in pre-converted to lower case!
	private void check(String prop)
	{
		// The message embeds this dictionary's full toString dump, nested ones included.
		if(!hasLower(prop))
			throw new IllegalArgumentException("Property does not exists: "+prop+" in "+this);
		return;
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("{\n");
		
		for(Map.Entry<String, DictEntry> entry: vocab.entrySet())
			sb.append("   "+entry.getKey()+" = "+entry.getValue().toString()+"\n");
		
		// Nested dictionaries print their own braces, so deeper levels get no extra indent.
		for(Map.Entry<String, EntDict> entry: dicts.entrySet())
			sb.append("   "+entry.getKey()+" = "+entry.getValue().toString()+"\n");
		
		sb.append("}\n");
		return sb.toString();
	}
}
