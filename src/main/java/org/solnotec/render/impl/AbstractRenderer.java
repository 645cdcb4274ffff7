package org.solnotec.render.impl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import org.lwjgl.util.Rectangle;
import org.lwjgl.util.vector.Vector3f;
import org.lwjgl.util.vector.Vector4f;
import org.solnotec.core.CvarSystem;
import org.solnotec.core.MyriadConstants;
import org.solnotec.core.ShutdownListener;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.render.Renderer;
import org.solnotec.render.font.Font;
import org.solnotec.render.font.FontManager;
import org.solnotec.render.image.Image;
import org.solnotec.render.image.ImageLoader;
import org.solnotec.shared.Pair;
import org.solnotec.shared.math.Vector2f;
import org.solnotec.shared.resource.ResourcePool;
import org.solnotec.vfs.VirtualFileSystem;

/**
 * <p>
 * Base class for {@link Renderer} implementations with good defaults.
 * </p>
 * <p>
 * Implements common functionality to classes that can actually do rendering.
 * </p>
 * 
 *
 */
public abstract class AbstractRenderer implements Renderer
{

    /**
     * Upper bound on the screenshot numbers probed by getNextAvailableScreenShotFile.
     */
    public static final int MAX_SCREENIES = 64;

    private Stack<Rectangle> clipRectStack;

    private Stack<Float> zoomStack;

    private Stack<Pair<Float, Vector3f>> scaleStack;

    private Stack<Pair<Float, Vector2f>> rotationStack;

    
    /**
     * Window width.
     */
    private int width = 0;

    /**
     * Window height.
     */
    private int height = 0;

    /**
     * The current color being used to draw elements.
     */
    private Vector4f currentColor = new Vector4f(1, 1, 1, 1);

    private Vector3f currentColor3f = new Vector3f(1, 1, 1);
    
    /**
     * The current clear color for the screen.
     */
    private Vector3f clearColor = new Vector3f(Renderer.BLACK);

    private List<ShutdownListener> shutdownListeners = new LinkedList<ShutdownListener>();

    /**
     * Manages all loaded fonts.
     */
    private FontManager fontManager;

    /**
     * Default font used by this renderer.
     */
    private Font defaultFont;

    /**
     * In case only one image loader is being ever used, it references it here.
     */
    private ImageLoader imageLoader;

    private static final String DEFAULT_FONT_NAME = "default";

    private List<ImageLoader> imageLoaders = new LinkedList<ImageLoader>();

    /**
     * Packed form of the initial opaque white in currentColor, so a first setColor(1, 1, 1, 1) is
     * skipped as unchanged.
     */
    private int iCurrentColor = getBitColor(1.0f, 1.0f, 1.0f, 1.0f);
    
    
    /**
     * Hidden constructor.
     */
    protected AbstractRenderer()
    {
        super();

        // Runs from the base constructor, before subclass fields are initialised, so overrides of
        // createImageLoader and createFontManager must not depend on subclass state. The first
        // loader gets id 0 and becomes the default one.
        int id = this.createImageLoader();
        this.imageLoader = this.getImageLoader( id );
        this.fontManager = this.createFontManager();
        // Stays null until loadDefaultFont succeeds; the drawString overloads without a font pass
        // it on as is.
        this.defaultFont = null;

        this.clipRectStack = new Stack<Rectangle>();
        this.zoomStack = new Stack<Float>();
        this.scaleStack = new Stack<Pair<Float, Vector3f>>();
        this.rotationStack = new Stack<Pair<Float, Vector2f>>();
    } // AbstractRenderer

    private int getBitColor( final float r, final float g, final float b, final float a )
    {
        // Rounds to nearest: 0.5f gives 127.5 + 0.5 = 128.
        int ir = ( int ) ( r * 255f + 0.5f ); // TODO: Should do this outside
        int ig = ( int ) ( g * 255f + 0.5f );
        int ib = ( int ) ( b * 255f + 0.5f );
        int ia = ( int ) ( a * 255f + 0.5f );

        // Layout is ARGB with 8 bits each: (1, 0, 0, 1) packs to 0xFFFF0000. Components are masked
        // here, not clamped.
        return ( ia & 0xFF ) << 24 | ( ir & 0xFF ) << 16 | ( ig & 0xFF ) << 8 | ( ib & 0xFF ) << 0;
    } // getBitColor
    
        
    /**
     * Live stacks, not copies; subclasses that push or pop directly skip the setter calls made by
     * the public push and pop methods.
     */
    protected Stack<Rectangle> getClipRectStack()
    {
        return clipRectStack;
    } // getClipRectStack

