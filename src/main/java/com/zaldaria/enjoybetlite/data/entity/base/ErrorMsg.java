package com.zaldaria.enjoybetlite.data.entity.base;

public class ErrorMsg {
    public final int code;
    public final String msg;

    public ErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return code + " " + msg;
    }
}
