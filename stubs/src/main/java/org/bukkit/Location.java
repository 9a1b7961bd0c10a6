// Stand-in for the Paper server API: a place in a world; the plug-in only hands it back to the server.
package org.bukkit;

public class Location {
}
