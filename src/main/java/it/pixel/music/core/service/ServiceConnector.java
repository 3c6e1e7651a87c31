/*
 * Holds a static reference to the player service and an integer running-state flag.
 */
package it.pixel.music.core.service;

public class ServiceConnector {
    private static MusicPlayerService mService;

    private static int SERVICE_RUNNING = 0;


}
