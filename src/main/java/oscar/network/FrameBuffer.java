/*
 * Supplies the packet buffer that holds the current frame's data.
 */
package oscar.network;

import org.solnotec.network.PacketBuffer;

public interface FrameBuffer {
	public PacketBuffer getCurrentFrameBuffer();
}
