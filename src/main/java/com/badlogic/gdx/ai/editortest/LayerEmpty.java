/*
 * Blank layer with no content or layout; the editor screen shows it first.
 */
package com.badlogic.gdx.ai.editortest;

import com.badlogic.gdx.uibase.BaseLayer;

public class LayerEmpty extends BaseLayer {

    @Override
    public void initContent() {

    }

    @Override
    public void layoutUpdateAndFlush() {

    }
}
