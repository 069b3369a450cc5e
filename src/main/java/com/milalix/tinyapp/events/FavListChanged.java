/*
 * Carries no data; subscribers react to the event type alone.
 */
package com.milalix.tinyapp.events;

public class FavListChanged {
}
