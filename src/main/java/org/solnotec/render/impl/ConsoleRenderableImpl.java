/*
 * Draws a drop-down console overlay from the top of the window, made of a tinted background, the
 * output history and the input line with a blinking cursor. update runs checkMovement, which grows
 * movementFraction toward 0.5 while the enabled console's display is moving, and shrinks it back
 * to 0 once the console is disabled. It also flips the cursor blink flag on a 500-unit timer.
 * render draws only while the fraction is non-zero, turning it into a pixel depth for the bottom
 * edge. The display's moving flag and scroll line live in the shared ConsoleImpl.
 */
package org.solnotec.render.impl;

import java.util.Iterator;

import org.lwjgl.util.Rectangle;
import org.lwjgl.util.vector.Vector3f;
import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.core.impl.ConsoleImpl;
import org.solnotec.input.InputBuffer;
import org.solnotec.render.Camera;
import org.solnotec.render.GameStateView;
import org.solnotec.render.Renderer;
import org.solnotec.render.font.Font;

public class ConsoleRenderableImpl extends GameStateView {
	
	/**
	 * Change in movementFraction per unit of elapsed time; for example, an elapsed value of 0.1
	 * opens the console by a further 0.055 of the window height.
	 */
	private static final float FRACTION_SPEED = .55f;
	
	private ConsoleImpl console;
	
	private int displayHeight;
	
	/**
	 * moving is true whenever the console is at least partly visible, not only while it slides;
	 * upTrack records that some output line was held back near the input area.
	 */
	private boolean moving, upTrack, cursorTick;
	/**
	 * Time at which the cursor blink flag next flips.
	 */
	private TimeUnit time;
	
	/**
	 * Kept between 0 (hidden) and 0.5 (open to half the window height).
	 */
	private float movementFraction;
	
	public ConsoleRenderableImpl(ConsoleImpl console) {
		super();
		
		this.console = console;
		
		this.movementFraction = 0;

		this.time = new TimeUnit();
	}
	
	@Override
	public void render(Renderer renderer, Camera camera, TimeUnit alpha) {
		if(moving) {
			int height = renderer.getWindowHeight();
			// Fully open on a 600-pixel window: 600*0.5-100 gives a bottom edge at 200.
			int depth = (int)((float)height*movementFraction-100);
			renderBackground(renderer, camera, depth, height);
			renderText(renderer, camera, depth);
			renderCursor(renderer, camera, depth);
		}
	}
	
	private void renderBackground(Renderer renderer, Camera camera, int depth, int height) {
		int width = renderer.getWindowWidth();
		float alpha = .78f;
		Vector3f bgColor = new Vector3f(.56f, .76f, .245f);
		
		renderer.setColor(bgColor, alpha);
		
		Rectangle backtile = new Rectangle(0,0,width,depth);
		
		renderer.drawRectangle(backtile);
		renderer.fillRectangle(backtile);
		
		renderer.setColor(.1f, .1f, .1f, 1);
		// Thin separator 20 pixels above the bottom edge, which is the baseline used for the input
		// line.
		renderer.drawRectangle(new Rectangle(0, depth-20, width, 2));
		
	}
	
	private void renderCursor(Renderer renderer, Camera camera, int depth) {
		InputBuffer buffer = console.getInputBuffer();
		Vector3f fontColor = Renderer.BLACK;
		
		renderer.setColor(fontColor);
		
		String bufferText = new StringBuilder(">").append(buffer.getBuffer()).toString();
		renderer.drawString(bufferText, 10, depth-20);
		
		if(cursorTick) {
			Font defaultFont = renderer.getDefaultFont();
			// The cursor x is the width of ">" plus the text before the caret plus one space; with
			// caret 2 in ">abcd" this measures ">ab ".
			int cursorPosition = defaultFont.getWidth(new StringBuilder(bufferText.substring(0, buffer.getCarrotPosition()+1)).append(" ").toString());
			renderer.drawString("_", cursorPosition, depth-defaultFont.getHeight('W')-2);
		}
		
	}
	
	private void renderText(Renderer renderer, Camera camera, int depth) {
		
		int y = 0, i = 0;
		upTrack = false;
		
		displayHeight = (int)console.getDisplay().getDisplayLine();

		Vector3f fontColor = Renderer.BLACK;
		renderer.setColor(fontColor);
		Font defaultFont = renderer.getDefaultFont();
		// Walks the output newest first, so the newest line sits at displayHeight and each older
		// one is one 'W' height higher.
		Iterator<String> it = console.getOutput().descendingIterator();
		while(it.hasNext()) {
			String line = it.next();
			y = displayHeight-i*defaultFont.getHeight('W');
			// Skipping without advancing i leaves every later line at the same y, so all older
			// lines are skipped too.
			if(y <= defaultFont.getHeight('W'))
				continue;
			else if(y >= depth-40) {
				upTrack = true;
			} else {
				String text = new StringBuilder(">").append(line).toString();
				renderer.drawString(text, 10, y);
			}
			++i;
		}
		
		if(upTrack) {
			renderer.drawString("^  ^  ^  ^  ^  ^  ^  ^  ^  ^  ^  ^", 10, depth-30);
		}
		
	}

	@Override
	public void update(TimeStep timeStep) {
		
		moving = checkMovement(timeStep);
		
		TimeUnit time = timeStep.getTime();
		if(this.time.lessThan(time)) {
			cursorTick = !cursorTick;
			// Sets the next flip 500 units past this step's time.
			TimeUnit.TimeUnitPlus(time, 500, this.time);
		}
		
	}

	private boolean checkMovement(TimeStep timeStep) {
		
		ConsoleImpl.ConsoleDisplay cons = console.getDisplay();
		
		// While disabled, the console slides closed, and the display's moving flag is cleared once
		// the fraction reaches 0.
		if(!console.enabled()) {
			if(cons.isMoving()) {
				movementFraction -= timeStep.getElapsedTime().asFloat()*FRACTION_SPEED;
				if(movementFraction < 0) {
					movementFraction = 0;
					cons.setMoving(false);
				}
			}
			// Returns false at once, so a closing console is no longer drawn even while it slides.
			return false;// console is disabled
			
		}
		
		if(cons.isMoving()) {
			movementFraction += timeStep.getElapsedTime().asFloat()*FRACTION_SPEED;
			if(movementFraction > .5f) {
				movementFraction = .5f;
				// Clamping at half height and clearing the display's moving flag stops the slide.
				cons.setMoving(false);
			}
		}
		
		if(movementFraction != 0)
			return true;
		else
			return false;
		
	}
	
}
