/*
 * Declares the MyBatis queries for authorize_token rows and merchant details;
 * AccessTokenApplication passes findaAuthorizeToken a partly filled command that serves as the
 * filter.
 */
package com.brivitra.accesstoken.dal.mapper;

import com.brivitra.accesstoken.application.command.AuthorizeTokenCommand;
import com.brivitra.accesstoken.query.dto.MerchantInformationDTO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AccessTokenDalMapper {

    /**
     * 查询用户的信息
     * @param openid
     */
    MerchantInformationDTO findDetails(@Param("openid") String openid);

    /**
     * 查询authorize_token
     * @param authorizeTokenCommand
     */
    List<AuthorizeTokenCommand> findaAuthorizeToken(@Param("authorizeTokenCommand") AuthorizeTokenCommand authorizeTokenCommand);
}
