package com.elrato.mochi.core;

import androidx.core.content.FileProvider;

/**
 * The app's FileProvider (authority: package name + ".fileProvider"), which hands content URIs
 * for its files to the camera and the cropper.
 */
public class FilesProvider extends FileProvider {
}
