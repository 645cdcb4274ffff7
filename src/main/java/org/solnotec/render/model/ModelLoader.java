/*
 * Turns parsed model scripts into Model objects: a script maps model names to states, each state
 * to directions, and each direction to numbered frames cut from sprite sheets in the image cache.
 * Parsed script data is cached per path, and each model's raw dictionary is kept by name so
 * newModel can rebuild a fresh Model without reparsing. A script defining a name must be loaded
 * before newModel is called for it, and clearCache empties both caches together.
 */
package org.solnotec.render.model;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.lwjgl.util.vector.Vector4f;
import org.solnotec.core.TimeUnit;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.game.entity.Direction;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.fsm.StateFactory;
import org.solnotec.render.animation.AnimationFrame;
import org.solnotec.render.animation.FramedAnimation;
import org.solnotec.render.image.AnimatedImage;
import org.solnotec.render.image.Image;
import org.solnotec.render.image.ImageCache;
import org.solnotec.render.model.ModelImage.CompositeImage;
import org.solnotec.shared.Tri;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.math.Vector2f;
import org.solnotec.shared.resource.ResourceLoader;
import org.solnotec.shared.script.ScriptFile;
import org.solnotec.shared.script.ScriptParser;
import org.solnotec.vfs.VirtualFileSystem;

public class ModelLoader extends ResourceLoader<Model, ResourceLoader.VoidParameters> {

	private StateFactory<Entity> stateFactory;
	
	private ImageCache imageCache;
	
	/**
	 * Model name to its raw definition; the first definition seen for a name is kept and is what
	 * every later newModel call rebuilds from.
	 */
	private Map<String, EntDict> modelReferences;
	
	/**
	 * Script path to every model definition parsed from it, so repeated loads of one path skip the
	 * parser.
	 */
	private Map<String, Map<String, EntDict>> modelDataReferences;
	
	public ModelLoader(StateFactory<Entity> stateFactory, ImageCache imageCache) {
		super(false);
		this.stateFactory = stateFactory;
		this.imageCache = imageCache;
		modelReferences = new HashMap<String, EntDict>();
		modelDataReferences = new HashMap<String, Map<String, EntDict>>();
	}
	
	/**
	 * After clearing, newModel throws for every name until a script defining it is loaded again.
	 */
	public void clearCache() {
		modelDataReferences.clear();
		modelReferences.clear();
	}

	/**
	 * Only the first entry of the script's data map becomes the returned model; which entry that
	 * is follows the map's iteration order.
	 */
	@Override
	protected Model onLoad(VirtualFileSystem vfs, String path, ResourceLoader.VoidParameters parameters) throws MyriadException, FileNotFoundException, IOException {
		Map<String, EntDict> modelData;
		if(modelDataReferences.containsKey(path)) {
			modelData = modelDataReferences.get(path);
		} else {
			ScriptFile scriptFile = new ScriptParser().parseScript(vfs, path);
			modelData = scriptFile.getData();
			// An empty script is rejected before caching, so every cached map has at least one
			// entry, which the iterator call below relies on.
			if(modelData.isEmpty()) {
				throw new MyriadException("No models to parse!");
			}
			modelDataReferences.put(path, modelData);
		}
		return parseModel(modelData.entrySet().iterator().next());
	}
	
	/**
	 * Creates a new model with the specified model name which was obtained
	 * from a previous model definition in the scriptfile
	 * 
	 * @param reference the name of the previous model
	 * @return the new model
	 * @throws IOException 
	 * @throws MyriadException if no model with that name has been loaded
	 */
	public Model newModel(String reference) throws MyriadException, IOException {
		if(!modelReferences.containsKey(reference)) {
			throw new MyriadException("No reference for " + reference + " found!");
		}
		return parseModel(modelReferences.get(reference));
	}
	
	//===========================================================================
	// Parsing
	//===========================================================================

