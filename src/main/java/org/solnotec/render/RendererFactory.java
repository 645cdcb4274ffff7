/*
 * Picks a Renderer implementation from a driver name, falling back to Java2dRenderer when no known
 * name matches.
 */
package org.solnotec.render;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.java2d.render.Java2dRenderer;
import org.solnotec.lwjgl.render.LWJGLRenderer;
import org.solnotec.render.dummy.DummyRenderer;

public class RendererFactory
{
	public static Renderer createRenderer(String driver) throws MyriadException
	{
		driver = driver.toLowerCase();
		// The substring tests run in this order, so a name containing both "lwjgl" and "java2d"
		// yields an LWJGLRenderer.
		if (driver.contains("lwjgl"))
		{
			return new LWJGLRenderer();
		}
		else if (driver.contains("java2d"))
		{
			return new Java2dRenderer();
		}
		else if (driver.contains("dummy"))
		{
			return new DummyRenderer();
		}
		return new Java2dRenderer();
	}
}
