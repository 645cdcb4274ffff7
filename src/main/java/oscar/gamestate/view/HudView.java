/*
 * Draws the in-game overlay for the entity named "oscar": its equipped weapon's ammo counts and
 * its health as text, plus, in debug mode, a memory bar and the entity count. initialize must run
 * first, since it resolves the entity manager, the HUD font and the player from the given World.
 * render draws nothing while that player lookup has yielded null. update does nothing, so every
 * value is read fresh on each render.
 */
package oscar.gamestate.view;

import org.lwjgl.util.Rectangle;
import org.solnotec.core.ClientKernel;
import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.core.loader.World;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.EntityManager;
import org.solnotec.game.entity.Weapon;
import org.solnotec.game.entity.component.Components;
import org.solnotec.game.entity.component.HealthComponent;
import org.solnotec.render.Camera;
import org.solnotec.render.Renderable;
import org.solnotec.render.Renderer;
import org.solnotec.render.font.Font;
import org.solnotec.render.font.FontManager;

import oscar.entity.weapon.components.ItemsEquippedComponent;
import oscar.entity.weapon.components.ReloadComponent;

public class HudView implements Renderable {

	private Font uiFont;
	/**
	 * Both rectangles are reused on every debug frame instead of being allocated per draw; only
	 * their location and size are reset.
	 */
	private Rectangle memBackground = new Rectangle();
	private Rectangle memForeground = new Rectangle();
	private EntityManager entityManager;
	
	public static final String HUD_FONT = "g_hudfont";
	private Entity player;

	public void initialize(World world) {
		entityManager = world.getEntityManager();
		FontManager fontMng = world.getRenderManager().getFontManager();
		
		uiFont = fontMng.getResourcePool().get(HUD_FONT);
		// The player is resolved only here, so an entity added under that name later is not picked
		// up until initialize runs again.
		player = entityManager.getEntity("oscar");
	}

	@Override
	public void render(Renderer renderer, Camera camera, TimeUnit alpha) {
		if (player == null)
			return;
		
		//Render weapon info first
		renderWeaponInfo(player, renderer, camera, alpha);
		
		//Render health next
		renderHealth(player, renderer, camera, alpha);
		
		//Render Debug Info
		if (ClientKernel.isDebugMode()) {
			debugInformation(renderer, camera, alpha);
		}
	}

	private void renderWeaponInfo(Entity entity, Renderer renderer, Camera camera, TimeUnit alpha) {
		Components comps = entity.getComponents();
		// Nothing is drawn when the entity has no equipment component or has no weapon equipped.
		ItemsEquippedComponent equipped = (ItemsEquippedComponent)comps.getComponent(ItemsEquippedComponent.class);
		if(equipped != null) {
			Weapon weapon = equipped.getWeapon();
			if(weapon != null) {
				ReloadComponent reloadComponent = weapon.getReloadComponent();
				// Drawn as bag/clip: 90 rounds in the bag and 12 in the clip draws "90/12" at x
				// 10, y 20, while the health line uses y 40.
				renderer.drawString(reloadComponent.getAmmoBag() + "/" + reloadComponent.getAmmoInClip(), 10, 20);
			}
		}
		
	}
	
	private void renderHealth(Entity entity, Renderer renderer, Camera camera, TimeUnit alpha) {
		Components comps = entity.getComponents();
		HealthComponent health = (HealthComponent)comps.getComponent(HealthComponent.class);
		if(health !=null)
			renderer.drawString(health.getHealth() + "/" + health.getStartingHealth(), 10, 40);
	}

	@Override
	public void update(TimeStep timeStep) {
	}

	private void debugInformation(Renderer renderer, Camera camera,
			TimeUnit alpha) {
		debugDrawMemory(renderer, camera, alpha);
		debugDrawNumOfEntities(renderer, camera, alpha);
	}

	private void debugDrawNumOfEntities(Renderer renderer, Camera camera,
			TimeUnit alpha) {
		if (entityManager != null) {
			renderer.drawString("Entities: " + entityManager.numberOfEntities(), 10, renderer.getWindowHeight() - 30);
		}
	}

	private void debugDrawMemory(Renderer renderer, Camera camera,
			TimeUnit alpha) {
		Runtime rt = Runtime.getRuntime();
		// Used heap is total minus free, divided by 1000 for the KB label; 80,000,000 total and
		// 30,000,000 free gives "50000KB of 80000KB".
		long usedMem = (rt.totalMemory() - rt.freeMemory()) / 1000;
		long maxMem = rt.totalMemory()  / 1000;

		String memStr = "" + usedMem + "KB of " + maxMem + "KB";
		// The text is right-aligned 10 pixels from the window edge by its own width, while the bar
		// uses the fixed template width below.
		int x = renderer.getWindowWidth() - renderer.getDefaultFont().getWidth(memStr) - 10;
		int y = renderer.getWindowHeight() - renderer.getDefaultFont().getHeight(memStr.charAt(0));

		// Sizing the bar from a six-digit template keeps its width steady as the digit count of
		// the figures changes.
		String maxStr = "XXXXXXKB of XXXXXXKB";
		int maxWidth = renderer.getDefaultFont().getWidth(maxStr);
		int mx = renderer.getWindowWidth() - maxWidth - 10;


		memBackground.setLocation(mx, y);
		memForeground.setLocation(mx, y);
		memBackground.setWidth(maxWidth);
		// The foreground width is the used fraction of the bar: with 50000 of 80000 KB and a
		// 200-pixel bar, 0.625 * 200 gives 125 pixels.
		float f = (float)usedMem / maxMem;
		f *= (float) maxWidth;
		memForeground.setWidth((int)f);
		memBackground.setHeight(17);
		memForeground.setHeight(17);

		// Grey background first, violet fill over it, and then the colour is left at white for the
		// label and any later drawing.
		renderer.setColor(Renderer.GREY);
		renderer.fillRectangle(memBackground);
		renderer.setColor(Renderer.VIOLET);
		renderer.fillRectangle(memForeground);
		renderer.setColor(Renderer.WHITE);

		renderer.drawString(memStr ,x , y);
	}
}
