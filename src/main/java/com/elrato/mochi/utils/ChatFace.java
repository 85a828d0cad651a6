package com.elrato.mochi.utils;

/**
 * One face (emoticon) of the face panel: its drawable and the text it stands for in a post,
 * e.g. "[微笑]".
 */
public class ChatFace {

    private int id;
    private String character;

    public ChatFace(int id, String character) {
        this.id = id;
        this.character = character;
    }

    /**
     * The face's drawable resource id.
     */
    public int getId() {
        return id;
    }

    public String getCharacter() {
        return character;
    }
}
