package com.valvirex.module.call.data;

/**
 * Stand-in for the XYLink SDK's per-channel call statistics. Statistics come from the media
 * engine, which this stand-in does not have, so none are ever made.
 */
public class CallStatistics {
}