    protected Stack<Float> getZoomStack()
    {
        return zoomStack;
    } // getZoomStack
    
    protected Stack<Pair<Float, Vector3f>> getScaleStack()
    {
        return scaleStack;
    } // getScaleStack

    protected Stack<Pair<Float, Vector2f>> getRotationStack()
    {
        return rotationStack;
    } // getRotationStack
    
    /**
     * <p>
     * Sets the image that the application's window will use for it's taskbar/window manager icon.
     * </p>
     * <p>
     * This method loads an image from a virtual file system (vfs) and sets its contents as the image
     * used to represent the window in the window manager (ie. taskbar for Windows OS).
     * </p>
     *
     * @param   vfs
     *              virtual file system that contains the image file.
     * @param   iconImage
     *              name of the file that contains the image.
     *
     * @throws  MyriadException
     *              if image could not be loaded.
     *
     * @see     #setIconImage(Image)
     */
    protected void loadIconImage( final VirtualFileSystem vfs, final String iconImage ) throws MyriadException
    {
        // Set the window icon.
        ImageLoader imageLoader = this.getImageLoader();

        Image icon;
        try
        {
            icon = imageLoader.load( vfs, iconImage );
            this.setIconImage( icon );
        } catch ( FileNotFoundException e )
        {
            // A missing file gets its own message; any other failure, including one thrown by
            // setIconImage, is wrapped below.
            throw new MyriadException(
                    iconImage + " icon not found: " + e.getLocalizedMessage() );
        } catch ( Exception e )
        {
            throw new MyriadException( "An error occured while loading icon image: " + iconImage
                    + " - " + e.getLocalizedMessage() );
        }
    } // loadIconImage

    /**
     * <p>
     * Helper method that returns the next available screen shot filename that can be overwritten.
     * </p>
     * 
     * @param   fileExtension
     *              extension to use when saving a screen shot into a file.
     * 
     * @return  a file object that points to a suitable name for the output file when taking a screen shot
     *          of the current window.
     */
    protected File getNextAvailableScreenShotFile( final String fileExtension )
    {
        String name;
        File pFile = null;
        // The extension becomes part of a format pattern, so it must not contain '%'.
        String fileName = "screenshot_%d." + fileExtension;

        // Takes the first screenshot_N name, N from 0 to MAX_SCREENIES - 1, with no existing file
        // in the working directory. If all are taken, the last name is returned even though that
        // file exists.
        for ( int ssNumber = 0; ssNumber < MAX_SCREENIES; ssNumber++ )
        {
            // get name
            name = String.format( fileName, ssNumber );

            // check if this name already exists
            pFile = new File( name );
            // Only checks existence; the file is not created, so two calls before a save return
            // the same name.
            if ( pFile.exists() == false )
                break;
        }

        return pFile;
    } // getNextAvailableScreenShotFile

    protected abstract FontManager createFontManager();

    /**
     * Creates a new {@link ImageLoader} instance to be used by this renderer.
     */
    protected abstract ImageLoader createImageLoader( int id );

    /**
     * Sets the clipping rectangle to be used in the rendering viewport.
     *
     * @param   rect
     *              the new clipping rectangle to set.
     */
    protected abstract void setClipRect( final Rectangle rect );

    /**
     * Sets the rotation on the rendering viewport.
     *
     * @param   rotation
     *              new rotation parameters.
     */
    protected abstract void setRotation( final Pair<Float, Vector2f> rotation );

    protected abstract void setScale( final Pair<Float, Vector3f> scale );
    
