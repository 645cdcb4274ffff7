/*
 * Converts Xelda MDL animation scripts into nested EntDict trees that ScriptWriter can save as
 * modern scripts. loadScript reads the file through CommentParser, readBlock cuts its first
 * brace-balanced block into a queue of text pieces, and parseState, parseFrames and parseFrame
 * then take pieces from the front of that one shared queue. Each of them peeks at the next piece
 * to decide where its own part ends and leaves that piece for its caller. parseFrameData turns one
 * piece of numbers into an image rectangle, a flip code and a drawing size. The imageFile field is
 * set by loadScript and copied into every frame, so the parse methods depend on loadScript having
 * set it for the current file.
 */
package org.solnotec.shared.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;

import org.lwjgl.util.vector.Vector4f;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.shared.StringUtil;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.script.CommentParser;
import org.solnotec.shared.script.ScriptWriter;
import org.solnotec.vfs.File;
import org.solnotec.vfs.Reader;
import org.solnotec.vfs.io.RawData;
import org.solnotec.vfs.io.StringStreamData;
import org.solnotec.vfs.io.input.RawDataReader;
import org.solnotec.vfs.local.LocalFile;

/**
 * This converts the Xelda script to the more modern way.
 */
public class XeldaModelFile {
    /**
     * Joined with GFX_FOLDER and part of the source file name in loadScript to build the image
     * path stored on every frame.
     */
    static final String IMAGE_EXTENSION = ".bmp";
    static final String GFX_FOLDER = "./base/gfx/models/";
    
    /**
     * Converts three model files one after another; each writer is closed before the next is
     * opened, and each result is written as a single define named by the second argument of
     * writeEntDict.
     */
    public static void main( String[] args ) throws Exception {
        ScriptWriter writer = new ScriptWriter( "link_body.mdl" );
        writer.writeEntDict( new XeldaModelFile()
                .loadScriptToSingle( new LocalFile( "linkbody.mdl" ) ),
                "linkbody" );
        writer.close();
        writer = new ScriptWriter( "link_head.mdl" );
        
        writer.writeEntDict( new XeldaModelFile()
                .loadScriptToSingle( new LocalFile( "linkhead.mdl" ) ),
                "linkhead" );
        writer.close();
        
        writer = new ScriptWriter( "swords.mdl" );
        
        writer.writeEntDict(
                new XeldaModelFile()
                        .loadScriptToSingle( new LocalFile( "sword.mdl" ) ),
                "sword" );
        writer.close();
    }
    
    /**
     * Keys are the Xelda state tokens and values the names used in the output; besides renaming, a
     * key found in the queue marks where a new state begins, which is how parseState and
     * parseFrame know where to stop.
     */
    static Map< String, String > stateConverter = new HashMap< String, String >();
    static Map< String, String > directionConverter = new HashMap< String, String >();
    
    static {
        stateConverter.put( "WALKING_IDLE", "IDLE" );
        stateConverter.put( "WALKING", "WALKING" );
        stateConverter.put( "CARRYING_IDLE", "CARRYINGIDLE" );
        stateConverter.put( "CARRYING", "CARRYING" );
        stateConverter.put( "SWIMMING_IDLE", "SWIMMINGIDLE" );
        stateConverter.put( "SWIMMING", "SWIMMING" );
        stateConverter.put( "STROKE", "ATTACK" );
        stateConverter.put( "PULLING_IDLE", "PULLINGIDLE" );
        stateConverter.put( "PULLING", "PULLING" );
        stateConverter.put( "PUSHING", "PUSHING" );
        stateConverter.put( "LIFTING", "LIFTING" );
        stateConverter.put( "THROWING", "THROWING" );
        stateConverter.put( "JUMPING", "JUMPING" );
        stateConverter.put( "DYING", "DYING" );
        stateConverter.put( "ITEM", "ITEMPICKUP" );
        stateConverter.put( "FALLING", "FALLING" );
        stateConverter.put( "HIT", "HIT" );
        stateConverter.put( "SWORD_STROKE", "SWORDATTACK" );
        
        directionConverter.put( "DIR_NORTH", "NORTH" );
        directionConverter.put( "DIR_SOUTH", "SOUTH" );
        directionConverter.put( "DIR_EAST", "EAST" );
        directionConverter.put( "DIR_WEST", "WEST" );
    }
    
