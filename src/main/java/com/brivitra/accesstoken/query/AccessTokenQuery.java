/*
 * Turns an openid and accessToken pair into a merchant, store and user profile.
 * findMerchantInformation first checks the openid through the DAL mapper, then looks up the token
 * record by accessToken and requires its remaining lifetime to fall within a fixed window. It then
 * walks from the merchant user to the merchant, and from the store user to the store, through the
 * repositories to fill a MerchantInformationDTO. The openid, token-existence and token-expiry
 * failures come back as errCode and errMsg on the dto, while a missing merchant user is raised as
 * MerchantUserNotExistsException.
 */
package com.brivitra.accesstoken.query;

import com.brivitra.accesstoken.application.command.AuthorizeTokenCommand;
import com.brivitra.accesstoken.dal.mapper.AccessTokenDalMapper;
import com.brivitra.accesstoken.query.condition.OpenIdUserCondition;
import com.brivitra.accesstoken.query.dto.MerchantInformationDTO;
import com.brivitra.domain.authorizeToken.model.AuthorizeTokenRepository;
import com.brivitra.domain.identityaccess.exception.MerchantUserNotExistsException;
import com.brivitra.domain.identityaccess.model.MerchantUser;
import com.brivitra.domain.identityaccess.model.MerchantUserId;
import com.brivitra.domain.identityaccess.model.MerchantUserRepository;
import com.brivitra.domain.identityaccess.model.StoreUser;
import com.brivitra.domain.identityaccess.model.StoreUserRepository;
import com.brivitra.domain.merchant.model.Merchant;
import com.brivitra.domain.merchant.model.MerchantRepository;
import com.brivitra.domain.merchant.model.Store;
import com.brivitra.domain.merchant.model.StoreId;
import com.brivitra.domain.merchant.model.StoreRepository;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AccessTokenQuery {
    @Autowired
    private AuthorizeTokenRepository authorizeTokenRepository;

    @Autowired
    private MerchantRepository merchantRepository;

    @Autowired
    private MerchantUserRepository merchantUserRepository;

    @Autowired
    private StoreRepository storeRepository;

    /**
     * Serves both the openid detail lookup and the token-record lookup below.
     */
    @Autowired
    private AccessTokenDalMapper accessTokenDalMapper;

    @Autowired
    private StoreUserRepository storeUserRepository;

    /**
     * Callers must check errCode before reading the profile fields, because errCode stays null on
     * success and is set on each reported failure.
     */
    public MerchantInformationDTO findMerchantInformation(OpenIdUserCondition openIdUserCondition) {

        // Only the accessToken is set on this command, so it is the sole search key for the token
        // lookup.
        AuthorizeTokenCommand command=new AuthorizeTokenCommand();

        // This starts non-null, so an empty openid skips the lookup yet still passes the null
        // check below. Its contents are never copied into the returned dto.
        MerchantInformationDTO informationDTO=new MerchantInformationDTO();
        MerchantInformationDTO dto = new MerchantInformationDTO();
        command.setAccessToken(openIdUserCondition.getAccessToken());
        if (StringUtils.isNotEmpty(openIdUserCondition.getOpenid())) {
            // A null result means the openid is unknown and leads to error 300000.
            informationDTO=accessTokenDalMapper.findDetails(openIdUserCondition.getOpenid());
        }
        if(informationDTO!=null){
            List<AuthorizeTokenCommand>authorizeTokenCommands=accessTokenDalMapper.findaAuthorizeToken(command);
            // Exactly one matching record is required. Finding none or several records both report
            // 300002.
            if(authorizeTokenCommands!=null&&authorizeTokenCommands.size()==1) {
                AuthorizeTokenCommand authorizeTokenCommand=authorizeTokenCommands.get(0);
            long nowtime =new Date().getTime();
            Date accessExpiresTime=authorizeTokenCommand.getAccessExpiresTime() == null ? null
                    : authorizeTokenCommand.getAccessExpiresTime();
            // Remaining lifetime in whole seconds, truncated. For example, an expiry 3,600,500 ms
            // after now gives 3600. A token with no expiry time counts as expired.
            long value = accessExpiresTime == null ? 0 : (accessExpiresTime.getTime() - nowtime) / 1000;
                // Only a remaining lifetime in (0, 14400] seconds is accepted. For example, 7200
                // passes, while 14401 and -5 both report 300005.
                if(value<=14400&&value>0) {

                //获取到这个用户的唯一标示符
                MerchantUser merchantUser = merchantUserRepository.fromId(new MerchantUserId(authorizeTokenCommand.getMerchantUserId()));
                // A missing merchant user throws, unlike the other failures, which are reported on
                // the dto.
                if (merchantUser == null) {
                    throw new MerchantUserNotExistsException();
                }
                Merchant merchant = null;
                if (merchantUser != null) {
                    if (merchantUser.getMerchantId() != null) {
                        merchant = merchantRepository.fromId(merchantUser.getMerchantId());

                    }
                }
                StoreUser storeUser = null;
                if (merchantUser != null) {
                    if (merchantUser.getStoreUserId() != null) {
                        storeUser = storeUserRepository.fromId(merchantUser.getStoreUserId());

                    }
                }
                Store store = null;
                if (storeUser != null) {
                    if (storeUser.getStoreId() != null) {
                        // The store id is rebuilt from its raw id value before the lookup.
                        store = storeRepository.fromId(new StoreId(storeUser.getStoreId().getId()));
                    }
                }
                // Merchant fields are copied only when non-empty, so blank values stay null in the
                // dto.
                if (merchant != null) {
                    if (StringUtils.isNotEmpty(merchant.getFlagId())) {
                        dto.setMerchantNo(merchant.getFlagId());
                    }
                    if(StringUtils.isNotEmpty(merchant.getName())){
                        dto.setMerchantName(merchant.getName());
                    }
                    if (merchant.getContact() != null) {
                        if(StringUtils.isNotEmpty(merchant.getContact().getName())){
                            dto.setMerchantContact(merchant.getContact().getName());
                        }
                        if(StringUtils.isNotEmpty(merchant.getContact().getEmail())){
                            dto.setMerchantEmail(merchant.getContact().getEmail());
                        }
                        if(StringUtils.isNotEmpty(merchant.getContact().getMobilePhone())){
                            dto.setMerchantPhone(merchant.getContact().getMobilePhone());
                        }
                    }
                }
                if (store != null) {
                    if(StringUtils.isNotEmpty(store.getStoreName())){
                        dto.setStoreName(store.getStoreName());
                    }
                    if(StringUtils.isNotEmpty(store.getPhone())){
                        dto.setStorePhone(store.getPhone());
                    }
                    if(StringUtils.isNotEmpty(store.getStoreNo())){
                        dto.setStoreNo(store.getStoreNo());
                    }
                } else {
                    // With no store, the store fields become empty strings. A found store with
                    // blank values leaves those fields null instead.
                    dto.setStoreName("");
                    dto.setStorePhone("");
                    dto.setStoreNo("");
                }
                // A store user takes priority over the merchant contact for the personal fields
                // and role.
                if (storeUser != null) {
                    if(StringUtils.isNotEmpty(storeUser.getRealname())){
                        dto.setRealname(storeUser.getRealname());
                    }
                    if(StringUtils.isNotEmpty(storeUser.getMobilePhone())){
                        dto.setMobilePhone(storeUser.getMobilePhone());
                    }
                    // SERVICE maps to role 3 and CLERK to role 2. Any other user type leaves role
                    // null.
                    if (storeUser.getUserType() == StoreUser.UserType.SERVICE) {
                        dto.setRole("3");
                    } else if (storeUser.getUserType() == StoreUser.UserType.CLERK) {
                        dto.setRole("2");
                    }
                    dto.setEmail("");
                } else if (merchant != null) {
                    if (merchant.getContact() != null) {
                        if(StringUtils.isNotEmpty(merchant.getContact().getName())){
                            dto.setRealname(merchant.getContact().getName());
                        }
                        if(StringUtils.isNotEmpty(merchant.getContact().getEmail())){
                            dto.setEmail(merchant.getContact().getEmail());
                        }
                        if(StringUtils.isNotEmpty(merchant.getContact().getMobilePhone())){
                            dto.setMobilePhone(merchant.getContact().getMobilePhone());
                        }
                    }
                    //管理员
                    dto.setRole("1");
                }
                if (merchantUser != null) {
                    // The openid returned is the one stored on the merchant user, not the one
                    // passed in.
                    if (StringUtils.isNotEmpty(merchantUser.getOpenid())) {
                        dto.setOpenid(merchantUser.getOpenid());
                    }
                }
            }else {
                    // Same code and message as AccessTokenTimeOutException, but returned on the
                    // dto.
                    dto.setErrCode("300005");
                    dto.setErrMsg("accessToken超时");
            }
            }else {
                // Same code and message as AccessTokenNotException.
                dto.setErrCode("300002");
                dto.setErrMsg("accessToken不存在");

            }
        }else {
            // Uses the code of OpenIdNoSearchException with a different message.
            dto.setErrCode("300000");
            dto.setErrMsg("openId不存在");
        }
        return dto;
    }
}
