/*
 * Shows a spinning text wheel with the latest loading message while resources load. Once
 * registered, the inner LoadingListenerView overwrites the shared text buffer on each loading
 * event. render prints that buffer next to the wheel glyph chosen by the animation's current
 * frame, and update advances the animation.
 */
package oscar.gamestate.view;

import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.render.Camera;
import org.solnotec.render.GameStateView;
import org.solnotec.render.Renderer;
import org.solnotec.render.animation.TimedAnimation;
import org.solnotec.shared.resource.LoadingEvent;
import org.solnotec.shared.resource.LoadingListener;
import org.solnotec.shared.resource.StartLoadingEvent;

public class LoadingGameStateView extends GameStateView  {

	private StringBuffer text = null;
	private TimedAnimation animation;
	
	/**
	 * The eight glyphs are indexed by animation.getCurrentFrame(), so the animation must report
	 * frames 0 to 7 only.
	 */
	private String[] loadingWheel = new String[] { 
			"|",
			"/",
			"-",
			"\\",
			"|",
			"/",
			"-",
			"\\",
			};
	
	public void render(Renderer renderer, Camera camera, TimeUnit alpha) {
		renderer.setColor(Renderer.WHITE);
		renderer.drawString(loadingWheel[animation.getCurrentFrame()] + "  Loading... " + text.toString(), 10, renderer.getWindowHeight() - 40);
	}

	public LoadingGameStateView() {
		text = new StringBuffer();
		animation = new TimedAnimation(new TimeUnit(0.1f), 8);
	}
	
	public class LoadingListenerView implements LoadingListener {
		public void onFinishLoading(LoadingEvent event) {
			// Each event clears the buffer before appending, so only the newest message is shown.
			text.delete(0, text.length());
			text.append("Completed!");
		}
		public void onResourceLoaded(LoadingEvent event) {
			text.delete(0, text.length());
			text.append(event.getResource().getPath() + " Complete!");
		}
		public void onStartLoading(StartLoadingEvent event) {
			text.delete(0, text.length());
			text.append(event.getResourcePath());
		}
	}

	public void update(TimeStep timeStep) {
		animation.update(timeStep);
	}
	
}