    /**
     * Image path for the file being parsed, overwritten on each loadScript call and read by
     * parseFrame for every frame and composite part.
     */
    private String imageFile;
    
    /**
     * Wraps the state map from loadScript into one EntDict, one child per converted state name, so
     * the whole model can be written as a single define.
     */
    public EntDict loadScriptToSingle( File fileName )
            throws FileNotFoundException, IOException, MyriadException {
        EntDict dict = new EntDict();
        Map< String, EntDict > data = loadScript( fileName );
        for ( Map.Entry< String, EntDict > entr : data.entrySet() ) {
            dict.put( entr.getKey(), entr.getValue() );
        }
        
        return dict;
    }
    
    /**
     * This will parse a Xelda MDL file and convert it to a modern script file
     * format which is much more useful. This will return a map of {@link EntDict} elements
     * that will represent a structure defined in Xelda. I.e. walking and stuff.
     * 
     * 
     * @param fileName
     *            - The file to read in as a Xelda-format.
     * @return A map of EntDicts keyed on by the names of the state it has.
     * @throws FileNotFoundException
     *             - The file was not found on the VFS.
     * @throws IOException
     *             - An error while reading might have occurred.
     * @throws MyriadException
     *             - There was an error while parsing the script.
     */
    public Map< String, EntDict > loadScript( File fileName )
            throws FileNotFoundException, IOException, MyriadException {
        CommentParser parser = new CommentParser( new RawDataReader(
                fileName.getRawData( RawData.DataType.TEXT ) ), false );
        Reader reader = parser.parse();
        // The image path is built from the model's file name, so a model and its image are
        // expected to share a base name.
        imageFile = GFX_FOLDER
                + StringUtil.copyFirstFrom( fileName.getName(), "." )
                + IMAGE_EXTENSION;
        Map< String, EntDict > modelData = new HashMap< String, EntDict >();
        // Only the first brace-balanced block is read; any text after its closing brace is
        // ignored.
        Queue< String > blockData = readBlock( reader );
        
        // An empty block yields an empty map without any error; otherwise the first piece must be
        // CModel in any letter case.
        if ( !blockData.isEmpty() ) {
            String cmodel = blockData.poll();
            if ( !cmodel.equalsIgnoreCase( "CModel" ) ) {
                throw new MyriadException(
                        "Corrupt Xelda MDL file, it must start with CModel: "
                                + cmodel );
            }
            
            // Pieces that are not a known state name are dropped here. If a state appears twice,
            // the later one replaces the earlier in the map.
            while ( !blockData.isEmpty() ) {
                String data = blockData.poll();
                if ( stateConverter.containsKey( data ) ) {
                    String stateName = stateConverter.get( data );
                    modelData.put( stateName, parseState( stateName, blockData ) );
                }
            }
        }
        for ( String s : blockData ) {
            System.out.println( s );
        }
        return modelData;
    }
    
