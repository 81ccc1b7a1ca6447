/*
 * Callback that receives one float value through onValueChanged.
 */
package com.blogspot.lanverio.tictactoe15x15;

public interface FloatListener {
    public void onValueChanged(float value);
}
