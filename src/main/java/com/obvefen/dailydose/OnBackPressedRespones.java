package com.obvefen.dailydose;

/**
 * A tab page that handles Back itself. TabBar calls doBack on the visible page.
 */
public interface OnBackPressedRespones {
    void doBack();
}
