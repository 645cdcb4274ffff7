package org.solnotec.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.lwjgl.util.vector.Vector3f;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.shared.StringUtil;
import org.solnotec.shared.math.Vector2f;

/**
 * A system that keeps track of all of the currently registered CVARs.
 * 
 * 
 */
public class CvarSystem {

	/**
	 * Marks this cvar to be saved.
	 */
	public static final int CVAR_SAVE = 0x1;
	/**
	 * Marks this cvar to be write protected.
	 */
	public static final int CVAR_PROTECT = 0x2;
	/**
	 * Marks this cvar to be a server cvar.
	 */
	public static final int CVAR_SERVER = 0x4;
	/**
	 * Marks this cvar to be able to be bound.
	 */
	public static final int CVAR_BIND = 0x8;

	/**
	 * An object that represents a CVAR. These objects contain a presistent
	 * float value as well as a string value.
	 * 
	 * 
	 */
	public static class Cvar {

		/**
		 * A new Cvar starts with float 0, an empty string, a zero vector and no flags; each
		 * registerCvar overload overwrites only the fields it is given.
		 */
		float fvalue = 0;
		String svalue = "";
		Vector3f vector = new Vector3f(0, 0, 0);
		int flags = 0;

		Cvar() {

		}

		@Override
		public String toString() {
			return new StringBuilder().append("[ ").append(fvalue).append(" ] ")
					.append("[ ").append(svalue).append(" ] [ ").append(vector)
					.append(" ]").toString();
		}

		/**
		 * Gets the float value of this CVAR.
		 * 
		 * @return The float value of this CVAR.
		 */
		public float getFloatValue() {
			return fvalue;
		}

		/**
		 * Sets the float value of this CVAR
		 * 
		 * @param fvalue
		 *            The float value of this CVAR.
		 */
		public void setFloatValue(float fvalue) {
			this.fvalue = fvalue;
		}

		/**
		 * Gets the string value of this CVAR.
		 * 
		 * @return The string value.
		 */
		public String getStringValue() {
			return svalue;
		}

		/**
		 * Sets the string value of this CVAR.
		 * 
		 * @param svalue
		 *            The string value of this CVAR.
		 */
		public void setStringValue(String svalue) {
			this.svalue = svalue;
		}

		/**
		 * Gets the vector value of this CVAR.
		 * 
		 * @return The vector value.
		 */
		public Vector3f getVectorValue() {
			return vector;
		}

		/**
		 * Sets the vector value of this CVAR.
		 * 
		 * @param vector
		 *            The vector value.
		 */
		public void setVectorValue(Vector3f vector) {
			this.vector = vector;
		}

		/**
		 * Gets the vector2f value of this CVAR.
		 * 
		 * @return The vector value.
		 */
		public Vector2f getVector2fValue() {
			// The z component is dropped. Returns null when the vector was set to null.
			return vector != null ? new Vector2f(vector.x, vector.y) : null;
		}

		/**
		 * Sets the vector value of this CVAR.
		 * 
		 * @param v
		 *            The vector value.
		 */
		public void setVector2fValue(Vector2f v) {
			// z is always reset to 0, so a 3D value stored earlier loses its z.
			vector = new Vector3f(v.x, v.y, 0);
		}

		/**
		 * Gets the boolean value of this CVAR.
		 * 
		 * @return The boolean value.
		 */
		public boolean getBooleanValue() {
			// Any non-zero float counts as true, including negatives and NaN.
			if (fvalue != 0) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the integer value of this CVAR.
		 * 
		 * @return The integer value.
		 */
		public int getIntValue() {
			// The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
			return (int) fvalue;
		}

	}

	/**
	 * Keys are always stored in lower case, so names are case-insensitive for lookup, setting and
	 * removal.
	 */
	private Map<String, Cvar> cvarMap = new HashMap<String, Cvar>();

	/**
	 * Gets a reference to the internal map of all Cvar registered to this
	 * CvarSystem.
	 * 
	 * @return The internal map of Cvars.
	 */
	public Map<String, Cvar> cvars() {
		// This is the live map. Changes made through it bypass the lower-case keys and the
		// CVAR_PROTECT check.
		return cvarMap;
	}

