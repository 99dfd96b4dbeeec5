package com.idcard;

import java.io.Serializable;

/**
 * Stand-in for the Turui OCR engine (com.idcard; no registry serves the engine, a native
 * recogniser with its own licence): this host has no engine, so starting it fails.
 */
public class TRECAPIImpl implements Serializable {

    private static final long serialVersionUID = 1L;

    public TStatus TR_StartUP() {
        return TStatus.TR_FAIL;
    }
}
