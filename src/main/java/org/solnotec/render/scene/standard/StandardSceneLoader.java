/*
 * Builds a Scene from a set of files that share the scene file's base name: a ".hdr" script with
 * the grid size, tile size and per-layer flags, a ".dfn" script of tile definitions, and one
 * ".lyr" text file per layer, numbered from 1. onLoad reads the header first, sets the physics
 * world bounds from it, then loads the tile definitions, and then each layer in turn, splitting it
 * into ";" rows and ":" tile references. Collidable tiles that name a physics template get physics
 * objects, gathered across all layers in the shared physicsObjects list and handed to the scene
 * definition. The list is cleared at the start of each load, so two loads running at once on one
 * instance would share it.
 */
package org.solnotec.render.scene.standard;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.Rectangle;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.physics.Contact;
import org.solnotec.physics.ContactListener;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.physics.PhysicsTemplateCache;
import org.solnotec.render.image.Image;
import org.solnotec.render.image.ImageCache;
import org.solnotec.render.scene.Layer;
import org.solnotec.render.scene.Scene;
import org.solnotec.render.scene.SceneLoader;
import org.solnotec.render.scene.Tile;
import org.solnotec.shared.StringUtil;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.math.Vector2f;
import org.solnotec.shared.resource.ResourceLoader;
import org.solnotec.shared.script.ScriptFile;
import org.solnotec.shared.script.ScriptParser;
import org.solnotec.vfs.Reader;
import org.solnotec.vfs.VirtualFileSystem;
import org.solnotec.vfs.io.RawData;
import org.solnotec.vfs.io.StringStreamData;
import org.solnotec.vfs.io.input.RawDataReader;

/**
 * Default scene loader
 * Implements a header system that is Script format
 */
public class StandardSceneLoader extends SceneLoader {
    /**
     * Receives the world bounds during onLoad and supplies the template cache that tile physics
     * objects are created from.
     */
    private PhysicsSystem physicsSystem;
    private ImageCache imageCache;
    /**
     * Filled while the layers are parsed and reset at the start of every onLoad.
     */
    private List<PhysicsObject> physicsObjects;

    /**
     * Standard constructor
     *
     * @param physicsSystem reference to physics system which is used to create physics templates during loading
     * @param imageCache    reference to ImageCache used to cache Images referenced in the scene file
     */
    public StandardSceneLoader(PhysicsSystem physicsSystem,
                               ImageCache imageCache) {
        this.physicsSystem = physicsSystem;
        this.imageCache = imageCache;

        physicsObjects = new ArrayList<PhysicsObject>();
    }

    @Override
    protected Scene onLoad(VirtualFileSystem vfs, String sceneFile, final ResourceLoader.VoidParameters parameters) throws MyriadException, FileNotFoundException, IOException {
        Scene.SceneDef def = new Scene.SceneDef();
        // Without this clear, objects from an earlier scene would be carried into this one.
        physicsObjects.clear();

        //load the header file for the scene
        Hdr hdr = loadHeader(vfs, sceneFile);

        //store off header data
        def.setDimensionX(hdr.maxCol);
        // X is the column count and Y is the row count of the tile grid.
        def.setDimensionY(hdr.maxRow);

        def.setTileWidth(hdr.tileWidth);
        def.setTileHeight(hdr.tileHeight);

        def.setBackgroundImage(hdr.backgroundImage);

        //set bounds for physics system
        physicsSystem.setWorldBounds(new Rectangle(0, 0, def.getDimensionX() * def.getTileWidth(), def.getDimensionY() * def.getTileHeight()));

        //load the definition of each tile in the scene
        Map<String, EntDict> tileDefinitions = loadTileDefinition(vfs, sceneFile);

        // Both arrays are indexed by zero-based layer number and share the header's layer count;
        // each layer is put in only one of them, so the other array holds null at that index.
        Layer[] backgroundLayers = new Layer[hdr.collidables.length];
        Layer[] foregroundLayers = new Layer[hdr.isForeground.length];
        //now grab the layer files
        for (int i = 0; i < hdr.collidables.length; ++i) {
            // Layer files are numbered from 1, so index 0 reads the file ending in ".lyr1".
            String layerFileName = StringUtil.copyLastFrom(sceneFile, ".") + ".lyr" + (i + 1);

            Layer layer = loadLayer(tileDefinitions, hdr, i, vfs, layerFileName);

            //determine if layer is foreground
            if (layer.isForeground())
                foregroundLayers[i] = layer;
            else
                backgroundLayers[i] = layer;
        }

        //incoroporate layers into scene definition
        def.setBackgroundLayers(backgroundLayers);
        def.setForegroundLayers(foregroundLayers);

        //store off physics objects
        def.setPhysicsObjects(physicsObjects);

        //now with our complete scene definition lets create the scene
        Scene scene = createScene(def);

        //clean up before returning the scene
        backgroundLayers = null;
        foregroundLayers = null;

        def = null;
        return scene;
    }

