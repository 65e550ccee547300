package com.zenrerix.nlogger.storage;

/** Each category keeps its values in its own preferences file. */
public enum LogCategory {
    DEVICE, APPLICATION, SESSION
}
