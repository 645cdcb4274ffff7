/*
 * Static string helpers: character-set number checks, substring copies around a delimiter,
 * insertion and erasure at a position, joining arrays with a delimiter, and wildcard-to-regex
 * conversion. The script console commands use merge to rejoin their argument arrays with spaces.
 */
package org.solnotec.shared;

public class StringUtil {
	
	public static boolean isNumber(char c) {
		final char[] nums = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.', '-'};
		for (int i = 0; i < nums.length; i++) {
			// This is a membership test, not a format check: digits, '.' and '-' pass in any
			// position.
			if (c == nums[i]) {
				return true;
			}
		}
		
		return false;
	}
	
	public static boolean isNumber(byte c) {
		final byte[] nums = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.', '-'};
		for (int i = 0; i < nums.length; i++) {
			if (c == nums[i]) {
				return true;
			}
		}
		
		return false;
	}
	
	public static boolean isNumber(String str) {
		// An empty string passes because the loop never runs, and "1-2.." passes because only each
		// character on its own is checked.
		for (int i = 0; i < str.length(); i++) {
			if (!isNumber(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
	
	public static boolean empty(String str) {
		if (str == null || str.equals("")) {
			return true;
		}
		return false;
	}
	
	/** copys from the begginning of the string to the first occurence of delimiter */
	public static String copyFirstFrom(String str, String delimiter) {
		
		final int index = str.indexOf(delimiter);
		// When the delimiter is absent, indexOf gives -1 and substring throws
		// StringIndexOutOfBoundsException.
		return str.substring(0, index);
	}
	
	/** copys from the begginning of the string to the last occurence of delimiter */
	public static String copyLastFrom(String str, String delimiter) {
		final int index = str.lastIndexOf(delimiter);
		return str.substring(0, index);
	}
	
	/** copys from the first occurence of delimiter to end of string */
	public static String copyFirstToEnd(String str, String delimiter) {
		final int index = str.indexOf(delimiter);
		// The same absent-delimiter rule applies here. The copy starts at the delimiter itself, so
		// ("a/b/c","/") gives "/b/c".
		return str.substring(index, str.length());
	}
	
	/** copys from after the last occurence of delimiter to end of string */
	public static String copyLastToEnd(String str, String delimiter) {
		final int index = str.lastIndexOf(delimiter);
		// When the delimiter is absent, lastIndexOf gives -1 and the whole string is returned;
		// ("a/b/c","/") gives "c".
		return str.substring(index + 1, str.length());
	}
	
	/** inserts the string into the string at the passed position */
	public static String insert(String str, String insertMe, int position) {
		if (str == null) {
			throw new NullPointerException("Str can not be null!");
		}
		
		if (insertMe == null) {
			throw new NullPointerException("insertMe can not be null!");
		}
		
		if (position > str.length() || position < 0) {
			throw new IllegalArgumentException(position + " is out of range for: " + str);
		}
		
		// The result is the head before position, then insertMe, then the rest. For example,
		// insert("abcd","XY",2) gives "ab"+"XY"+"cd" = "abXYcd". A position equal to the length
		// appends.
		String result = str.substring(0, position);
		
		if (result.length() <= position) {
			insertMe += str.substring(position, str.length());
		}
		
		result += insertMe;
		
		return result;
	}
	
	public static String erase(String str, int position, int length) {
		if (str == null) {
			throw new NullPointerException("Str can not be null!");
		}
		
		if (position >= str.length() || position < 0) {
			throw new IllegalArgumentException(position + " is out of range for: " + str);
		}
		
		if (length < 0) {
			throw new IllegalArgumentException(length + " can not be negative");
		}
		
		String result = str.substring(0, position);
		
		// A run that reaches or passes the end drops the whole tail. erase("abcdef",1,2) gives
		// "a"+"def" = "adef", and erase("abc",1,9) gives "a".
		if (position + length < str.length()) {
			result += str.substring(position + length, str.length());
		}
		
		return result;
	}
	
	public static String merge(String[] strs, String delim, int from) {
		if (strs == null) {
			throw new NullPointerException("Strs can not be null!");
		}
		
		if (delim == null) {
			throw new NullPointerException("Delim can not be null!");
		}
		String result = "";
		
		for (int i = from; i < strs.length; i++) {
			result += strs[i] + delim;
		}
		
		if (!result.isEmpty()) {
			// Each element was followed by delim, so the last occurrence is the trailing one.
			// merge({"a","b"},",") builds "a,b," and trims it to "a,b". An empty array, or a from
			// at or past the length, gives "".
			final int idx = result.lastIndexOf(delim);
			if (idx > -1) {
				result = result.substring(0, idx);
			}
		}
		
		return result;
	}
	
	public static String merge(String[] strs, String delim) {
		return StringUtil.merge(strs, delim, 0);
	}
	
	public static String merge(String[] strs) {
		return StringUtil.merge(strs, " ", 0);
	}
	
	public static String merge(String[] strs, int from) {
		return StringUtil.merge(strs, " ", from);
	}
	
	public static String wildcardToRegexp(String wildcard) {
		final StringBuffer s = new StringBuffer(wildcard.length());
		// The pattern is anchored at both ends, so it must match the whole input; "a*.txt" becomes
		// "^a.*\.txt$".
		s.append('^');
		for (int i = 0, is = wildcard.length(); i < is; i++) {
			final char c = wildcard.charAt(i);
			switch (c) {
				case '*':
					s.append(".*");
					break;
				case '?':
					s.append(".");
					break;
				// escape special regexp-characters
				case '(':
				case ')':
				case '[':
				case ']':
				case '$':
				case '^':
				case '.':
				case '{':
				case '}':
				case '|':
				case '+':
				case '\\':
					s.append("\\");
					s.append(c);
					break;
				default:
					s.append(c);
					break;
			}
		}
		s.append('$');
		return (s.toString());
	}
}
