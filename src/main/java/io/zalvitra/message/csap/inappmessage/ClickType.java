package io.zalvitra.message.csap.inappmessage;

/** Sent by name as clickData.clickType. */
public enum ClickType {
    banner, close
}
