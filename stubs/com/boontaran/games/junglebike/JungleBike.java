// Stand-in for the game, which is not part of this repository and is not rebuilt: a plain libGDX
// ApplicationListener that keeps the callback it is given, where the game's code reaches it.
package com.boontaran.games.junglebike;

import com.badlogic.gdx.ApplicationAdapter;

public class JungleBike extends ApplicationAdapter {
	public final GameCallback callback;

	public JungleBike(GameCallback callback) {
		this.callback = callback;
	}
}