    /**
     * The definition is fully built before init, which may throw a MyriadException.
     */
    private Scene createScene(Scene.SceneDef def) throws MyriadException {
        Scene scene = new StandardScene();
        scene.init(def);

        return scene;
    }

    private Map<String, EntDict> loadTileDefinition(VirtualFileSystem vfs, String sceneFile) throws FileNotFoundException, IOException, MyriadException {
        // Keys of the returned map are the tile reference names used in layer files; each value
        // holds that tile's properties, such as "physicsRef" and "properties".
        ScriptFile scriptFile = new ScriptParser().parseScript(vfs, StringUtil.copyLastFrom(sceneFile, ".") + ".dfn");
        return scriptFile.getData();
    }

    /**
     * A "header" entry is required; row, col, tileWidth and tileHeight are read with no defaults,
     * and each entry under "layers" must carry a 1-based "layer" number.
     */
    private Hdr loadHeader(VirtualFileSystem vfs, String sceneFile) throws FileNotFoundException, IOException, MyriadException {
        ScriptFile scriptFile = new ScriptParser().parseScript(vfs, StringUtil.copyLastFrom(sceneFile, ".") + ".hdr");

        Map<String, EntDict> header = scriptFile.getData();

        //parse out the data from EntDicts into local header class
        Hdr hdr = new Hdr();

        //header
        if (!header.containsKey("header"))
            throw new MyriadException("The " + sceneFile + " hdr file is corrupt, it does not contain 'header' definition!");

        EntDict data = header.get("header");
        hdr.maxRow = data.getInt("row");
        hdr.maxCol = data.getInt("col");
        hdr.tileWidth = data.getInt("tileWidth");
        hdr.tileHeight = data.getInt("tileHeight");

        // The background image is optional and stays null when the property is absent.
        if (data.has("backgroundImage")) {
            String backgroundImageFileName = data.getStr("backgroundImage");
            hdr.backgroundImage = imageCache.get(backgroundImageFileName);
        }

        //layer info
        EntDict layerData = data.getData("layers");

        // Arrays are sized by the number of layer entries, and each entry picks its slot by its
        // own layer number, so a repeated number overwrites an earlier entry and leaves another
        // slot at false, false and 0.0.
        hdr.collidables = new boolean[layerData.size()];
        hdr.isForeground = new boolean[layerData.size()];
        hdr.alphas = new float[layerData.size()];

        for (Map.Entry<String, EntDict> entry : layerData.getEntDicts().entrySet()) {
            EntDict d = entry.getValue();

            //determine layer number
            if (!d.has("layer"))
                throw new MyriadException("The " + sceneFile + " hdr file is corrupt, " + entry.getKey() + " does not contain the 'layer' property!");

            //normalize layers so they start from zero
            int layer = d.getInt("layer") - 1;

            // With three entries, layer values 1 to 3 map to indices 0 to 2, while a value of 4
            // gives index 3 and is rejected; the message shows the zero-based value.
            if (layer < 0 || layer >= layerData.size())
                throw new MyriadException("Illegal layer property - value out of range: " + layer + " max of: " + layerData.size());

            // Missing flags default to not collidable and not foreground, and a missing alpha to
            // fully opaque 1.0.
            hdr.collidables[layer] = d.getBool("collidable", false);
            hdr.isForeground[layer] = d.getBool("isForeground", false);
            hdr.alphas[layer] = d.getFloat("alpha", 1.0f);
        }


        return hdr;
    }