    /**
     * Collects one EntDict per direction for a state, returning once the next piece is another
     * state name or the queue is empty.
     */
    private EntDict parseState( String state, Queue< String > blockData )
            throws MyriadException {
        EntDict stateData = new EntDict();
        boolean stop = false;
        while ( !blockData.isEmpty() && !stop ) {
            String data = blockData.peek();
            // The state name is only peeked, not removed, so loadScript's loop polls it and starts
            // the next state.
            if ( stateConverter.containsKey( data ) ) {
                stop = true;
                continue;
            }
            else if ( data.equals( "" ) ) {
                continue;
            }
            else {
                // DIR_ALL parses its frames once and puts that same EntDict under all four
                // directions, so the directions share one object.
                if ( data.equals( "DIR_ALL" ) ) {
                    data = blockData.poll();
                    EntDict frameData = parseFrames( blockData );
                    for ( String dir : directionConverter.keySet() ) {
                        stateData.put( directionConverter.get( dir ), frameData );
                    }
                }
                else if ( directionConverter.containsKey( data ) ) {
                    String dir = blockData.poll();
                    stateData.put( directionConverter.get( dir ),
                            parseFrames( blockData ) );
                }
                else {
                    // A piece that is neither a state, a direction nor DIR_ALL stops the whole
                    // conversion.
                    throw new MyriadException(
                            "Unable to interpret direction: " + data );
                }
            }
        }
        return stateData;
    }
    
    /**
     * Reads consecutive frames while the next piece contains TIME, storing them under keys "1",
     * "2" and onward in order.
     */
    private EntDict parseFrames( Queue< String > blockData )
            throws MyriadException {
        EntDict frameInformation = new EntDict();
        int frameNumber = 1;
        boolean stop = false;
        while ( !blockData.isEmpty() && !stop ) {
            String time = blockData.peek();
            if ( time.contains( "TIME" ) ) {
                frameInformation.put( frameNumber + "",
                        parseFrame( blockData ) );
                frameNumber++;
            }
            else {
                stop = true;
            }
        }
        // Every frame list gets a reset entry of 1.0, even one with no frames.
        frameInformation.put( "reset", 1.0f );
        
        return frameInformation;
    }
    
    /**
     * Takes a TIME piece followed by one piece of numbers for the main frame, then adds composite
     * parts until the next state, direction or TIME piece.
     */
    private EntDict parseFrame( Queue< String > blockData )
            throws MyriadException {
        String time = blockData.poll();
        if ( time.contains( "TIME" ) ) {
            // The text after the first four characters is parsed as the time, so TIME must lead
            // the piece; for example "TIME 0.25" gives 0.25, since Float.parseFloat ignores
            // surrounding spaces.
            time = time.substring( "TIME".length() );
        }
        else {
            throw new MyriadException(
                    "Must contain TIME for the animation time" );
        }
        EntDict frame = parseFrameData( blockData.poll() );
        float animationTime = Float.parseFloat( time );
        frame.put( "image", imageFile );
        frame.put( "animationTime", animationTime );
        
        int compositeNumber = 0;
        boolean stop = false;
        // Each further piece is a composite part stored in the frame under "0", "1" and so on,
        // sharing the frame's image and time.
        while ( !blockData.isEmpty() && !stop ) {
            String data = blockData.peek();
            if ( stateConverter.containsKey( data )
                    || directionConverter.containsKey( data )
                    || data.contains( "TIME" ) ) {
                stop = true;
                continue;
            }
            else {
                data = blockData.poll();
                if ( data != null && !data.equals( "" ) ) {
                    EntDict frameN = parseFrameData( data );
                    frameN.put( "image", imageFile );
                    frameN.put( "animationTime", animationTime );
                    frame.put( compositeNumber + "", frameN );
                    compositeNumber++;
                }
            }
        }
        return frame;
    }
    
