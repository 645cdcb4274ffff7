package org.solnotec.core;

import java.io.File;

import org.solnotec.shared.Version;

/**
 * This class will hold important constants that will be needed across the
 * engine.
 * 
 * 
 */
public class MyriadConstants {

	/**
	 * This class holds constants only; the private constructor prevents instances.
	 */
	private MyriadConstants() {

	}

	/**
	 * The Myriad engine version.
	 */
	public static final Version VERSION = new Version("0", "1", "0", "0");

	/**
	 * The home directory of the base assets.
	 */
	public static final String HOME_DIR = "./base/";

	/**
	 * The Myriad compressed file extension.
	 */
	public static final String MYRIAD_COMPRESSION_FILE_EXTENSION = "mdz";

	/**
	 * The graphics directory.
	 */
	public static final String GFX_DIR = MyriadConstants.HOME_DIR + "gfx"
			+ File.separator;

	/**
	 * The font directory.
	 */
	public static final String FONT_DIR = MyriadConstants.GFX_DIR + "fonts"
			+ File.separator;

}
