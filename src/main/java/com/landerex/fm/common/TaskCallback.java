package com.landerex.fm.common;

// 인자와 반환값이 없는 콜백.
public interface TaskCallback {
    /**
     * Takes no data, so the implementer must capture any state it needs.
     */
    void execute();
}
