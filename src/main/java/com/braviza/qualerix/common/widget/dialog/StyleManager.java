package com.braviza.qualerix.common.widget.dialog;

/**
 * How every LoadingDialog looks; set once through LoadingDialog.initStyle.
 */
public class StyleManager {

    /** The loading text's trailing dots cycle while the dialog is up. */
    boolean anim = true;
    /** How many times the dots cycle; 0 keeps them cycling until the dialog closes. */
    int repeatTime = 0;
    /** The text size in sp; 0 or less keeps the default. */
    int contentSize = -1;
    /** When true the back key doesn't close the dialog. */
    boolean intercept = false;

    public StyleManager Anim(boolean anim) {
        this.anim = anim;
        return this;
    }

    public StyleManager repeatTime(int repeatTime) {
        this.repeatTime = repeatTime;
        return this;
    }

    public StyleManager contentSize(int contentSize) {
        this.contentSize = contentSize;
        return this;
    }

    public StyleManager intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }
}
