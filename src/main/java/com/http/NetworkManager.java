package com.http;

/**
 * Base of the app's HTTP clients.
 */
public class NetworkManager {
}