    protected abstract void setZoom( final float zoom );

    
    /**
     * {@inheritDoc}
     */
    public void popClipRect()
    {
        if ( clipRectStack.isEmpty() )
            throw new IllegalStateException( "No clip rectangle to pop!" );

        clipRectStack.pop();

        // Only the new top is re-applied; when the last entry is popped no setter runs, so
        // restoring the base clip is left to the subclass.
        if ( clipRectStack.isEmpty() == false )
            this.setClipRect( clipRectStack.peek() );
    } // popClipRect

    /**
     * {@inheritDoc}
     */
    public void pushClipRect( final Rectangle rect )
    {
        clipRectStack.push( rect );

        this.setClipRect( clipRectStack.peek() );
    } // pushClipRect

    /**
     * {@inheritDoc}
     */
    public void popRotation()
    {
        if ( rotationStack.isEmpty() )
            throw new IllegalStateException( "No rotation angle to pop!" );

        rotationStack.pop();

        // Same rule as popClipRect: an emptied stack re-applies nothing.
        if ( rotationStack.isEmpty() == false )
            this.setRotation( rotationStack.peek() );
    } // popRotation

    /**
     * {@inheritDoc}
     */
    public void pushRotation( final float degree )
    {
        // Defaults to the window centre at push time, e.g. (400, 300) for 800x600; this is (0, 0)
        // until setWidth and setHeight are called.
        this.pushRotation( degree, new Vector2f( this.getWindowWidth() / 2f, this.getWindowHeight() / 2f ) );
    } // pushRotation

    /**
     * {@inheritDoc}
     */
    public void pushRotation( final float degree, final Vector2f center )
    {
        rotationStack.push( new Pair<Float, Vector2f>( degree, center ) );

        this.setRotation( rotationStack.peek() );
    } // pushRotation

    /**
     * {@inheritDoc}
     */
    public void popScale()
    {
        if ( scaleStack.isEmpty() )
            throw new IllegalStateException( "No scale to pop!" );

        scaleStack.pop();

        // Same rule as popClipRect: an emptied stack re-applies nothing.
        if ( scaleStack.isEmpty() == false )
            this.setScale( scaleStack.peek() );
    } // popScale

    /**
     * {@inheritDoc}
     */
    public void pushScale( final float scale, final Vector3f axis )
    {
        scaleStack.push( new Pair<Float, Vector3f>( scale, axis ) );

        this.setScale( scaleStack.peek() );
    } // pushScale

    /**
     * {@inheritDoc}
     */
    public void popZoom()
    {
        if ( zoomStack.isEmpty() )
            throw new IllegalStateException( "No zoom factor to pop!" );

        zoomStack.pop();

        // Same rule as popClipRect: an emptied stack re-applies nothing.
        if ( zoomStack.isEmpty() == false )
            this.setZoom( zoomStack.peek() );
    } // popZoom

    /**
     * {@inheritDoc}
     */
    public void pushZoom( final float zoom )
    {
        zoomStack.push( zoom );

        this.setZoom( zoomStack.peek() );
    } // pushZoom

    /**
     * <p>
     * sets the width of the window.
     * </p>
     *
     * @param   width
     *              new window width.
     */
    protected void setWidth( final int width )
    {
        this.width = width;
    }

    /**
     * <p>
     * sets the height of the window.
     * </p>
     *
     * @param   height
     *              new window height.
     */
    protected void setHeight( final int height )
    {
        this.height = height;
    }

    /**
     * <p>
     * Loads the default font for this renderer using the information from the virtual file system
     * and the cvar system given.
     * </p>
     * <p>
     * This method will query the cvar system (<code>v_defaultFont</code> and <code>v_fontSize</code>
     * cvars) to get the required input in order to properly initialize the default font instance for
     * this rendering subsystem.
     * </p>
     *
     * @param   vfs
     *              virtual file system that contains the font.
     * @param   cvar
     *              cvar system that contains information on the default font to be loaded.
     *
     * @throws  IOException
     *              if font file cannot be found or read.
     */
    protected void loadDefaultFont( final VirtualFileSystem vfs, final CvarSystem cvar )
            throws MyriadException, FileNotFoundException, IOException
    {
        // Load the default font.
        String defaultFontPath = cvar.getStringValue( "v_defaultFont" );

        // An unset or empty v_defaultFont falls back to cour.ttf in the font directory.
        if ( defaultFontPath == null || defaultFontPath.equals( "" ) )
            defaultFontPath = MyriadConstants.FONT_DIR + "cour.ttf";

        float size = cvar.getFloatValue( "v_fontSize" );
        // A zero v_fontSize counts as unset. The size is truncated to an int when loading, so 12.7
        // loads at 12.
        if ( size == 0 )
            size = 18f;

        // TODO: Make flags modifiable through cvars ?!
        this.fontManager.load( vfs, FontManager.FontType.BITMAP, DEFAULT_FONT_NAME, defaultFontPath,
                1, ( int ) size );

        // Get a reference to it and save it into the default renderer's font
        this.defaultFont = fontManager.getResourcePool().get( DEFAULT_FONT_NAME );
    } // loadDefaultFont

