package com.zaldaria.enjoybetlite.data.entity;

public class UpdateMessage {
    public String version_num;
    public String url;
}
