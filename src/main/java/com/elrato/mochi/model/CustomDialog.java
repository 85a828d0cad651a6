/*
 * Plain holder of an id, a button string, a background string and a SystemNote kept as jump. Each
 * has a getter and setter, with no validation or defaults, so jump stays null until it is set.
 */
package com.elrato.mochi.model;

/**
 * 自定义对话框创建参数
 **/
public class CustomDialog {

    private int id;
    private String button;
    private String background;
    private SystemNote jump;

    public int getId() {
        return id;
    }

    public String getButton() {
        return button;
    }

    public String getBackground() {
        return background;
    }

    public SystemNote getJump() {
        return jump;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setJump(SystemNote jump) {
        this.jump = jump;
    }
}
