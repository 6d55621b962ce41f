package com.quavelio.jitter.view;

/**
 * 宫格中一页的一个格子
 */
public class Item {

    private int id;
    private String name;
    private int drawable;

    /**
     * @param id 格子在整个宫格中的序号
     * @param name 名称
     * @param drawable 图标资源
     */
    public Item(int id, String name, int drawable) {
        this.id = id;
        this.name = name;
        this.drawable = drawable;
    }
}