    /**
     * Reads x, y, w and h, where w and h are the far corner rather than a size, then an optional
     * offset pair and an optional scale pair.
     */
    private EntDict parseFrameData( String settings ) throws MyriadException {
        EntDict frameData = new EntDict();
        // Empty or missing numbers give the whole image, (0, 0, 1, 1), with transform 1 and no
        // dimension entry.
        if ( settings == null || settings.equals( "" ) ) {
            frameData.put( "imageLocation", new Vector4f( 0, 0, 1, 1 ) );
            frameData.put( "transform", 1f );
            return frameData;
        }
        RawData data = new StringStreamData();
        try {
            data.open( settings );
            Reader reader = new RawDataReader( data );
            Vector4f imageLocation = new Vector4f();
            float x = ( float ) reader.readDouble(), y = ( float ) reader
                    .readDouble(), w = ( float ) reader.readDouble(), h = ( float ) reader
                    .readDouble();
            
            // Example: x = 32, y = 0, w = 16, h = 24 gives width -16 and height 24, so the
            // rectangle becomes (16, 0, 16, 24) with transform 2, a horizontal flip.
            float width = w - x, height = h - y;
            
            imageLocation.x = width < 0 ? x + width : x;
            imageLocation.y = height < 0 ? y + height : y;
            imageLocation.z = Math.abs( width );
            imageLocation.w = Math.abs( height );
            
            // 1 = none, 2 = flipped horizontally, 3 = flipped vertically, 4 = both
            int transform = 1;
            // Both negative: transform becomes 2 and then 4; only height negative gives 3.
            if ( width < 0 ) {
                transform++;
            }
            if ( height < 0 ) {
                if ( transform == 2 ) {
                    transform = 4;
                }
                else {
                    transform = 3;
                }
            }
            frameData.put( "imageLocation", imageLocation );
            frameData.put( "transform", transform );
            
            // Without offset or scale the drawing size equals the rectangle size and its origin
            // stays at 0, 0.
            Vector4f dimension = new Vector4f();
            dimension.x = 0;
            dimension.y = 0;
            dimension.z = imageLocation.z;
            dimension.w = imageLocation.w;
            
            if ( !reader.isEnd() ) {
                float xOffset = ( float ) reader.readDouble();
                if ( !reader.isEnd() ) {
                    float yOffset = ( float ) reader.readDouble();
                    // Offsets are stored negated; for example "0 0 16 24 8 24" gives a dimension
                    // of (-8, -24, 16, 24).
                    dimension.x = -xOffset;
                    dimension.y = -yOffset;
                }
                else {
                    throw new MyriadException( "Must have matching Y offset!" );
                }
            }
            // A scale pair multiplies the rectangle size, so a scale of 2 2 on a 16 by 24
            // rectangle gives a dimension size of 32 by 48.
            if ( !reader.isEnd() ) {
                float xScale = ( float ) reader.readDouble();
                if ( !reader.isEnd() ) {
                    float yScale = ( float ) reader.readDouble();
                    dimension.z = imageLocation.z * xScale;
                    dimension.w = imageLocation.w * yScale;
                }
                else {
                    throw new MyriadException( "Must have matching Y scale!" );
                }
            }
            
            frameData.put( "dimension", dimension );
            
            return frameData;
        }
        catch ( Exception e ) {
            // Every failure here, including the missing-pair errors thrown above and
            // number-reading errors, leaves as a new MyriadException wrapping the cause.
            throw new MyriadException( e );
        }
    }
    
    /**
     * Splits text at every brace into trimmed, non-empty pieces, ending once the first top-level
     * block closes; text before the first brace, such as CModel, becomes the first piece.
     */
    private Queue< String > readBlock( Reader reader ) throws IOException,
            MyriadException {
        Queue< String > blocks = new LinkedList< String >();
        Stack< String > braces = new Stack< String >();
        String blockData = "";
        boolean endBlock = false;
        
        while ( !reader.isEnd() && !endBlock ) {
            char c = reader.read();
            // Opening and closing braces both end the current piece, so nesting depth is not kept
            // in the pieces, only their order.
            if ( c == '{' ) {
                braces.add( "{" );
                blockData = blockData.trim();
                if ( !blockData.equals( "" ) ) {
                    blocks.add( blockData );
                }
                blockData = "";
            }
            else if ( c == '}' ) {
                blockData = blockData.trim();
                if ( !blockData.equals( "" ) ) {
                    blocks.add( blockData );
                }
                blockData = "";
                
                // A closing brace before any opening one makes pop throw EmptyStackException. If
                // input ends before the braces balance, the last unfinished piece is never added.
                braces.pop();
                endBlock = braces.isEmpty();
            }
            else {
                blockData += c;
            }
        }
        
        return blocks;
    }
}