	private Model parseModel(Entry<String, EntDict> modelData) throws IOException, MyriadException {
		// If the name is already registered, from this path or another, the stored data is left
		// unchanged, so the model built comes from the first definition under that name.
		String modelReference = modelData.getKey();
		EntDict data = modelData.getValue();
		//Save a reference to the data we found
		if(!modelReferences.containsKey(modelReference)) {
			modelReferences.put(modelReference, data);
		}
		return newModel(modelReference);
	}
	
	/**
	 * Each call builds a new Model from the dictionary, cutting new sub-images from the cached
	 * sprite sheets for every frame.
	 */
	private Model parseModel(EntDict modelData) throws MyriadException, IOException {
		Map<String, EntDict> modelStatesData = modelData.getEntDicts();
		ModelStates modelStates = parseModelStates(modelStatesData);
		return new Model(modelStates);
	}
	
	private ModelStates parseModelStates(Map<String, EntDict> modelStatesData) throws MyriadException, IOException {
		ModelStates modelStates = new ModelStates();
		//Loop through each state
		for(Entry<String, EntDict> entry : modelStatesData.entrySet()) {
			String stateName = entry.getKey();
			Map<String, EntDict> modelDirectionsData = entry.getValue().getEntDicts();
			//Lookup the state name via the state factory
			Class<?> stateClass = stateFactory.getStateClass(stateName);
			// An unknown state name fails the whole model instead of skipping that state.
			if(stateClass == null) {
				throw new MyriadException("Unable to find: " + stateName + " state!");
			}
			//Parse the model directions
			ModelDirections modelDirections = parseModelDirections(modelDirectionsData);
			//Add the state and modeldirections
			modelStates.addState(stateClass, modelDirections);
		}
		return modelStates;
	}
	
	private ModelDirections parseModelDirections(Map<String, EntDict> modelDirectionsData) throws MyriadException, IOException {
		ModelDirections modelDirections = new ModelDirections();
		for(Entry<String, EntDict> entry : modelDirectionsData.entrySet()) {
			// Keys are upper-cased before lookup, so they match the enum regardless of case; a key
			// with no matching constant makes valueOf throw IllegalArgumentException.
			Direction direction = Direction.valueOf(entry.getKey().toUpperCase());
			EntDict directionData = entry.getValue();
			// A direction with no frame dictionaries is left out of the model.
			if(!directionData.getEntDicts().isEmpty()) {
				ModelImage directionAnimation = parseDirection(directionData);
				modelDirections.addDirection(direction, directionAnimation);
			}
		}
		return modelDirections;
	}
	
	class FrameData {
		Image[] images;
		Vector2f[] rPositions;
		List<AnimationFrame> animationFrames;
		
		FrameData(int numberOfFrames) {
			animationFrames = new ArrayList<AnimationFrame>();
			images = new Image[numberOfFrames];
			rPositions = new Vector2f[numberOfFrames];
		}
	}

