package com.evdafen.managers;

/**
 * Common base of the managers that turn notifications into work, such as APIManager.
 */
public abstract class BaseManager {
}
