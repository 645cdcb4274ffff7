/*
 * Plays back a sound file that load reads whole into an LWJGL WaveData: decode copies bytes out of
 * its buffer starting at a cursor, reset rewinds the cursor, and getDecodeInfo reports the sample
 * rate plus a format mapped from the WaveData format code. load must run before decode or
 * getDecodeInfo, and destroy disposes the buffer.
 */
package org.solnotec.sound.decode.wav;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.lwjgl.util.WaveData;
import org.solnotec.sound.decode.DecodeInfo;
import org.solnotec.sound.decode.SoundDecoder;
import org.solnotec.vfs.VirtualFileSystem;
import org.solnotec.vfs.io.RawData;

/**
 * 
 * WAVE Decoder
 * 
 * 
 */
@Deprecated
public class WavDecoder implements SoundDecoder
{
    // /////////////////////////////////////////// Members

    private WaveData waveData = null;
    /**
     * Index of the next byte of waveData.data that decode will copy; load and reset set it back to
     * zero.
     */
    private int dataRead = 0;

    // /////////////////////////////////////////// Methods
    @Override
    public int decode (byte[] data) throws IOException
    {

	if (null == waveData)
	    throw new IllegalStateException ("WaveData is null!");

	if (null == data)
	    throw new IllegalArgumentException ("data can not be null!");

	int numberOfBytesDecoded = 0;

	// Copy in the requested number of bytes
	for (int i = dataRead, j = 0; j < data.length && i < waveData.data.capacity (); ++i, ++j)
	{
	    // Absolute get leaves the buffer position untouched, so dataRead alone tracks progress.
	    // With capacity 1000, dataRead 900 and a 256-byte array, 100 bytes are copied and 100 is
	    // returned; the next call returns 0.
	    data[j] = waveData.data.get (i);
	    ++numberOfBytesDecoded;
	}

	dataRead += numberOfBytesDecoded;

	return numberOfBytesDecoded;
    }

    @Override
    public DecodeInfo getDecodeInfo ()
    {
	return new DecodeInfo (waveData.samplerate, toFormat (waveData.format));
    }

    private DecodeInfo.Format toFormat (int format)
    {
	DecodeInfo.Format result = null;
	switch (format)
	{
	    case 0x1100:
		result = DecodeInfo.Format.MONO_8;
		break;
	    case 0x1101:
		result = DecodeInfo.Format.MONO_16;
		break;
	    case 0x1102:
		result = DecodeInfo.Format.STEREO_8;
		break;
	    case 0x1103:
		result = DecodeInfo.Format.STEREO_16;
		break;
	    default:
		// Any code other than these four rejects the loaded file's format.
		throw new IllegalArgumentException ("Unknown format: " + format);
	}
	return result;
    }

    @Override
    public void load (VirtualFileSystem vfs, String soundFile) throws IOException,
	FileNotFoundException
    {
	// Rewound first so a newly loaded file is read from its start.
	dataRead = 0;
	RawData rawData = null;

	try
	{
	    rawData = vfs.openRawData (soundFile, RawData.DataType.BINARY);
	    try
	    {
		waveData = WaveData.create (rawData.getAsStream ());
		if (null == waveData)
		    throw new IOException ("Could not load " + soundFile);
	    }
	    finally
	    {
		if (rawData != null)
		    rawData.close ();
	    }
	}
	catch (Exception e)
	{
	    // Every failure, including a null WaveData, reaches the caller as FileNotFoundException
	    // carrying the file name and the cause's message.
	    throw new FileNotFoundException ("Error loading sound file: " + soundFile + " - " + e.getMessage ());
	}
    }

    @Override
    public void reset () throws IOException
    {
	dataRead = 0;
    }

    @Override
    public void destroy () throws IOException
    {
	if (null != waveData)
	    waveData.dispose ();
	}

}
// class WavDecoder
