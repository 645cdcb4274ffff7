/*
 * Abstract base for game-play packets; its constructors only pass the type on.
 */
package oscar.network;

public abstract class OscarGamePlayPacket extends OscarPacket {

	public OscarGamePlayPacket() {	
	}

	public OscarGamePlayPacket(OscarPacketType packetType) {
		super(packetType);
	}

}
