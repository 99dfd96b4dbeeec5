package com.telrazo.dd.main.entity;

/**
 * 收单员，coal.query.recopient.list 的列表项。
 */
public class ShoudanyuanBean {

    private String name;
    private String phone;

    public ShoudanyuanBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