	/**
	 * Each frame's image and offset go into arrays at its 0-based index and its duration into the
	 * animation; nested dictionaries inside a frame become composite images tied to that frame.
	 */
	private ModelImage parseDirection(EntDict directionalData) throws MyriadException, IOException {
		Map<String, EntDict> directionData = directionalData.getEntDicts();
		int numberOfFrames = directionData.size();
		
		Image[] images = new Image[numberOfFrames];
		Vector2f[] rPositions = new Vector2f[numberOfFrames];
		List<AnimationFrame> animationFrames = new ArrayList<AnimationFrame>();
		Map<Integer, List<CompositeImage>> compositeImagesMap = new HashMap<Integer, List<CompositeImage>>();
		
		for(Entry<String, EntDict> entry : directionData.entrySet()) {
			int frameNumber = Integer.parseInt(entry.getKey()) - 1;
			// Frame keys must run from 1 to the frame count: with three frames keyed 1, 2 and 3
			// the indices are 0 to 2, but a key of 4 gives 3 and throws; a non-numeric key makes
			// parseInt throw NumberFormatException.
			if(frameNumber >= numberOfFrames || frameNumber < 0) {
				throw new MyriadException("Invalid frame number in: " + frameNumber + " must be within: " + numberOfFrames);
			}
			
			EntDict frame = entry.getValue();
			Tri<TimeUnit, Image, Vector2f> frameData = parseFrame(frame);
			// List order follows the dictionary's iteration order, so each AnimationFrame records
			// its own index into the images array rather than relying on position.
			animationFrames.add(new AnimationFrame(frameData.getFirst(), frameNumber));
			images[frameNumber] = frameData.getSecond();
			rPositions[frameNumber] = frameData.getThird();
			
			Map<String, EntDict> compositeImages = frame.getEntDicts();
			if(!compositeImages.isEmpty()) {
				List<CompositeImage> currentComposites = new ArrayList<CompositeImage>(compositeImages.size());
				compositeImagesMap.put(frameNumber, currentComposites);
				for(Entry<String, EntDict> compositeEntry : compositeImages.entrySet()) {
					// Composite entries use the same fields as a frame, but their animation time
					// is discarded.
					Tri<TimeUnit, Image, Vector2f> compositeFrameData = parseFrame(compositeEntry.getValue());
					CompositeImage compositeImage = new CompositeImage();
					compositeImage.setFrameNumber(frameNumber);
					compositeImage.setImage(compositeFrameData.getSecond());
					compositeImage.setRelativePosition(compositeFrameData.getThird());
					currentComposites.add(compositeImage);
				}
			}
		}
		
		ModelImage modelImage = new ModelImage();
		modelImage.setRelativePositions(rPositions);
		modelImage.setAnimatedImage(new AnimatedImage(images, new FramedAnimation(animationFrames)));
		modelImage.setCompositeImages(compositeImagesMap);
		
		// Both flags are optional; when absent, the defaults of ModelImage and the animation stay
		// in place.
		if(directionalData.has("reset")) {
			modelImage.setReset(directionalData.getBool("reset"));
		}
		
		if(directionalData.has("loop")) {
			modelImage.getAnimatedImage().getAnimation().loop(directionalData.getBool("loop"));
		}
		
		return modelImage;
	}

	/**
	 * The image key names a sprite sheet, imageLocation gives the source rectangle as x, y, width
	 * and height in pixels, and transform is truncated to an int.
	 */
	private Tri<TimeUnit, Image, Vector2f> parseFrame(EntDict frame) throws MyriadException, IOException {
		String image = frame.getStr("image");
		TimeUnit animationTime = new TimeUnit(TimeUnit.ZERO);
		if(frame.has("animationTime")) {
			animationTime = new TimeUnit(frame.getFloat("animationTime"));
		}
		Vector4f imageLocation = frame.getVector4f("imageLocation");
		int transform = (int)frame.getFloat("transform");
		// dimension holds the offset in x and y and the drawn size in z and w; without it the
		// offset is zero and the size equals the source rectangle, so imageLocation (32, 64, 16,
		// 24) yields a 16 by 24 image at offset (0, 0).
		Vector4f dimension = null;
		if(frame.has("dimension")) {
			dimension = frame.getVector4f("dimension");
		} else {
			dimension = new Vector4f(0.0f, 0.0f, imageLocation.z, imageLocation.w);
		}
		
		int pixelX = (int)imageLocation.x;
		int pixelY = (int)imageLocation.y;
		int pixelWidth = (int)imageLocation.z;
		int pixelHeight = (int)imageLocation.w;
		
		Image spriteSheet = imageCache.getFullImage(image);
		Image imageFrame = spriteSheet.createSubImage(pixelX, pixelY, pixelWidth, pixelHeight);
		imageFrame.setImageWidth((int)dimension.z);
		imageFrame.setImageHeight((int)dimension.w);
		imageFrame.setTransform(transform);
		return new Tri<TimeUnit, Image, Vector2f>(animationTime, imageFrame, new Vector2f(dimension.x, dimension.y));
	}

}
