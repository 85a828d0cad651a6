package com.elrato.mochi.ui.view.subsamplingScaleImage;

/**
 * A DecoderFactory is responsible for creating instances of decoder classes.
 *
 * @param <T> The base type of the decoder this factory creates.
 */
public interface DecoderFactory<T> {

    /**
     * Throws the reflective-instantiation exceptions so implementations can create the decoder
     * class by reflection.
     */
    T make() throws IllegalAccessException, InstantiationException;

}
