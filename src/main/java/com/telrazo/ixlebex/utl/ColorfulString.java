package com.telrazo.ixlebex.utl;

/**
 * The nested Builder declares no members and holds no state.
 */
public class ColorfulString {

    public static class Builder {
    }

}
