package com.dalrador.androidnative.core.util;

/**
 * Class to contain all the constants (strings) utilized
 * in regards to connecting and sending and receiving through a socket.
 * This better facilitates use in views by writing just the method it needs
 * rather than searching through a bunch of javadocs to find the right method
 * name
 */
public class SocketUtils {

  /**
   * These strings must match the event names used on the socket server, so changing one breaks
   * that event.
   */
  public static final String SOCKET_EVENT_NEW_MESSAGE = "new message";
  public static final String SOCKET_EVENT_CONNECT = "connect";
  public static final String SOCKET_EVENT_DISCONNECT = "disconnect";
  public static final String SOCKET_EVENT_POST_CONNECT = "post connect";
  public static final String SOCKET_EVENT_UPDATE_VIEWERS = "update viewers";
  public static final String SOCKET_EVENT_STREAM_ERROR = "stream error";
  public static final String SOCKET_EVENT_STREAM_MUTING = "stream muting";
  public static final String SOCKET_EVENT_MESSAGING_ERROR = "messaging error";

  private SocketUtils() {
    throw new InstantiationError("Instances of this class are not allowed.");
  }
}
