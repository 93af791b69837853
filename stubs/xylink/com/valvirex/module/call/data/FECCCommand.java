package com.valvirex.module.call.data;

/**
 * Stand-in for the XYLink SDK's far-end camera control commands.
 */
public enum FECCCommand {
    FECC_TURN_LEFT, FECC_TURN_RIGHT, FECC_TURN_UP, FECC_TURN_DOWN, FECC_TURN_STOP,
    FECC_ZOOM_IN, FECC_ZOOM_OUT
}
