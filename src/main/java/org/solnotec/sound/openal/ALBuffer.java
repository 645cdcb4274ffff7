package org.solnotec.sound.openal;

import static org.lwjgl.openal.AL10.*;

import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.solnotec.sound.decode.DecodeInfo;
import org.solnotec.sound.decode.DecodeInfo.Format;

/**
 *  Thin wrapper around OpenAL buffer
 */
public class ALBuffer
{
	private IntBuffer buffer;					// Holds reference to at least one AL buffer
	private int numberOfBuffers;				// Number of buffer IDs
	
	/**
	 * Create a new buffer with multiple streams
	 * @param numberOfBuffers
	 */
	public ALBuffer(int numberOfBuffers){
		this.numberOfBuffers = numberOfBuffers;
		buffer = BufferUtils.createIntBuffer(numberOfBuffers);
        // Fills the IntBuffer with that many new AL buffer names; delete() must release them.
        alGenBuffers(buffer);
	}
	
	/**
	 * Wraps IDs that already exist without generating any. numberOfBuffers stays 0 in this case.
	 */
	public ALBuffer(IntBuffer buf) {
		buffer = buf;
	}
	
	public IntBuffer getBufferPtr() {
		return buffer;
	}
	
	/**
	 * 
	 * @return 1st part of the buffer
	 */
	public int getBuffer() {
		return getBuffer(0);
	}
	
	public int getBuffer(int bufIndex) {
		return buffer.get(bufIndex);
	}
	
	public int numberOfBuffers() {
		return numberOfBuffers;
	}
	
	/**
	 * Returns false without calling OpenAL when data is null or bytesRead is not positive. Only the
	 * first bytesRead bytes are uploaded: a 4096-byte array with bytesRead 1000 sends 1000 bytes.
	 */
	public boolean setBufferData(int bufIndex, DecodeInfo info, byte[] data, int bytesRead) {
		boolean result = false;
		if( data != null && bytesRead > 0 ) {// Otherwise reading failed!
			alBufferData(getBuffer(bufIndex), 
					    toALFormat(info.getFormat()), 
					    BufferUtils.createByteBuffer(bytesRead).put(data, 0, bytesRead).flip(), 
				        info.getRate());
			result = true;
		}
		return result;
	}
	
	private int toALFormat(Format format)
	{
		int result = 0;
		
		switch(format)
		{
			case STEREO_8:  result = AL_FORMAT_STEREO8;  break;
			case STEREO_16: result = AL_FORMAT_STEREO16; break;
			case MONO_8:    result = AL_FORMAT_MONO8; 	 break;
			case MONO_16:   result = AL_FORMAT_MONO16; 	 break;
			// Any format other than the four 8/16-bit mono/stereo cases fails here and is not
			// uploaded as format 0.
			default: throw new IllegalArgumentException("Unknown format type!");
		}
		
		return result;
	}
	
	public void delete() {
		// Deletes every ID in the buffer; after this the stored IDs no longer name AL buffers.
		alDeleteBuffers(buffer);
	}
	
    public int size(int bufIndex) {
    	// OpenAL reports the size in bytes.
    	return alGetBufferi(getBuffer(bufIndex), AL_SIZE);
    }
    
    public int frequency(int bufIndex) {
    	return alGetBufferi(getBuffer(bufIndex), AL_FREQUENCY);
    }
    
    public int size() {
    	return size(0);
    }
    
    public int frequency() {
    	return frequency(0);
    }
}
