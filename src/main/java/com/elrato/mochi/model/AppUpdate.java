package com.elrato.mochi.model;

/**
 * The "appUpdate" object of the startup reply. Nothing in the app reads its content, so it
 * declares no fields.
 */
public class AppUpdate {
}
