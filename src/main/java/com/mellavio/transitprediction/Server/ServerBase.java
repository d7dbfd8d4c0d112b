/*
 * Abstract class with no members, so subclasses inherit only Object's behaviour.
 */
package com.mellavio.transitprediction.Server;

public abstract class ServerBase {
}
