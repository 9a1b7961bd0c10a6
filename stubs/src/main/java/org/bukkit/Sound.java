// Stand-in for the Paper server API: the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
    UI_BUTTON_CLICK, ENTITY_VILLAGER_NO, BLOCK_NOTE_BLOCK_PLING, BLOCK_NOTE_BLOCK_HAT, ENTITY_PLAYER_LEVELUP
}