	/**
	 * Registers a new cvar with this CvarSystem.
	 * 
	 * @param cvarName
	 *            The name of this cvar.
	 * @param svalue
	 *            The String value of this cvar.
	 * @param vector
	 *            The vector value of this cvar.
	 * @param flags
	 *            Cvar options that can be set.
	 * @return The cvar that was created.
	 * @throws IllegalArgumentException
	 */
	public Cvar registerCvar(String cvarName, String svalue, Vector3f vector,
			int flags) {
		// The float value stays 0. The given vector is stored as passed, and may be null.
		Cvar var = new Cvar();
		var.svalue = svalue;
		var.vector = vector;
		var.flags = flags;
		putCvar(cvarName, var);
		return var;
	}

	/**
	 * Registers a new cvar with this CvarSystem.
	 * 
	 * @param cvarName
	 *            The name of this cvar.
	 * @param svalue
	 *            The String value of this cvar.
	 * @param value
	 *            The float value of this cvar. If you don't want a default
	 *            float value, then use the other constructor.
	 * @param flags
	 *            Cvar options that can be set.
	 * @return The cvar that was created.
	 * @throws IllegalArgumentException
	 */
	public Cvar registerCvar(String cvarName, String svalue, float value,
			int flags) {
		// The string and float values are stored independently; the string is not derived from the
		// float. The vector stays the default zero vector.
		Cvar var = new Cvar();
		var.svalue = svalue;
		var.fvalue = value;
		var.flags = flags;
		putCvar(cvarName, var);
		return var;
	}

	/**
	 * Registers a new cvar with this CvarSystem.
	 * 
	 * @param cvarName
	 *            The name of this cvar.
	 * @param svalue
	 *            The String value of this cvar.
	 * @param flags
	 *            Cvar options that can be set.
	 * @return The cvar that was created.
	 * @throws IllegalArgumentException
	 */
	public Cvar registerCvar(String cvarName, String svalue, int flags) {
		// The float value stays 0 even when the string is numeric, so a value of "5" still gives
		// getIntValue() == 0.
		Cvar var = new Cvar();
		var.svalue = svalue;
		var.flags = flags;
		putCvar(cvarName, var);
		return var;
	}

	/**
	 * Duplicates are rejected case-insensitively: registering "Foo" after "foo" throws
	 * IllegalArgumentException. A null name throws NullPointerException.
	 */
	private void putCvar(String cvarName, Cvar var) {
		if (cvarMap.containsKey(cvarName.toLowerCase())) {
			throw new IllegalArgumentException(cvarName + " already exists!");
		}
		cvarName = cvarName.toLowerCase();
		cvarMap.put(cvarName, var);
	}

	/**
	 * Removes a cvar. If the cvar does not exist, then nothing will happen.
	 * 
	 * @param cvarName
	 *            The name of the Cvar to be removed.
	 */
	public void removeCvar(String cvarName) {
		// Removing a name that is not registered does nothing.
		cvarMap.remove(cvarName.toLowerCase());
	}

	/**
	 * Gets a cvar based on the name of the cvar.
	 * 
	 * @param cvarName
	 *            The name of the Cvar.
	 * @return The cvar to be retrieved.
	 */
	public Cvar getCvar(String cvarName) {
		cvarName = cvarName.toLowerCase();
		return cvarMap.get(cvarName);
	}

	/**
	 * Assigns a value to the Cvar with the given name. If Cvar does not exist,
	 * this operation will fail. Note: setting the value of a cvar will
	 * overwrite the old value.
	 * 
	 * @param cvarName
	 *            The name of the Cvar.
	 * @param value
	 *            The new value to be assigned to the Cvar.
	 * @return <b>true</b> if the operation was successful, <b>false</b>
	 *         otherwise.
	 */
	public boolean setCvarValue(String cvarName, float value) {
		Cvar var = getCvar(cvarName);
		// An unknown name and a protected cvar both return false, so callers cannot tell the two
		// apart.
		if (var == null || (var.flags & CVAR_PROTECT) != 0) {
			return false;
		}
		var.fvalue = value;
		// The string value follows the float; for example, 3 becomes "3.0".
		var.svalue = value + "";
		return true;
	}

