package com.brivitra.wxPublic.application.command;

import lombok.Data;

import java.util.List;

/**
 * The menu of a merchant's public account (id): top buttons with their sub buttons, in the form of
 * WeChat's menu JSON; a button with an id edits that menu.
 */
@Data
public class SavePublicMenuCommand {

    private Long id;

    private Long merchantId;

    private List<publicMainDiy> buttons;

    @Data
    public static class publicMainDiy {

        private Integer id;

        private String type;

        private String name;

        private String url;

        private String media_id;

        private List<publicSubDiy> sub_button;
    }

    @Data
    public static class publicSubDiy {

        private Integer id;

        private String type;

        private String name;

        private String url;

        private String media_id;
    }
}
