package io.zalvitra.message.csap.inappmessage;

public enum ButtonType {
    POSITIVE, NEGATIVE
}
