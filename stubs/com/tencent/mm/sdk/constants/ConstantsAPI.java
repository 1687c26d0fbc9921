package com.tencent.mm.sdk.constants;

/** Stand-in for the WeChat SDK's ConstantsAPI: the command type of a pay answer. */
public final class ConstantsAPI {
    public static final int COMMAND_PAY_BY_WX = 5;
}
