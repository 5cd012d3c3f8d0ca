/*
 * One notice in a list, with its title, content and creation time.
 */
package com.brivitra.system.notice.query.dto;

import lombok.Data;

import java.util.Date;

@Data
public class NoticeListDTO {

    private Long id;

    private String title;

    private String content;

    private Date createTime;
}