    /**
     * <p>
     * Fires a shutdown event to all registered shutdown listeners.
     * </p>
     */
    protected void fireShutdownEvent()
    {
        List<ShutdownListener> listeners = this.getShutdownListeners();

        // Iterates the live list; a listener that adds or removes listeners from onShutdown makes
        // the LinkedList iterator throw ConcurrentModificationException.
        for ( ShutdownListener l : listeners )
            l.onShutdown();
    } // fireShutdownEvent

    /**
     * {@inheritDoc}
     */
    public void removeShutdownListener( final ShutdownListener listener )
    {
        this.getShutdownListeners().remove( listener );
    } // removeShutdownListener

    /**
     * {@inheritDoc}
     */
    public void addShutdownListener( final ShutdownListener listener )
    {
        // Duplicates are kept: a listener added twice is notified twice, and each remove drops
        // only one occurrence.
        this.getShutdownListeners().add( listener );
    } // addShutdownListener

    /**
     * {@inheritDoc}
     */
    public int getWindowHeight()
    {
        return this.height;
    }

    /**
     * {@inheritDoc}
     */
    public int getWindowWidth()
    {
        return this.width;
    }

    /**
     * {@inheritDoc}
     */
    public FontManager getFontManager()
    {
        return fontManager;
    }

    public Font getDefaultFont()
    {
        return this.defaultFont;
    } // getDefaultFont

    /**
     * <p>
     * This is a convenience method.
     * </p>
     * <p>
     * This method creates an underlying {@link ImageLoader} instance ({@link #createImageLoader(int)}
     * method) and returns its ID to the user. From then on, the new {@link ImageLoader} instance
     * can be retrieved using that ID through {@link #getImageLoader(int)}.
     * </p>
     *
     * @return  the ID of the newly created image loader instance so that it can be retrieved later.
     */
    public int createImageLoader()
    {
        // Ids are list positions handed out from 0 in creation order. The size is read before the
        // add, so the factory receives the index its loader will occupy. Loaders are never
        // removed, so ids stay valid.
        int id = imageLoaders.size();

        imageLoaders.add( this.createImageLoader( id ) );

        return id;
    } // createImageLoader

    /**
     * {@inheritDoc}
     */
    public ImageLoader getImageLoader()
    {
        return this.imageLoader;
    } // getImageLoader

    /**
     * {@inheritDoc}
     */
    public ImageLoader getImageLoader( final int id )
    {
        // Rejects ids not yet handed out by createImageLoader().
        if ( ( id < 0 ) || ( id >= imageLoaders.size() ) )
        {
            throw new IllegalArgumentException( "Illegal Id: " + id );
        } // if

        return imageLoaders.get( id );
    } // getImageLoader

    /**
     * {@inheritDoc}
     */
    public int numberOfImageLoaders()
    {
        return imageLoaders.size();
    } // numberOfImageLoaders

    /**
     * Gets the resource pool used by the engine to handle loaded/managed resources (ie. textures,
     * images, etc).
     */
    public ResourcePool<Image> getResourcePool()
    {
        // Always the pool of the default loader, id 0, not of loaders created later.
        return this.imageLoader.getResourcePool();
    } // getResourcePool

    /**
     * {@inheritDoc}
     */
    public void drawString( final String str, final int x, final int y )
    {
        this.drawString( this.defaultFont, str, x, y );
    } // drawString