	/**
	 * Assigns a value to the Cvar with the given name. If Cvar does not exist,
	 * this operation will fail. Note: setting the value of a cvar will
	 * overwrite the old value.
	 * 
	 * @param cvarName
	 *            The name of the Cvar.
	 * @param value
	 *            The new value to be assigned to the Cvar.
	 * @return <b>true</b> if the operation was successful, <b>false</b>
	 *         otherwise.
	 */
	public boolean setCvarValue(String cvarName, String value) {
		Cvar var = getCvar(cvarName);
		if (var == null || (var.flags & CVAR_PROTECT) != 0) {
			return false;
		}
		// The string is always stored. The float changes only when the whole string parses: "1.5"
		// sets 1.5, while "abc" or null keeps the old float.
		var.svalue = value;
		try {
			float f = Float.parseFloat(value);
			var.fvalue = f;
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Assigns a value to the Cvar with the given name. If Cvar does not exist,
	 * this operation will fail. Note: setting the value of a cvar will
	 * overwrite the old value.
	 * 
	 * @param cvarName
	 *            The name of the Cvar.
	 * @param value
	 *            The new value to be assigned to the Cvar.
	 * @return <b>true</b> if the operation was successful, <b>false</b>
	 *         otherwise.
	 */
	public boolean setCvarValue(String cvarName, Vector3f value) {
		Cvar var = getCvar(cvarName);
		if (var == null || (var.flags & CVAR_PROTECT) != 0) {
			return false;
		}
		// Only the vector changes; the string and float values keep their old values.
		var.vector = value;
		return true;
	}

	/**
	 * Checks to see if the Cvar is valid.
	 * 
	 * @param cvarName
	 *            The name of the Cvar.
	 * @return <b>true</b> if the Cvar is valid, <b>false</b> otherwise.
	 */
	public boolean isValid(String cvarName) {
		return cvarMap.containsKey(cvarName.toLowerCase());
	}

	/**
	 * Gets the String value of a Cvar.
	 * 
	 * @param cvarName
	 *            The name of the Cvar.
	 * @return The String value of a Cvar. If Cvar does not exist or the Cvar
	 *         was not initially set with a String value, then this method will
	 *         return "".
	 */
	public String getStringValue(String cvarName) {
		// Returns "" only for a missing cvar; a registered cvar returns whatever string it holds.
		String result = "";
		Cvar var = getCvar(cvarName);
		if (var != null) {
			result = var.svalue;
		}
		return result;
	}

	/**
	 * Gets the float value of a Cvar.
	 * 
	 * @param cvarName
	 *            The name of the Cvar.
	 * @return The float value of a Cvar. If Cvar does not exist or the Cvar was
	 *         not initially set with a float value, then this method will
	 *         return 0.
	 */
	public float getFloatValue(String cvarName) {
		float result = 0f;
		Cvar var = getCvar(cvarName);
		if (var != null) {
			result = var.fvalue;
		}
		return result;
	}

	/**
	 * Gets the boolean value of the Cvar.
	 * 
	 * @param cvarName
	 *            The name of the Cvar.
	 * @return The boolean value of the Cvar, false if it doesn't exist.
	 */
	public boolean getBooleanValue(String cvarName) {
		// A missing cvar reads as 0 and therefore as false.
		if (getFloatValue(cvarName) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the integer value of the Cvar.
	 * 
	 * @param cvarName
	 *            The name of the Cvar.
	 * @return The integer value of the Cvar, 0 if it doesn't exist.
	 */
	public int getIntValue(String cvarName) {
		return (int) getFloatValue(cvarName);
	}

	/**
	 * Gets the vector value of a Cvar.
	 * 
	 * @param cvarName
	 *            The name of the Cvar.
	 * @return The vector value of a Cvar, or null if the Cvar does not exist.
	 */
	public Vector3f getVectorValue(String cvarName) {
		// Returns the stored instance itself, so changing its fields changes the cvar without any
		// CVAR_PROTECT check.
		Vector3f result = null;
		Cvar var = getCvar(cvarName);
		if (var != null) {
			result = var.vector;
		}
		return result;
	}

	/**
	 * Gets a vector2f value based on a cvar.
	 * 
	 * @param cvarName
	 *            The name of the cvar.
	 * @return The vector2f value if the cvar has xy components.
	 */
	public Vector2f getVector2Value(String cvarName) {
		Vector3f v = getVectorValue(cvarName);
		// Returns null when the cvar is missing or its vector is null; otherwise z is dropped.
		return v != null ? new Vector2f(v.x, v.y) : null;
	}

	/**
	 * Console command "set": one argument prints the cvar, two set its string, four try x y z as a
	 * vector, and any other count merges the tail into one string.
	 */
	public static class SetCvarCommand extends Command {

		private CvarSystem cvars;

		public SetCvarCommand(Console console, CvarSystem cvars) {
			super(console, "set");
			this.cvars = cvars;
		}

		@Override
		public void execute(String[] args) throws MyriadException {
			Console console = getConsole();

			if (args != null && args.length > 0) {

				String cvarName = args[0];

				if (!cvars.isValid(cvarName)) {
					console.println("Invalid cvar name: " + cvarName);
				} else {

					// Three arguments fall through to the default case, so "set name a b" stores a
					// and b merged by StringUtil.merge.
					switch (args.length) {

					// cvar value
					case 1:
						console.println("");
						// Prints the Cvar's toString form, "[ float ] [ string ] [ vector ]", or
						// "null" if the lookup fails.
						console.println("Cvar value: " + cvarName + " = "
								+ cvars.getCvar(cvarName));
						break;

					// cvar value is a string
					case 2:
						String value = args[1];
						if (!cvars.setCvarValue(cvarName, value)) {
							console.println(cvarName
									+ " is write protected.");
						}
						break;

					// cvar value is a vector
					case 4:
						String x, y, z;
						x = args[1];
						y = args[2];
						z = args[3];
						Vector3f v = new Vector3f();
						// If any component fails to parse, the three tokens are stored as one
						// space-separated string and the vector stays unchanged.
						try {
							v.x = Float.valueOf(x);
							v.y = Float.valueOf(y);
							v.z = Float.valueOf(z);
							if (!cvars.setCvarValue(cvarName, v)) {
								console.println(cvarName
										+ " is write protected.");
							}
						} catch (Exception e) {
							if (!cvars.setCvarValue(cvarName, x + " " + y + " "
									+ z)) {
								console.println(cvarName
										+ " is write protected.");
							}
						}
						break;

					// default
					default:
						// args[0] is the cvar name, so only the arguments after it are merged.
						String[] str = new String[args.length - 1];
						System.arraycopy(args, 1, str, 0, str.length);
						if (!cvars.setCvarValue(cvarName, StringUtil.merge(str))) {
							console.println(cvarName
									+ " is write protected.");
						}

					}

				}

			} else {
				console.println("<usage> " + getCommandName()
						+ " [cvar name] [value...]");
			}
		}

	}

	/**
	 * Console command "cvarlist": prints every cvar in HashMap order, which is unsorted, followed
	 * by the total count.
	 */
	public static class CvarListCommand extends Command {

		private CvarSystem cvars;

		public CvarListCommand(Console console, CvarSystem cvars) {
			super(console, "cvarlist");
			this.cvars = cvars;
		}

		@Override
		public void execute(String[] args) throws MyriadException {
			Console console = getConsole();
			
			console.println("CvarList:");
			// Reads the outer class's private map directly; this is allowed because the command is
			// a nested class.
			Set<Map.Entry<String, Cvar>> cvarMap = cvars.cvarMap.entrySet();
			for (Map.Entry<String, Cvar> var : cvarMap) {
				console.println("    " + var.getKey() + " : " + var.getValue());
			}
			console.println("");
			console.println("===========================================================");
			console.println("Number of cvars: " + cvarMap.size());
		}

	}

}
