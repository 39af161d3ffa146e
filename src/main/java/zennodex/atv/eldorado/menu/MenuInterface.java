/*
 * Declares the lifecycle every menu screen provides: init with parameters, per-frame update and
 * draw, key and back handling, texture loading and destroy.
 */
package zennodex.atv.eldorado.menu;

import android.view.KeyEvent;

public interface MenuInterface
{
	public void init(MenuParam param);
	
	public void destroy();
	
	public void onKeyDown(int keyCode, KeyEvent event);
	
	public void draw(float[] mMatrix);
	
	public boolean setOnBack();
	
	public void loadTextures();

	public void update();
	
}
