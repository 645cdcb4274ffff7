/*
 * Decodes a sound file by opening it through the virtual file system and letting the first
 * installed AudioFileReader that accepts the stream turn it into an AudioInputStream. decode reads
 * straight from that stream, reset returns to the mark set at its start during load, and
 * getDecodeInfo derives and caches the rate and channel/bit format. The stream and the underlying
 * RawData stay open from load until destroy closes both.
 */
package org.solnotec.sound.decode.wav;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ServiceLoader;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.sound.sampled.spi.AudioFileReader;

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
public class WaveDecoder implements SoundDecoder
{
    // /////////////////////////////////////////// Members

    private AudioFormat audioFormat;
    private AudioInputStream ais;
    private DecodeInfo decodeInfo;
    private RawData rawData;
    
    // /////////////////////////////////////////// Methods
    @Override
    public int decode (byte[] data) throws IOException
    {
	// Returns the number of bytes read, or -1 once the stream is exhausted.
	return ais.read (data);
    }
    
    @Override
    public void destroy () throws IOException
    {
	ais.close ();
	rawData.close ();
    }

    @Override
    public DecodeInfo getDecodeInfo ()
    {
	if (null == decodeInfo)
	{
	    // The float rate is truncated, so 44100.0 becomes 44100.
	    decodeInfo = new DecodeInfo ((int) audioFormat.getSampleRate (), toFormat (audioFormat));
	}
	return decodeInfo;
    }

    /**
     * Maps channel count and bits per sample, e.g. 2 channels of 16 bits to STEREO_16; channel
     * counts other than 1 or 2 leave the result null.
     */
    private DecodeInfo.Format toFormat (AudioFormat audioFormat)
    {
	DecodeInfo.Format result = null;
	int type = audioFormat.getChannels ();
	if (type == 1)
	{
	    int sampleSize = audioFormat.getSampleSizeInBits ();
	    switch (sampleSize)
	    {
		case 8:
		    result = DecodeInfo.Format.MONO_8;
		    break;
		case 16:
		    result = DecodeInfo.Format.MONO_16;
		    break;
		default:
		    throw new IllegalArgumentException ("Unknown MONO type of : " + sampleSize);
	    }
	}
	else if (type == 2)
	{
	    int sampleSize = audioFormat.getSampleSizeInBits ();
	    switch (sampleSize)
	    {
		case 8:
		    result = DecodeInfo.Format.STEREO_8;
		    break;
		case 16:
		    result = DecodeInfo.Format.STEREO_16;
		    break;
		default:
		    throw new IllegalArgumentException ("Unknown STEREO type of : " + sampleSize);
	    }
	}

	return result;
    }

    @Override
    public void load (VirtualFileSystem vfs, String soundFile) throws IOException, FileNotFoundException
    {
	try
	{
	    rawData = vfs.openRawData (soundFile, RawData.DataType.BINARY);
	    try
	    {
		InputStream iStream = rawData.getAsStream ();
		// The reader loop below needs mark and reset, which BufferedInputStream provides.
		if (!iStream.markSupported ())
		    iStream = new BufferedInputStream (iStream);

		// Each installed reader is tried from the start of the stream. AudioSystem would hand the
		// stream on as a failed reader left it, and j-ogg-vorbis's reader does not reset it.
		ais = null;
		decodeInfo = null;
		for (AudioFileReader reader : ServiceLoader.load (AudioFileReader.class))
		{
		    // An unbounded limit lets the stream be rewound however far a rejecting reader has
		    // read.
		    iStream.mark (Integer.MAX_VALUE);
		    try
		    {
			ais = reader.getAudioInputStream (iStream);
			break;
		    }
		    catch (UnsupportedAudioFileException e)
		    {
			iStream.reset ();
		    }
		}
		if (null == ais)
		    throw new IOException ("Could not load " + soundFile);
		audioFormat = ais.getFormat ();
		
		// The limit is the whole audio length in bytes, e.g. 4-byte frames times 1000 frames gives
		// 4000, so reset still works after decode has read to the end.
		ais.mark ((int) (audioFormat.getFrameSize () * ais.getFrameLength ()));
	    }
	    catch (Exception e)
	    {
		// Only a failed load closes the file here; otherwise destroy closes it.
		rawData.close ();
		throw e;
	    }
	}
	catch (Exception e)
	{
	    // Any failure, including no reader accepting the file, is rethrown as IOException naming
	    // the file.
	    throw new IOException ("Error loading sound file: " + soundFile + " - " + e.getMessage ());
	}
    }

    @Override
    public void reset () throws IOException
    {
	ais.reset ();
    }

}
// class WaveDecoder
