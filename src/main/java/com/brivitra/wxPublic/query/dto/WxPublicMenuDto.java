package com.brivitra.wxPublic.query.dto;

import lombok.Data;

import java.util.List;

/**
 * A top menu button as WeChat's menu JSON has it, with its menu id.
 */
@Data
public class WxPublicMenuDto {

    private Integer id;

    private String type;

    private String name;

    private String url;

    private String media_id;

    private List<publicSubDiy> sub_button;

    @Data
    public static class publicSubDiy {

        private Integer id;

        private String type;

        private String name;

        private String url;

        private String media_id;
    }
}
