package com.faceunity.fulivedemo;

/**
 * Stand-in for the renderer demo's effect and filter list (the README names it): the filter names.
 */
public class EffectAndFilterSelectAdapter {

    public static final String[] b = {"origin", "delta", "electric", "slowlived", "tokyo", "warm"};
}
