package org.solnotec.java2d.input;

import static org.junit.Assert.assertEquals;

import java.awt.Canvas;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.core.impl.JavaTimer;
import org.solnotec.input.MouseEvent;
import org.solnotec.input.MouseListener;

/**
 * The mouse wheel under Java2D reaches the listeners (the console's scrolling) as the same buttons
 * LWJGL sends: 4 up, 5 down.
 */
public class Java2dInputSystemTest {

	@Test
	public void wheelUpIsButtonFourAndDownIsFive() throws Exception {
		Java2dInputSystem input = new Java2dInputSystem();
		List<Integer> buttons = new ArrayList<>();
		input.addMouseListener(new MouseListener() {
			@Override
			public void mouseButtonPressed(MouseEvent e) {
				buttons.add(e.getButton());
			}

			@Override
			public void mouseButtonReleased(MouseEvent e) {
			}

			@Override
			public void mouseMotion(MouseEvent e) {
			}
		});

		Canvas source = new Canvas();
		// a negative rotation is the wheel turned away from the user: up
		input.mouseWheelMoved(new MouseWheelEvent(source, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -1));
		input.mouseWheelMoved(new MouseWheelEvent(source, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
		input.update(new TimeStep(new JavaTimer(), new TimeUnit(0.016f), new TimeUnit()));

		assertEquals(Arrays.asList(MouseEvent.MMB_WHEELUP, MouseEvent.MMB_WHEELDOWN), buttons);
	}
}
