package org.solnotec.shared.script;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

import org.solnotec.shared.ds.EntDict;
import org.solnotec.vfs.File;
import org.solnotec.vfs.Writer;
import org.solnotec.vfs.io.output.RawDataWriter;

/**
 * 
 * A main class for writing out a script. This will write everything out
 * correctly for the open/read script template methods to consume.
 */
public class ScriptWriter {
    
    /**
     * All output goes through this writer. The class never writes anywhere else.
     */
    private Writer writer;
    /**
     * This prefix is written before every write() call. It grows and shrinks by INDENT_SIZE
     * through addIndent() and minusIndent().
     */
    private String indent;
    
    public static final String INDENT_SIZE = "    ";
    
    /**
     * This will create an internal Script writer, it has a lot of helper
     * methods in order to write out the script correctly. This will write out
     * an entire ent dictionary into a virtual file.
     * 
     * @param writer
     *            - The writer class for writing writing out to anything.
     * @throws IOException
     */
    public ScriptWriter( Writer writer ) throws IOException {
        this.writer = writer;
        this.indent = "";
        // Clearing discards whatever the target already held, so each ScriptWriter starts a fresh
        // script rather than appending to an old one.
        this.writer.clear();
    }
    
    /**
     * This will write a script out to the file given.
     * 
     * @param file
     *            - The file you want to write out the script data to.
     * @throws IOException
     *             - If there is a problem writing out.
     */
    public ScriptWriter( File file ) throws IOException {
        this( new RawDataWriter( file ) );
    }
    
    /**
     * This will write a script out to the file given.
     * 
     * @param filename
     *            - The file you want to write out the script data to.
     * @throws IOException
     *             - If there is a problem writing out.
     */
    public ScriptWriter( String filename ) throws IOException {
        this( new RawDataWriter( filename ) );
    }
    
    /**
     * Close the writer. Perform close-time clean up (like closing files and
     * flushing writes) here.
     */
    public void close() throws IOException {
        writer.close();
    }
    
    /**
     * Flushes the ScriptWriter.
     * 
     * @throws IOException
     */
    public void flush() throws IOException {
        writer.flush();
    }
    
    /**
     * Write out the beginning of a definition: define : theName { NOTE, ONCE
     * YOU DO THIS THEN YOU NEED TO PUT IN writeEndDefine()
     * 
     * @throws IOException
     */
    public void writeDefine( String name ) throws IOException {
        // This opens a block and indents every later line by one level. Each call must be matched
        // by writeEndDefine(), or all following lines stay one level deeper. For the name
        // "linkbody" it writes "define : linkbody { " with a trailing space.
        writeln( "define : " + name + " { " );
        addIndent();
    }
    
    /**
     * This will simply write out '}' to the system.
     * 
     * @throws IOException
     */
    public void writeEndDefine() throws IOException {
        // The indent drops before the brace is written, so the closing '}' lines up with its
        // define line.
        minusIndent();
        writeln( "}" );
    }
    
    /**
     * Write out a comment to the script, we do this to help get a better idea
     * of where something was in the script so we can easily find it when
     * debugging / changing things. This will write out:
     * 
     * <pre>
     * # comment
     * </pre>
     * 
     * @param comment
     *            The comment you would like in the file.
     * @throws IOException
     *             If an error occured.
     */
    public void writeLineComment( String comment ) throws IOException {
        writeln( "# " + comment );
    }
    
    /**
     * Start a block comment by calling this method. You will end up writing the
     * following:
     * 
     * <pre>
     * /**
     * 
     * then later on end it
     * 
     * <pre>
     *  *&#47;
     * </pre>
     * 
     * 
     * @throws IOException
     */
    public void writeStartBlockComment() throws IOException {
        writeln( "/**" );
    }
    
    /**
     * This will write out the block comment. I.e.
     * 
     * <pre>
     * /**
     *  * blah blah blah
     *  *&#47;
     * </pre>
     * 
     * @param comment
     * @throws IOException
     */
    public void writeBlockComment( String comment ) throws IOException {
        writeln( " * " + comment );
    }
    
    /**
     * Write out the end of a block comment. This will write out the ' *' and
     * the '/'.
     * 
     * @throws IOException
     *             If there is a write error.
     */
    public void writeEndBlockComment() throws IOException {
        writeln( " */" );
    }
    
    /**
     * Simply write out a newline.
     * 
     * @throws IOException
     */
    public void writeln() throws IOException {
        writeln( "" );
    }
    
    /**
     * Write a regular writeln.
     * 
     * @param str
     *            - The string to writeln.
     * @throws IOException
     *             - An error occured.
     */
    public void writeln( String str ) throws IOException {
        write( str + "\n" );
    }
    
    /**
     * This will simply write out a string to the template. Make sure you make
     * note of any syntax (like the ';' symbol with all the key values.)
     * 
     * @param str
     *            - The string to write, note this does not append '\n' to the
     *            end of each write.
     * @throws IOException
     *             - If there is a problem with write.
     */
    public void write( String str ) throws IOException {
        // The indent is written on every call, not only at the start of a line. Two write() calls
        // on one line both get the prefix, so build the whole line as one string.
        writeIndent();
        writer.write( str );
    }
    
    /**
     * This will write out the current level of indents.
     * 
     * @throws IOException
     *             - If there is a problem with write.
     */
    public void writeIndent() throws IOException {
        writer.write( indent );
    }
    
