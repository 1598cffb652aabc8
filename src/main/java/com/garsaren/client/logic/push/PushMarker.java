/*
 * Empty class with no fields or methods.
 */
package com.garsaren.client.logic.push;

public class PushMarker {

}