    /**
     * Each ";"-separated record becomes one row of tiles; lineNumber counts records from 1 and is
     * used for error messages and physics positions.
     */
    private Layer loadLayer(Map<String, EntDict> tileDefinitions, Hdr header, int layerNumber, VirtualFileSystem vfs, String layerFile) throws FileNotFoundException, IOException, MyriadException {
        Layer layer = new Layer(header.collidables[layerNumber], header.isForeground[layerNumber]);

        Reader reader = null;
        try {
            reader = new RawDataReader(vfs.openRawData(layerFile, RawData.DataType.TEXT));

            //read data line by line
            int lineNumber = 1;
            while (!reader.isEnd()) {
                RowInfo row = new RowInfo();
                row.fileName = layerFile;
                row.layerNumber = layerNumber;
                row.lineNumber = lineNumber;
                row.rowData = reader.readNext(";");

                //parse out the tile columns contained in the row
                layer.addRow(parseTileColumns(tileDefinitions, header, row));

                ++lineNumber;
            }

            return layer;
        } finally {
            // Closing in finally releases the file even when a row fails to parse.
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Blank cells are written as "NULL" in any letter case and become empty tiles of the header's
     * size; any other token must be a key in the tile definitions or loading stops with its line
     * and column.
     */
    private List<Tile> parseTileColumns(Map<String, EntDict> tileDefinitions, Hdr header, RowInfo row) throws FileNotFoundException, IOException, MyriadException {
        //now parse out the tiles
        RawData rowData = new StringStreamData();
        rowData.open(row.rowData);

        // maxCol is only an initial capacity; the number of tokens in a row is not checked against
        // it.
        List<Tile> tileRow = new ArrayList<Tile>(header.maxCol);

        int columnNumber = 1;
        Reader rowReader = new RawDataReader(rowData);
        while (!rowReader.isEnd()) {
            //grab the tileDefinition
            String tileReference = rowReader.readNext(":");

            //check to see if its returning a blank tile
            if (tileReference.equalsIgnoreCase("NULL")) {
                //add a blank tile
                tileRow.add(new Tile(header.tileWidth, header.tileHeight));
            } else {
                if (!tileDefinitions.containsKey(tileReference))
                    throw new MyriadException("Could not find the Tile Definition for: " + tileReference + " at line: " + row.lineNumber + " column: " + columnNumber + " in " + row.fileName);

                //create the tile definition
                EntDict tileData = tileDefinitions.get(tileReference);

                // The cache is required for every non-blank tile, even on layers that are not
                // collidable.
                PhysicsTemplateCache physicsCache = physicsSystem.getPhysicsCache();
                if (physicsCache == null)
                    throw new MyriadException("No physics cache defined!");

                Tile tile = new Tile(imageCache, tileData, header.tileWidth, header.tileHeight);
                tileRow.add(tile);

                //if a physics templated is referenced than create the physics object from it
                if (header.collidables[row.layerNumber] && tileData.has("physicsRef")) {
                    PhysicsObject physObj = physicsCache.create(tileData.getStr("physicsRef"));

                    physObj.setPosition(new Vector2f((columnNumber - 1) * header.tileWidth, (row.lineNumber - 1) * header.tileHeight));
                    // Every contact with a tile returns OBSTRUCT, so these tiles always block.
                    physObj.addContactListener(new ContactListener() {
                        @Override
                        public CollisionResult touch(Contact contact) {
                            return CollisionResult.OBSTRUCT;
                        }
                    });

                    // The tile's "properties" data rides along as user data for whatever handles
                    // the object later.
                    if (tileData.has("properties"))
                        physObj.setUserData(tileData.getData("properties"));

                    physicsObjects.add(physObj);
                }
            }

            // Blank tiles advance the column too, which keeps physics positions aligned with the
            // grid.
            ++columnNumber;
        }

        return tileRow;
    }


    /**
     * Header values from the ".hdr" file; the three arrays are indexed by zero-based layer number.
     */
    class Hdr {
        int maxRow;
        int maxCol;
        int tileWidth;
        int tileHeight;

        boolean[] collidables;
        boolean[] isForeground;
        float[] alphas;
        Image backgroundImage;
    }

    /**
     * One row record plus where it came from, passed from loadLayer to parseTileColumns.
     */
    class RowInfo {
        int lineNumber;
        int layerNumber;
        String rowData;
        String fileName;
    }

}