    /**
     * This will write out a key value pair correctly. This will write out the
     * correct syntax such as indentation and ';' to the template.
     * 
     * @param key
     *            The key to write for. I.e.: origin = "0 0 0";
     * @param value
     *            The value to write.
     * @throws IOException
     */
    public void writeKeyAndValue( String key, String value ) throws IOException {
        // The value is placed between double quotes exactly as given, with no escaping. At one
        // indent level, ("origin", "0 0 0") writes: origin = "0 0 0"; with four leading spaces.
        writeln( key + " = \"" + value + "\";" );
    }
    
    /**
     * This will write out a key value pair correctly. This will write out the
     * correct syntax such as indentation and ';' to the template.
     * 
     * @param key
     *            The key to write for. I.e.: origin = 0;
     * @param value
     *            The value to write.
     * @throws IOException
     */
    public void writeKeyAndValue( String key, int value ) throws IOException {
        writeln( key + " = " + value + ";" );
    }
    
    /**
     * This will write out a key value pair correctly. This will write out the
     * correct syntax such as indentation and ';' to the template.
     * 
     * @param key
     *            The key to write for. I.e.: origin = 0.0f;
     * @param value
     *            The value to write.
     * @throws IOException
     */
    public void writeKeyAndValue( String key, float value ) throws IOException {
        // This uses Java's float-to-string form, so 1f is written as 1.0 and 0.00001f as 1.0E-5.
        writeln( key + " = " + value + ";" );
    }
    
    /**
     * This will write out a key value pair correctly. This will write out the
     * correct syntax such as indentation and ';' to the template. NOTE, THIS
     * DOES NOT USE " OR ' AMONGST THE THING YOU WISH TO WRITE OUT!!! Only do
     * this if the string does not have any spaces. See
     * {@link #writeKeyAndValue(String, String)}
     * 
     * @param key
     *            The key to write for. I.e.: origin = 0.0f;
     * @param value
     *            The value to write.
     * @throws IOException
     */
    private void writeKeyAndString( String key, String value )
            throws IOException {
        // No quotes are added, so the value text lands in the script exactly as returned.
        // writeEntDict uses this for all of its entries.
        writeln( key + " = " + value + ";" );
    }
    
    /**
     * This will write out a list of properties to the script. This will be
     * written inside of a definition. Most template methods will have a static
     * method(s) to load in these properties.
     * 
     * @param props
     *            - The properties to write to the script.
     * @throws IOException
     *             If an error occured while write is occured.
     */
    public void writeProperties( Properties props ) throws IOException {
        // An empty Properties writes nothing at all, not even an empty properties block.
        if ( !props.isEmpty() ) {
            writeDefine( "properties" );
            
            // Keys come out in the Properties hash order, not in insertion order.
            Enumeration< ? > keys = props.keys();
            
            while ( keys.hasMoreElements() ) {
                // Every key must be a String. Any other key type fails this cast with
                // ClassCastException.
                String key = ( String ) keys.nextElement();
                
                writeKeyAndValue( key, props.getProperty( key ) );
            }
            
            writeEndDefine();
        }
    }
    
    /**
     * Writes out a entdict, this should work with any templates provided by the
     * system as it recursively writes out any more ent dicts.
     * 
     * @param data
     *            - The data / key value pairs you want to write out for this
     *            level.
     * @param referenceName
     *            - The name (I.e. define name) you want to write for this ent
     *            dict. Note, i am not sure what you do when you save an ent
     *            dict that has no name.
     * @throws IOException
     */
    public void writeEntDict( EntDict data, String referenceName )
            throws IOException {
        // The entries of one dictionary are written before its nested dictionaries. Each nested
        // dictionary becomes its own define block, named by its key and indented one level deeper.
        writeDefine( referenceName );
        
        for ( Map.Entry< String, EntDict.DictEntry > innerEntry : data
                .getProperties().entrySet() ) {
            writeKeyAndString( innerEntry.getKey(), innerEntry.getValue()
                    .getValueAsString() );
        }
        
        for ( Map.Entry< String, EntDict > entry : data.getEntDicts().entrySet() ) {
            // The recursion depth equals the nesting depth of the dictionaries.
            writeEntDict( entry.getValue(), entry.getKey() );
        }
        
        writeEndDefine();
    }
    
    /**
     * This will write out a script fully with any definitions, this will go
     * recursively through entdicts and their values and write them out in a
     * nice human readable fashion.
     * 
     * @param data
     *            - The data to write out. This will be the {@link EntDict}'s
     *            data as well as the String for the define name. This must be a
     *            top level reference.
     * @throws IOException
     *             - An error has occured.
     */
    public void writeScript( Map< String, EntDict > data ) throws IOException {
        // Each top-level entry becomes a separate define block at the current indent. The order
        // follows the map's iteration order.
        for ( Map.Entry< String, EntDict > entry : data.entrySet() ) {
            writeEntDict( entry.getValue(), entry.getKey() );
        }
    }
    
    /**
     * This will add a 4 spaces to this list. Note you will be responsible for
     * removing it! Make sure you keep values value (some time you may need to
     * make the changes a lot larger in order to get a larger indent.)
     */
    public void addIndent() {
        this.indent += INDENT_SIZE;
    }
    
    /**
     * This will remove the 4 spaces to this list. Note you will be responsible
     * for removing it! Make sure you keep values value (some time you may need
     * to make the changes a lot larger in order to get a larger indent.)
     */
    public void minusIndent() {
        // Removing indent below zero is ignored, so an extra writeEndDefine() leaves the indent at
        // "" instead of failing.
        if ( indent.length() >= INDENT_SIZE.length() ) {
            indent = indent.substring( INDENT_SIZE.length() );
        }
    }
    
}