    /**
     * {@inheritDoc}
     */
    public void drawString( final Font font, final String str, final int x, final int y )
    {
        this.fontManager.drawString( this, font, x, y, str );
    } // drawString

    /**
     * {@inheritDoc}
     */
    public void drawString( final String str, final float x, final float y )
    {
        this.drawString( this.defaultFont, str, x, y );
    } // drawString

    /**
     * {@inheritDoc}
     */
    public void drawString( final Font font, final String str, final float x, final float y )
    {
        this.fontManager.drawString( this, font, x, y, str );
    } // drawString

    /**
     * <p>
     * Sets the current rendering color to be used as given
     * the floating point RGBA values specified.
     * </p>
     * 
     * @param   r
     *          red component of the rendering color.
     * @param   g
     *          green component of the rendering color.
     * @param   b
     *          blue component of the rendering color.
     * @param   a
     *          alpha component of the rendering color.
     */
    protected abstract void setColorImpl( final float r, final float g, final float b, final float a );
    
    private float clamp( final float v )
    {
        return ( v < 0 ? 0 : ( v > 1 ? 1 : v ) );
    } // clamp
    
    /**
     * {@inheritDoc}
     */
    public void setColor( float r, float g, float b, float a )
    {
        int newColor = getBitColor( clamp( r ), clamp( g ), clamp( b ), clamp( a ) );

        // The check compares 8-bit packed values, so changes below one step are dropped: a red of
        // 0.500 and one of 0.501 both pack to 128, and setColorImpl is not called.
        if ( this.iCurrentColor == newColor )
            return; // No change in color.

        this.iCurrentColor = newColor;
        
        // Stored values and setColorImpl arguments always lie within [0, 1]; the packed comparison
        // above uses the clamped inputs too.
        r = clamp( r );
        g = clamp( g );
        b = clamp( b );
        a = clamp( a );
    
        currentColor.set( r, g, b, a );
        // Kept in step with the RGB part of currentColor because getColor returns this vector.
        currentColor3f.set( r, g, b );
        
        this.setColorImpl( r, g, b, a );
    } // setColor
    

    /**
     * {@inheritDoc}
     */
    public void setColor( final float r, final float g, final float b )
    {
        // Keeps the current alpha.
        this.setColor( r, g, b, currentColor.w );
    } // setColor

    /**
     * {@inheritDoc}
     */
    public void setColor( final Vector3f color )
    {
        this.setColor( color.x, color.y, color.z );
    } // setColor

    /**
     * {@inheritDoc}
     */
    public void setColor( final Vector3f color, final float a )
    {
        this.setColor( color.x, color.y, color.z, a );
    } // setColor

    /**
     * {@inheritDoc}
     */
    public void setColor( final Vector4f color )
    {
        this.setColor( color.x, color.y, color.z, color.w );
    } // setColor

    /**
     * List of all shutdown listeners managed by the system.
     */
    private List<ShutdownListener> getShutdownListeners()
    {
        return this.shutdownListeners;
    } // getShutdownListeners

    /**
     * {@inheritDoc}
     */
    public float getAlpha()
    {
        return this.currentColor.w;
    } // getAlpha

    /**
     * {@inheritDoc}
     */
    public void setAlpha( float a )
    {
        // getColor returns the live RGB vector; its components are read into arguments before
        // setColor updates it, so the RGB is kept.
        this.setColor( this.getColor(), a );
    } // setAlpha

    /**
     * {@inheritDoc}
     */
    public Vector3f getColor()
    {
        // Returns the internal vector; writing to it changes what getColor and setAlpha see
        // without calling setColorImpl.
        return this.currentColor3f;
    } // getColor

    /**
     * {@inheritDoc}
     */
    public void setClearColor( final Vector3f color )
    {
        // TODO: Should fire event for this?
        this.clearColor.set( color );
    } // setClearColor

    /**
     * {@inheritDoc}
     */
    public Vector3f getClearColor()
    {
        // Returns the internal vector, which setClearColor copies into.
        return this.clearColor;
    } // getClearColor
} // AbstractRenderer
