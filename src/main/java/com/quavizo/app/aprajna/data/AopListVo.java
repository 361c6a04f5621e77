package com.quavizo.app.aprajna.data;

import com.quavizo.app.core.data.model.BaseVo;

import java.util.List;

/** An answer of the user's comment, message or account list. */
public class AopListVo extends BaseVo {
    public List<Item> data;

    public static class Item {
        public String content;
        public List<String> pics;
        public String title;
        public String game_name;
        public String account;
    }
}
