package oscar.network;

import org.solnotec.network.PacketBuffer;

import oscar.network.packet.PlayerStatePacket;

public class OscarPacketIO {

	/**
	 * Must give exactly the byte count writePlayerState produces for the same arguments, so keep
	 * both field lists in step. Example: only position changed gives 2+4+4 = 10 bytes. A forced
	 * write gives 2+2+1+4*4 = 21 bytes. An unchanged state gives the 2-byte mask alone.
	 */
	public static int countBytes(boolean forceWrite, PlayerState newState, PlayerState oldState) {
		// first check if the new state is absolutely different or not.
		// we can do this without doing the XOR bit comparison.
		if (forceWrite == false && newState.isDifferent(oldState) == false) {
			return 2;
		}

    	// build delta bits
    	short bits = 0;
   
    	if (newState.buttons != oldState.buttons || forceWrite) {
    		bits |= PlayerStatePacket.D_BUTTONS;
    	}
    	
    	if (newState.direction != oldState.direction || forceWrite) {
    		bits |= PlayerStatePacket.D_DIRECTION;
    	}
    	
    	if(newState.position.x != oldState.position.x || forceWrite) {
    		bits |= PlayerStatePacket.D_POSITION_X;
    	}
    	
    	if(newState.position.y != oldState.position.y || forceWrite) {
    		bits |= PlayerStatePacket.D_POSITION_Y;
    	}
    	
    	if(newState.velocity.x != oldState.velocity.x || forceWrite) {
    		bits |= PlayerStatePacket.D_VELOCITY_X;
    	}
    	
    	if(newState.velocity.y != oldState.velocity.y || forceWrite) {
    		bits |= PlayerStatePacket.D_VELOCITY_Y;
    	}
    	
    	// we could make sure nothing has changed so a packet wasn't even necessary...
    	if (bits == 0 && !forceWrite) {
    		return 2;
    	}
    	
    	// anything here means a delta has occurred so now write out the changes
    	int result = 2; // 2 bytes significant short for delta bits
    	
    	if((bits & PlayerStatePacket.D_BUTTONS) != 0)  {
    		result += 2; // 2 bytes for buttons
        }
    	 
    	if((bits & PlayerStatePacket.D_DIRECTION) != 0) {
    		result++; // 1 byte for direction
    	}
    	
    	if((bits & PlayerStatePacket.D_POSITION_X) != 0) {
    		result += 4; // 4 bytes for position
        }
    	 
    	if((bits & PlayerStatePacket.D_POSITION_Y) != 0) {
    		result += 4; // 4 bytes for position
        }
    	 
    	if((bits & PlayerStatePacket.D_VELOCITY_X) != 0) {
    		result += 4; // 4 bytes for velocity
        }
    
    	if((bits & PlayerStatePacket.D_VELOCITY_Y) != 0) {
    		result += 4; // 4 bytes for velocity
        }
    	 
    	return result;
	}
	
    /**
     * Always writes the 2-byte mask, even when no field changed. The field order after the mask
     * must match readPlayerState.
     */
    public static void writePlayerState(PacketBuffer buffer, boolean forceWrite, PlayerState newState, PlayerState oldState) {
    	// this better be non-null
    	short bits = 0;
    	
    	// run through all of the properties and see if anything changed.
    	// if so, then the bit is set and will be combined with the others into a bit field
    	if (newState.buttons != oldState.buttons || forceWrite) {
    		bits |= PlayerStatePacket.D_BUTTONS;
    	}
    	
    	if (newState.direction != oldState.direction || forceWrite) {
    		bits |= PlayerStatePacket.D_DIRECTION;
    	}
    	
    	if(newState.position.x != oldState.position.x || forceWrite) {
    		bits |= PlayerStatePacket.D_POSITION_X;
    	}
    	
    	if(newState.position.y != oldState.position.y || forceWrite) {
    		bits |= PlayerStatePacket.D_POSITION_Y;
    	}
    	
    	if(newState.velocity.x != oldState.velocity.x || forceWrite) {
    		bits |= PlayerStatePacket.D_VELOCITY_X;
    	}
    	
    	if(newState.velocity.y != oldState.velocity.y || forceWrite) {
    		bits |= PlayerStatePacket.D_VELOCITY_Y;
    	}
    	
    	buffer.writeShort(bits);
    	
    	if((bits & PlayerStatePacket.D_BUTTONS) != 0)  {
           buffer.writeShort(newState.buttons);
        }
    	 
    	if((bits & PlayerStatePacket.D_DIRECTION) != 0) {
           buffer.writeByte(newState.direction);
        }
    	
    	if((bits & PlayerStatePacket.D_POSITION_X) != 0) {
           buffer.writeFloat(newState.position.x);
        }
    	 
    	if((bits & PlayerStatePacket.D_POSITION_Y) != 0) {
           buffer.writeFloat(newState.position.y);
        }
    	 
    	if((bits & PlayerStatePacket.D_VELOCITY_X) != 0) {
           buffer.writeFloat(newState.velocity.x);
        }
     
    	if((bits & PlayerStatePacket.D_VELOCITY_Y) != 0) {
           buffer.writeFloat(newState.velocity.y);
        }
	}
    
    /**
     * Fields whose bit is clear keep their existing values. playerState must therefore hold the
     * same baseline the writer used as oldState.
     */
    public static void readPlayerState(PacketBuffer buffer, PlayerState playerState) {	
		// read delta bits
        short bits = buffer.readShort();
        
        if((bits & PlayerStatePacket.D_BUTTONS) != 0) {
        	playerState.buttons = buffer.readShort();
		}
		
        if((bits & PlayerStatePacket.D_DIRECTION) != 0) {
        	playerState.direction = buffer.read();
		}
		
        if((bits & PlayerStatePacket.D_POSITION_X) != 0) {
        	playerState.position.x = buffer.readFloat();
		}
		
        if((bits & PlayerStatePacket.D_POSITION_Y) != 0) {
        	playerState.position.y = buffer.readFloat();
		}
		
        if((bits & PlayerStatePacket.D_VELOCITY_X) != 0) {
        	playerState.velocity.x = buffer.readFloat();
		}
		
        if((bits & PlayerStatePacket.D_VELOCITY_Y) != 0) {
        	playerState.velocity.y = buffer.readFloat();
		}
	    
    }
}
