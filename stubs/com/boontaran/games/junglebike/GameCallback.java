// Stand-in for the game's side of the contract: the game is not part of this repository.
package com.boontaran.games.junglebike;

public interface GameCallback {
	void sendMessage(int code);

	void sendEvent(String category);

	void trackScreen(String screenName);
}
