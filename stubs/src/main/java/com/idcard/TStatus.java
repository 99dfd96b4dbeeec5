package com.idcard;

/**
 * Stand-in for the Turui OCR engine's status (com.idcard; no registry serves the engine): how
 * starting the engine ended.
 */
public enum TStatus {
    TR_FAIL, TR_TIME_OUT
}
