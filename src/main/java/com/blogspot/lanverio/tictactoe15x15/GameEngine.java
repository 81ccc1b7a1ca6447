/*
 * Lets scenes read or replace the active scene and reach the renderer.
 */
package com.blogspot.lanverio.tictactoe15x15;

public interface GameEngine {
    Scene getScene();
    void setScene(Scene newScene);
    Renderer getRenderer();
}
